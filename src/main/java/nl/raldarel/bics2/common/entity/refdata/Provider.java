package nl.raldarel.bics2.common.entity.refdata;

import com.google.common.base.Strings;

import java.util.EnumMap;
import java.util.Map;

import nl.raldarel.bics2.common.entity.message.EMessageType;

/**
 * An authority (RIS provider) that receives ERI messages: its mail address, its EDI user id and,
 * per message type, the message version it accepts (e.g. "XML13_EN_R": XML, version 1.3, English, response expected).
 */
public class Provider {

    private String providerId;
    private String email;
    /**
     * Stays 0 until set, because an int field cannot be null.
     */
    private int gebruikerId;
    /**
     * Keyed per message type. A type with no entry gives null from getMessageVersion.
     */
    private Map<EMessageType, String> messageVersions = new EnumMap<>(EMessageType.class);

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getGebruikerId() {
        return gebruikerId;
    }

    public void setGebruikerId(int gebruikerId) {
        this.gebruikerId = gebruikerId;
    }

    /** @return the message version accepted for the given type, or null if the type is not supported */
    public String getMessageVersion(EMessageType messageType) {
        return messageVersions.get(messageType);
    }

    public void setMessageVersion(EMessageType messageType, String messageVersion) {
        messageVersions.put(messageType, messageVersion);
    }

    public boolean supportsMessageType(EMessageType messageType) {
        // Null and "" both mean unsupported. An empty version disables the type, although
        // getMessageVersion still returns "".
        return !Strings.isNullOrEmpty(getMessageVersion(messageType));
    }
}
