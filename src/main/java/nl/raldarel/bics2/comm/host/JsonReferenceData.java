/*
 * Deserialises the reference data JSON once, at construction, into arrays of providers and
 * reporting points and a single sender address. Lookups are linear searches over those arrays. One
 * object implements both the reference and the personal query services.
 */
package nl.raldarel.bics2.comm.host;

import com.google.gson.JsonObject;

import nl.raldarel.bics2.common.access.reference.IPersonalQueryService;
import nl.raldarel.bics2.common.access.reference.IReferenceQueryService;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.bics2.common.entity.refdata.ReportingPoint;

/**
 * The reference data file: the providers, the reporting points and the sender's address.
 */
final class JsonReferenceData implements IReferenceQueryService, IPersonalQueryService {

    private final Provider[] providers;

    private final ReportingPoint[] reportingPoints;

    private final Address senderAddress;

    JsonReferenceData(final JsonObject data) {
        // A missing key deserialises to null, not to an empty array.
        providers = JsonFiles.GSON.fromJson(data.get("providers"), Provider[].class);
        reportingPoints = JsonFiles.GSON.fromJson(data.get("reportingPoints"), ReportingPoint[].class);
        senderAddress = JsonFiles.GSON.fromJson(data.get("senderAddress"), Address.class);
    }

    @Override
    public ReportingPoint findReportingPointByTrafficCenter(final String trafficCenter) {
        for (ReportingPoint point : reportingPoints) {
            if (point.getTrafficCenterId().equals(trafficCenter)) {
                return point;
            }
        }
        return null;
    }

    @Override
    public Provider findProviderById(final String providerId) {
        for (Provider provider : providers) {
            if (provider.getProviderId().equals(providerId)) {
                return provider;
            }
        }
        return null;
    }

    @Override
    public Address getSenderAddress() {
        // Null when the data has no senderAddress entry.
        return senderAddress;
    }
}
