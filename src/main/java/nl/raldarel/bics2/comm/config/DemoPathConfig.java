/*
 * Holds one local setting under the group "cl_demo_config": the root directory on the local file
 * system for demo functionality. It defaults to the shared constant CL_DEMO_IMPORT_PATH until the
 * setter replaces it.
 */
package nl.raldarel.bics2.comm.config;

import nl.raldarel.bics2.common.Bics2Constants;
import nl.raldarel.bics2.common.access.config.type.GroupConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;
import nl.raldarel.bics2.common.config.annotation.ScomDoc;

/**
 * Lokale configuratie nodig voor demo functionaliteit.
 *
 */
@GroupConfig("cl_demo_config")
public final class DemoPathConfig implements ILocalConfig {

    @ScomDoc("Het hoofdpad op het lokale bestandsysteem voor demo functionaliteit.")
    private String rootPath = Bics2Constants.CL_DEMO_IMPORT_PATH;

    public String getRootPath() {
        return rootPath;
    }

    /**
     * The value is stored unchecked, so null or an empty string is kept as given.
     */
    public void setRootPath(String aRootPath) {
        rootPath = aRootPath;
    }

}
