/*
 * Builds message IDs from four parts: a fixed prefix, the last five characters of the sender ID
 * left-padded with '0', the current Unix time in seconds as eight uppercase hex digits, and one
 * random letter from A to Z.
 */
package nl.raldarel.bics2.comm.message;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import nl.raldarel.bics2.comm.CLConstants;

import org.apache.commons.lang3.StringUtils;
import org.joda.time.DateTimeUtils;

public final class TimeBasedMessageIdGenerator implements IMessageIdGenerator {
    private final Random random;

    public TimeBasedMessageIdGenerator(Random random) {
        this.random = random;
    }

    @Override
    public String newMessageId(String senderId) {
        long unixTime = TimeUnit.MILLISECONDS.toSeconds(DateTimeUtils.currentTimeMillis());
        // Keeps the low 32 bits so the time fits the eight hex digits; for example, 1700000000
        // seconds is formatted as 6553F100.
        long time = unixTime & 0xffffffffL; // cast to unsigned int
        // For example, sender "ABC12345678" gives "45678", and "AB1" gives "00AB1".
        String account = StringUtils.leftPad(StringUtils.right(senderId, 5), 5, "0");
        char letter = (char)('A' + random.nextInt(26));
        return String.format(
                "%s%s%08X%s",
                CLConstants.MESSAGE_ID_PREFIX,
                account,
                time,
                letter);
    }
}
