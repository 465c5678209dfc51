/*
 * Derives a numeric code and a version string for a message from its format and type; Message's
 * constructor calls both public methods. Any format other than XML falls through to the EDIFACT
 * tables. Types other than ERINOT and PAXLST yield null for both values. Only the ERINOT version
 * depends on the content, found by plain substring search.
 */
package nl.raldarel.bics2.comm.entity;

import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;

/** Determines {@link Message#version} and {@link Message#code} depending on {@link Message#format} */
public final class MessageCodeVersionUtil {

    private MessageCodeVersionUtil() {
    }

    /**
     * For example, ERINOT gives 1100 in XML and 1000 in any other format, and PAXLST gives 4100
     * and 4000.
     */
    public static Integer getMessageCode(EMessageFormat format, EMessageType type) {
        if (format == EMessageFormat.XML) {
            return getXmlMessageCode(type);
        } else {
            return getEdifactMessageCode(type);
        }
    }

    private static Integer getXmlMessageCode(EMessageType type) {
        switch (type) {
            case ERINOT:
                return 1100;
            case PAXLST:
                return 4100;
            default:
                return null;
        }
    }

    private static Integer getEdifactMessageCode(EMessageType type) {
        switch (type) {
            case ERINOT:
                return 1000;
            case PAXLST:
                return 4000;
            default:
                return null;
        }
    }

    public static String getMessageVersion(EMessageFormat format, EMessageType type, String content) {
        if (format == EMessageFormat.XML) {
            return getXmlMessageVersion(type, content);
        } else {
            return getEdifactMessageVersion(type, content);
        }
    }

    /**
     * ERINOT content with "ERI13" anywhere in it gives "1.3", and all other ERINOT content gives
     * "1.2". The content is only read for ERINOT, so a null content fails only there.
     */
    private static String getEdifactMessageVersion(EMessageType type, String content) {
        switch (type) {
            case ERINOT:
                if (content.contains("ERI13")) {
                    return "1.3";
                } else {
                    return "1.2"; // TODO: detect 1.1
                }
            case PAXLST:
                return "1.0";
            default:
                return null;
        }
    }

    private static String getXmlMessageVersion(EMessageType type, String content) {
        switch (type) {
            case ERINOT:
                // Both attributes are searched for on their own, anywhere in the text. For
                // example, VersionMajor="1" with VersionMinor="3" gives "1.3", while
                // VersionMinor="2" gives "1.2c".
                if (content.contains("VersionMajor=\"1\"") && content.contains("VersionMinor=\"3\"")) {
                    return "1.3";
                } else {
                    return "1.2c"; // TODO: detect 1.2a, b attributes
                }
            case PAXLST:
                return "1.0";
            default:
                return null;
        }
    }
}
