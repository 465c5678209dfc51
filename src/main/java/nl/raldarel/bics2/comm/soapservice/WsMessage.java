/*
 * Carries the submitted message's id, type and content over SOAP; JAXB binds the private fields
 * directly, and the class offers only getters.
 */
package nl.raldarel.bics2.comm.soapservice;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@SuppressWarnings({"WeakerAccess", "unused"})
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Message")
public final class WsMessage {
    @XmlElement(name = "messageId", required = true)
    private String messageId;
    @XmlElement(name = "messageType", required = true)
    private ICLSoapService.ECLMessageType messageType;
    // The XML element is named messageContent although the field is named content.
    @XmlElement(name = "messageContent", required = true)
    private String content;

    // JAXB needs this no-argument constructor to create instances when it unmarshals requests.
    public WsMessage() {
    }

    public WsMessage(String messageId, ICLSoapService.ECLMessageType messageType, String content) {
        this.messageType = messageType;
        this.messageId = messageId;
        this.content = content;
    }

    public String getMessageId() {
        return messageId;
    }

    public ICLSoapService.ECLMessageType getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }
}
