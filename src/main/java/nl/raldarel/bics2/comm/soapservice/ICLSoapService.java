/*
 * Declares the SOAP contract: one operation submits a message for a reporting point with a format,
 * a nationality and optional CC addresses, and two operations look up a submitted message by id to
 * get its status or its response content. The nested enums become the XML schema types for message
 * type, format and status.
 */
package nl.raldarel.bics2.comm.soapservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebService;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlEnum;
import javax.xml.bind.annotation.XmlType;

@WebService(
    name = CLSoapDefinitions.WEB_NAME,
    targetNamespace = CLSoapDefinitions.TARGETNAMESPACE)
//Implements access to the Communication Layer via SOAP webservices.
public interface ICLSoapService {
    /**
     * Only ccEmailAddresses lacks required = true, so clients may leave it out; the other four
     * parameters are required in the schema.
     */
    @WebMethod
    void sendMessage(
            @WebParam(name = "reportingPoint") @XmlElement(required = true) String reportingPoint,
            @WebParam(name = "message") @XmlElement(required = true) WsMessage message,
            @WebParam(name = "formatType") @XmlElement(required = true) ECLMessageFormatType formatType,
            @WebParam(name = "nationality") @XmlElement(required = true) String nationality,
            @WebParam(name = "ccEmailAddresses") String ccEmailAddresses // Semicolon separated
    ) throws MessageValidationException;

    ECLMessageStatus getMessageStatus(
            @WebParam(name = "messageId") @XmlElement(required = true) String messageId
    ) throws MessageIdNotFoundException;

    String getResponse(
            @WebParam(name = "messageId") @XmlElement(required = true) String messageId
    ) throws MessageIdNotFoundException, NoResponseAvailableException;

    /**
     * The XmlType names set the schema type names, and the constant names are the XML values that
     * clients send or receive.
     */
    @XmlEnum
    @XmlType(name = "eMessageType")
    enum ECLMessageType {
        ERINOT,
        PAXLST
    }

    @XmlEnum
    @XmlType(name = "eMessageFormatType")
    enum ECLMessageFormatType {
        XML,
        EDIFACT,
        EDIFACT_STREAM
    }

    @XmlEnum
    @XmlType(name = "eMessageStatus")
    enum ECLMessageStatus {
        PENDING,        // Processing
        SENT_ONEWAY,    // Message transmission successful
        FAILED,         // Message transmission failed
        RECEIVED_RESPONSE // Message has response
    }
}
