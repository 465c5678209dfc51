package nl.raldarel.bics2.common.access.comm;

import nl.raldarel.bics2.common.entity.refdata.Provider;

/**
 * Gives the handlers that report ERINOT and PAXLST messages to a provider.
 */
public interface IEriReportingHandler {

    /**
     * @param provider the provider, which must support ERINOT
     * @return the ERINOT handler
     */
    IErinotReportingHandler getErinotReportingHandler(Provider provider);

    /**
     * @param provider the provider, which must support PAXLST
     * @return the PAXLST handler
     */
    IPaxlstReportingHandler getPaxlstReportingHandler(Provider provider);
}
