/*
 * Builds a mail subject from the message type, the message ID and the short release number,
 * optionally led by a common access reference.
 */
package nl.raldarel.bics2.comm;

import com.google.common.base.Strings;

import javax.inject.Inject;

import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.messagedispatcher.ISubjectFormatter;
import nl.raldarel.bics2.common.type.VersionInfo;

/**
 * Default subject formatter.
 */
public final class DefaultSubjectFormatter implements ISubjectFormatter {
    
    @Inject
    private VersionInfo versionInfo;
    
    @Override
    public String formatSubject(final Message message, final String commonAccessReference) {
        // The release number is read from the injected VersionInfo on every call.
        String versionNr = versionInfo.getShortReleaseNr();
        // Null and empty references both take this branch and give "<type> <id> BICS2 <release>";
        // otherwise the reference is placed in front, separated by one space.
        if (Strings.isNullOrEmpty(commonAccessReference)) {
            return String.format(
                    "%s %s BICS2 %s",
                    message.getType(),
                    message.getMessageId(),
                    versionNr);
        } else {
            return String.format(
                    "%s %s %s BICS2 %s",
                    commonAccessReference,
                    message.getType(),
                    message.getMessageId(),
                    versionNr);
        }
    }
    
}
