/*
 * Defines the contract for turning a person extension into a PAXLST message, with one abstract
 * method each for a new, a modification and a cancellation message; the latter two also take the
 * ID of the message they refer to. Subclasses share the placeholder values and the static helpers
 * here. The helpers map person types to list message types and identity document types to document
 * codes, and substitute defaults for empty strings.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.Strings;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.paxlst.EPaxlstMessageType;
import nl.raldarel.bics2.common.access.comm.SenderConfigReadOnly;
import nl.raldarel.bics2.common.entity.compound.CPPersonExtension;
import nl.raldarel.bics2.common.entity.file.EIdDocumentType;
import nl.raldarel.bics2.common.entity.file.EPersonType;
import nl.raldarel.bics2.common.entity.refdata.Provider;

public abstract class PaxlstGenerator {
    /**
     * Placeholders that subclasses write when a person's place of birth, ID document number or ID
     * document type is missing, so these output fields are filled even when the data lacks them.
     */
    protected static final String PLACE_OF_BIRTH_DUMMY = "unknown";
    protected static final String ID_DOCUMENT_NR_DUMMY = "unknown";
    protected static final EIdDocumentType ID_DOCUMENT_TYPE_DUMMY = EIdDocumentType.EUROIDCARD;

    public abstract Message generateNewPaxlst(CPPersonExtension personExtension, SenderConfigReadOnly senderConfig,
                                              Provider provider);

    public abstract Message generateModificationPaxlst(
            CPPersonExtension personExtension, SenderConfigReadOnly senderConfig, Provider provider,
            String previousMessageId);

    public abstract Message generateCancellationPaxlst(
            CPPersonExtension personExtension, SenderConfigReadOnly senderConfig, Provider provider,
            String previousMessageId);

    /**
     * Null and the empty string are treated alike: null or "" yields defaultValue. A blank "  " is
     * returned unchanged because only emptiness is tested.
     */
    protected static String getNonEmptyOrDefault(String value, String defaultValue) {
        if (Strings.isNullOrEmpty(value)) {
            return defaultValue;
        }
        return value;
    }

    /**
     * Any person type other than crew, passenger or stowaway stops generation with an
     * AssertionError instead of producing a list of unknown type.
     */
    protected static EPaxlstMessageType getMessageType(EPersonType type) {
        switch (type) {
            case CREW:
                return EPaxlstMessageType.CREW_LIST;
            case PASSENGER:
                return EPaxlstMessageType.PASSENGER_LIST;
            case STOWAWAY:
                return EPaxlstMessageType.STOWAWAY_LIST;
            default:
                throw new AssertionError("Unexpected type " + type);
        }
    }

    /**
     * Callers must pass a non-null type, because a switch on a null enum throws
     * NullPointerException; PaxlstXmlGenerator substitutes ID_DOCUMENT_TYPE_DUMMY first. Unmapped
     * types raise AssertionError.
     */
    protected static String getDocCode(EIdDocumentType idDocType) {
        switch (idDocType) {
            case PASSPORT:
                return "39";
            case EUROIDCARD:
                return "36";
            case SEAMANCARD:
                return "SMB";
            case DRIVERLICENCE:
                return "40";
            default:
                throw new AssertionError("Unexpected type: " + idDocType);
        }
    }
}
