package nl.raldarel.bics2.common.access.config;

import nl.raldarel.bics2.common.access.config.type.IGlobalConfig;
import nl.raldarel.bics2.common.access.config.type.ILocalConfig;

/**
 * Reads the configuration groups from the settings.
 */
public interface IConfigQueryService {

    /**
     * @param <T> the type of the configuration group
     * @param configClass the class of the local configuration group
     * @return the group as set in the settings, or its defaults when the settings do not hold it
     */
    <T extends ILocalConfig> T getLocalConfig(Class<T> configClass);

    /**
     * @param <T> the type of the configuration group
     * @param configClass the class of the global configuration group
     * @return the group as set in the settings, or its defaults when the settings do not hold it
     */
    <T extends IGlobalConfig> T getGlobalConfig(Class<T> configClass);
}
