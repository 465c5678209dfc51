/*
 * Chooses the ERINOT or PAXLST generator for a provider. The provider's configured message version
 * is looked up for the message type, and its format decides which generator is built. The message
 * id generator and the clock supplier are handed through to whichever generator is created.
 */
package nl.raldarel.bics2.comm.message;

import com.google.common.base.Supplier;

import nl.raldarel.bics2.comm.messagedispatcher.MessageVersion;
import nl.raldarel.bics2.comm.messagedispatcher.Providers;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.refdata.Provider;

import org.joda.time.DateTime;

public final class MessageGeneratorFactory {

    private MessageGeneratorFactory() {}

    public static IErinotGenerator createErinotGenerator(
            Provider provider,
            IMessageIdGenerator messageIdGenerator,
            Supplier<DateTime> dateTimeSupplier) {
        // The version comes from Providers for this provider and ERINOT specifically; PAXLST does
        // its own lookup below.
        MessageVersion messageVersion = Providers.getMessageVersion(provider, EMessageType.ERINOT);
        switch (messageVersion.getMessageFormat()) {
            case XML:
                if (Erinot13XmlGenerator.isErinot13(
                        messageVersion.getMajorVersion(),
                        messageVersion.getMinorVersion())) {
                    return new Erinot13XmlGenerator(messageIdGenerator, dateTimeSupplier);
                } else {
                    return new Erinot13XmlGenerator(messageIdGenerator, dateTimeSupplier);
                }
            // EDIFACT, EDIFACT_STREAM and any other format all use the EDIFACT generator, which
            // also receives the version itself.
            case EDIFACT:
            case EDIFACT_STREAM:
            default:
                return new ErinotEdifactGenerator(messageIdGenerator, dateTimeSupplier, messageVersion);
        }
    }

    public static PaxlstGenerator createPaxlstGenerator(
            Provider provider,
            IMessageIdGenerator messageIdGenerator,
            Supplier<DateTime> dateTimeSupplier) {
        MessageVersion messageVersion = Providers.getMessageVersion(provider, EMessageType.PAXLST);
        // XML gets the XML generator. EDIFACT_STREAM gets the EDIFACT generator with its stream
        // flag true, while EDIFACT and any other format get it with the flag false.
        switch (messageVersion.getMessageFormat()) {
            case XML:
                return new PaxlstXmlGenerator(messageIdGenerator, dateTimeSupplier);
            case EDIFACT_STREAM:
                return new PaxlstEdifactGenerator(
                        messageIdGenerator,
                        dateTimeSupplier,
                        true);
            case EDIFACT:
            default:
                return new PaxlstEdifactGenerator(
                        messageIdGenerator,
                        dateTimeSupplier,
                        false);
        }
    }
}
