package nl.raldarel.bics2.common.access.reference;

import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.entity.refdata.ReportingPoint;

/**
 * Looks up reference data.
 */
public interface IReferenceQueryService {

    /**
     * @param trafficCenter the traffic center code of the reporting point
     * @return the reporting point, or {@code null} when unknown
     */
    ReportingPoint findReportingPointByTrafficCenter(String trafficCenter);

    /**
     * @param providerId the identification of the provider
     * @return the provider, or {@code null} when unknown
     */
    Provider findProviderById(String providerId);
}
