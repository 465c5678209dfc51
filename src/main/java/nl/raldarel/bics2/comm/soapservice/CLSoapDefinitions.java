/*
 * Holds the shared names of the SOAP endpoint: service, port, target namespace, endpoint interface
 * name and a version path segment, all used in annotation attributes of the service types.
 */
package nl.raldarel.bics2.comm.soapservice;

public final class CLSoapDefinitions {
    public static final String WEB_NAME = "CommunicationLayer";
    public static final String SERVICENAME = "CommunicationLayerService";
    public static final String PORTNAME = "CommunicationLayerPort";
    public static final String TARGETNAMESPACE = "urn://bics2/communication-layer/v1";
    public static final String INTERFACE = "nl.raldarel.bics2.comm.soapservice.ICLSoapService";

    public static final String VERSION_PATH = "/v1";

    private CLSoapDefinitions() {

    }
}
