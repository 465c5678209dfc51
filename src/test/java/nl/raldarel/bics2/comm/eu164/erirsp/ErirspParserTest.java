/*
 * Feeds ErirspParser an EDIFACT APERAK answer as text and checks the fields it reads, then checks
 * that a broken envelope makes parse throw EriParseException.
 */
package nl.raldarel.bics2.comm.eu164.erirsp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.StringReader;

import nl.raldarel.bics2.comm.eu164.EResponseType;
import nl.raldarel.bics2.comm.eu164.EriParseException;

import org.junit.jupiter.api.Test;

class ErirspParserTest {

    /**
     * In the FTX segment "?+" is a released plus that stays in the text, and the colon splits
     * components that come out joined by a newline; UNT counts the 6 segments from UNH through
     * UNT.
     */
    private static final String APERAK = "UNB+UNOC:3+RWS+NLBICS2+241201:1200+R1'\r\n"
            + "UNH+R1+APERAK:D:98B:UN:ERI13'\r\n"
            + "BGM+962+R1+9+RE'\r\n"
            + "RFF+ACW:M123'\r\n"
            + "ERC+E12'\r\n"
            + "FTX+AAO+++Unknown hull?+number:Check the vessel'\r\n"
            + "UNT+6+R1'\r\n"
            + "UNZ+1+R1'\r\n";

    @Test
    void readsTheAnswerToAMessage() throws Exception {
        Erirsp erirsp = new ErirspParser(new StringReader(APERAK)).parse();
        assertEquals("R1", erirsp.getMessageId());
        assertEquals("M123", erirsp.getPreviousMessageId());
        assertEquals(EResponseType.REJECTED, erirsp.getResponseType());
        assertEquals("E12", erirsp.getApplicationErrorCode());
        assertEquals("Unknown hull+number\nCheck the vessel", erirsp.getErrorText());
    }

    @Test
    void refusesWrongEnvelopes() {
        // Each case breaks one rule: a UNT count of 5 against 6 segments, a message type other
        // than APERAK, and no UNH header at all.
        assertThrows(EriParseException.class,
                () -> new ErirspParser(new StringReader(APERAK.replace("UNT+6", "UNT+5"))).parse());
        assertThrows(EriParseException.class,
                () -> new ErirspParser(new StringReader(APERAK.replace("APERAK", "IFTDGN"))).parse());
        assertThrows(EriParseException.class,
                () -> new ErirspParser(new StringReader(APERAK.replace("UNH+R1+APERAK:D:98B:UN:ERI13'\r\n", ""))).parse());
    }
}
