/*
 * Starts one shared program in a temporary folder, with a reference-data file of three providers
 * and one reporting point written on the fly, and drives ERINOT and PAXLST reporting, validation
 * and verification through the program's injector. Each report goes through `handler`, which gets
 * a reporting handler from IEriReportingHandlerSupplier inside a program transaction and moves the
 * Joda clock forward one second. `stored` then reads the request back from the message store.
 * `check` asserts the format, the well-formedness and the expected fragments of each stored
 * message, and records the mail line it expects to be sent. `assertSent` then waits until every
 * recorded line shows up in the communication log. The clock offset is static state shared by all
 * tests, and `stop` resets it.
 */
package nl.raldarel.bics2.comm.message;

import static nl.raldarel.bics2.common.access.comm.EMessageFunctionType.CANCELLATION;
import static nl.raldarel.bics2.common.access.comm.EMessageFunctionType.NEW;
import static nl.raldarel.bics2.common.entity.file.EPersonType.CREW;
import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.*;
import java.util.*;
import java.util.function.Function;

import nl.raldarel.bics2.comm.config.GlobalRecipientsConfig;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.eu164.EMessageFunctionCode;
import nl.raldarel.bics2.comm.eu164.paxlst.EPaxlstMessageType;
import nl.raldarel.bics2.comm.host.*;
import nl.raldarel.bics2.comm.persistence.access.IExternalMessageFacade;
import nl.raldarel.bics2.common.ValidationException;
import nl.raldarel.bics2.common.access.comm.*;
import nl.raldarel.bics2.common.access.reference.*;
import nl.raldarel.bics2.common.component.IComponentResources;
import nl.raldarel.bics2.common.entity.compound.*;
import nl.raldarel.bics2.common.entity.file.CancellationInfo;
import nl.raldarel.bics2.common.entity.file.ECancelReason;
import nl.raldarel.bics2.common.entity.file.EPersonType;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.personal.Address;
import nl.raldarel.bics2.common.entity.refdata.Provider;

import org.joda.time.DateTimeUtils;
import org.junit.jupiter.api.*;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

/** Reporting, validation and verification as another BICS2 component calls them, on the program's database. */
class EriReportingTest {

    /**
     * Maps each provider id to the format its messages must have; `check` compares against it, and
     * the reporting tests loop over its keys. Map.of has no fixed iteration order, so providers
     * are visited in an unspecified order.
     */
    private static final Map<String, EMessageFormat> FORMATS =
            Map.of("RWS", EMessageFormat.EDIFACT, "WSV", EMessageFormat.EDIFACT_STREAM, "VNF", EMessageFormat.XML);

    /**
     * Static, so JUnit creates one folder for the whole class; the reference file, program data
     * and communication log all live in it.
     */
    @TempDir
    static Path dir;
    private static CommunicationLayerMain program;
    /**
     * Counts handler calls over all tests; each call sets the clock offset to this many seconds,
     * so the fake clock only moves forward.
     */
    private static int shift;

    /**
     * Expected mail-log lines added by `check`; JUnit makes a new instance per test, so the list
     * starts empty in each test.
     */
    private final List<String> sent = new ArrayList<>();

    @BeforeAll
    static void start() throws Exception {
        // JSON is written with single quotes that are swapped for double quotes at the end.
        // `provider` adds a trailing comma except for VNF, so VNF has to stay last in this array
        // for the JSON to parse.
        Path data = Files.writeString(dir.resolve("reference.json"), ("{'providers': [" + provider("RWS", "EDI12_en_R",
                "EDI10_en") + provider("WSV", "LDI12_de", "LDI10_de") + provider("VNF", "XML13_en", "XML03_en")
                + "], 'reportingPoints': [{'srsCode': 'NLRTM', 'trafficCenterId': 'NLRTM01'}], 'senderAddress': "
                + "{'identification': 'NL123', 'organization': 'Visser'}}").replace('\'', '"'));
        // Backslashes become slashes so a Windows path needs no JSON escaping. The
        // additional-recipients entry puts nl@localhost on every message of nationality NL, which
        // `check` expects in CC. The one-second mail check lets `assertSent` see mails soon.
        program = TestProgram.start(dir, 18200, ("{'host': {'referenceDataFile': '" + data.toString().replace('\\', '/')
                + "'}, 'cl_mail_send': {'checkInterval': 'PT1S'}, 'cl_additional_recipients': {'entries': "
                + "[{'messageType': '*', 'nationality': 'NL', 'providerId': '*', 'recipients': ['nl@localhost']}]}}")
                .replace('\'', '"'));
    }

    @AfterAll
    static void stop() {
        program.close();
        // Undoes the offset that `handler` set, so code running later in the same JVM gets real
        // time again.
        DateTimeUtils.setCurrentMillisSystem();
    }

    @Test
    void reportsErinotWithEachFunctionInEachFormat() throws Exception {
        Sample sample = sample(CREW);
        // Makes cc@localhost part of the CC that `check` records for each message.
        sample.cargoVoyage.getCcEmailAddresses().add("cc@localhost");
        for (String provider : FORMATS.keySet()) {
            for (EMessageFunctionType function : EMessageFunctionType.values()) {
                Message m = erinot(provider, sample.voyage(), function);
                String code = EMessageFunctionCode.fromMessageType(function).getCode();
                // `erinot` always passes BNL1, but only non-NEW functions are expected to carry it
                // as a reference. Parts with a leading bar are EDIFACT segments, and the rest are
                // XML elements.
                check(m, provider, function == NEW ? null : "BNL1", "<MessageFunction>" + code + "<",
                        "<VesselName>RIJNSTROOM<", "<ETD>2026-08-03T06:30:00Z<", "<Locode>DEDUI<", "<UNNumber>1203<",
                        "<PersonsOnBoard>5<", "<BargeName>DUWBAK EEN<", "|BGM+VES+" + m.getMessageId() + "+" + code
                        + "+", "|DTM+133:2608030630:201'", "|TDT+20+V2026-17+8+1510++++02312345:ENI::RIJNSTROOM:NL'",
                        "|LOC+92+DEDUI:::DUISBURG", "|DGS+ADN+3:F1+1203++2'", "|FTX+SAF+++0005:1:0002'", "|EQD+BRN");
                assertEquals(provider.equals("RWS"), m.getContent().contains("COM+BICS2TEST:EI'")); // response expected
            }
        }
        assertSent();
    }

    @Test
    void reportsPaxlstInEachFormat() throws Exception {
        // Takes one person type per provider, so with three providers EPersonType needs at least
        // three values, or next() throws NoSuchElementException.
        Iterator<EPersonType> types = List.of(EPersonType.values()).iterator();
        for (String provider : FORMATS.keySet()) {
            Sample sample = sample(types.next());
            sample.personExtension.getCcEmailAddresses().add("cc@localhost");
            CPPersonExtension persons = sample.persons();
            EPaxlstMessageType type = PaxlstGenerator.getMessageType(sample.personExtension.getPersonType());
            String first = paxlst(provider).reportNewPaxlst(persons);
            int i = 0;
            // Modification and cancellation both reference the id of the new message; each
            // paxlst(provider) call opens a fresh handler and moves the clock a second.
            for (String id : List.of(first, paxlst(provider).reportModificationPaxlst(persons, first),
                    paxlst(provider).reportCancellationPaxlst(persons, first))) {
                Message m = stored(id);
                // Codes follow the list order new, modification, cancellation. i is incremented
                // after the lookup, so on the first pass code is "9" and i becomes 1, giving a
                // null reference; the later passes have i > 1 and expect `first`.
                String code = List.of("9", "5", "1").get(i++);
                check(m, provider, i > 1 ? first : null, "<MessageFunction>" + code + "<", "<MessageType>"
                        + type.getCode() + "<", "<PersonType>" + type.getPersonType() + "<", "<FamilyName>Visser<",
                        "<IdentityDocNr>NX1234567<", "<ETA>2026-08-06T06:30:00Z<", "|BGM+" + type.getCode() + ":::"
                        + type.getDocumentName() + "+" + id + "+" + code, "|NAD+" + type.getPersonType()
                        + "++Visser:Jan++++++NL'", "|DOC+39+NX1234567'", "|DTM+132:202608060630:203'", "|TDT+20+P2026");
            }
        }
        assertSent();
    }

    @Test
    void validationRefusesIncompleteData() throws Exception {
        // Every change below stays on the same sample, so breakages pile up. Each expected error
        // is the one the call reports first with all earlier breakages still present.
        IEriMessageValidationService service = get(IEriMessageValidationService.class);
        Sample s = sample(CREW);
        service.validate(s.voyage());
        service.validate(s.persons());
        // One address lacks an @ and the other lacks a domain.
        s.cargoVoyage.getCcEmailAddresses().add("owner at localhost");
        s.personExtension.getCcEmailAddresses().add("agent@");
        // validate(voyage) is later expected to report other errors, not these addresses; the mail
        // check shows up here through reporting.
        assertRefused(ECLError.INVALID_MAIL_ADDRESS, () -> erinot("VNF", s.voyage(), NEW));
        assertRefused(ECLError.INVALID_MAIL_ADDRESS, () -> paxlst("RWS").reportNewPaxlst(s.persons()));
        s.coffee.getContainer().setNumber("");
        assertRefused(ECLError.MISSING_CONTAINER_NUMBER, () -> service.validate(s.voyage()));
        // Waypoint 0 is the loading location, the only one with an ETD.
        s.file.getWaypoints().get(0).setEtd(null);
        assertRefused(ECLError.MISSING_DEPARTURE_TIME, () -> service.validate(s.voyage()));
        assertRefused(ECLError.MISSING_DEPARTURE_TIME, () -> erinot("RWS", s.voyage(), NEW));
        // Index 1 is the second person Sample adds.
        s.persons.get(1).setDateOfBirth(null);
        assertRefused(ECLError.MISSING_PERSON_DATE_OF_BIRTH, () -> service.validate(s.persons()));
        s.pusher.setNationality(null);
        assertRefused(ECLError.MISSING_NATIONALITY, () -> service.validate(s.persons()));
    }

    @Test
    void verificationComparesTheMessages() {
        IEriMessageVerificationService service = get(IEriMessageVerificationService.class);
        Address sender = get(IPersonalQueryService.class).getSenderAddress();
        for (String id : FORMATS.keySet()) {
            Provider provider = provider(id);
            Sample a = sample(CREW);
            Sample b = sample(CREW);
            // Two samples built separately from the same data must compare as identical for every
            // provider.
            assertTrue(service.wouldProduceIdenticalErinot(a.voyage(), b.voyage(), provider, sender), id);
            assertTrue(service.wouldProduceIdenticalPaxlst(a.persons(), b.persons(), provider), id);
            // Changing gross weight and document number in b alone has to make both comparisons
            // differ.
            b.coffee.setGrossWeightKg(21_600);
            b.persons.get(1).setIdDocNumber("ID998877");
            assertFalse(service.wouldProduceIdenticalErinot(a.voyage(), b.voyage(), provider, sender), id);
            assertFalse(service.wouldProduceIdenticalPaxlst(a.persons(), b.persons(), provider), id);
            // Waypoint 2 is the discharge location; without its ETA a sample compared with itself
            // still has to count as not identical.
            a.file.getWaypoints().get(2).setEta(null); // invalid: never identical
            assertFalse(service.wouldProduceIdenticalErinot(a.voyage(), a.voyage(), provider, sender), id);
            assertFalse(service.wouldProduceIdenticalPaxlst(a.persons(), a.persons(), provider), id);
        }
    }

    @Test
    void generatesContainerMatrixAndEmptyConsignments() throws Exception {
        Sample s = sample(CREW);
        // Sets 3, 1 and 2 units on the three override kinds. The expected EQD lines pair them with
        // status 5, 4 and 6 respectively (RNG20, RNG40, RNG30), each followed by a MEA count.
        s.cargoVoyage.getFullContainerNbsOverride().setNb2029(3);
        s.cargoVoyage.getEmptyContainerNbsOverride().setNb40EM(1);
        s.cargoVoyage.getNoVolumeContainerNbsOverride().setNb3039(2);
        s.cargoVoyage.setSeagoing(true);
        s.petrol.getDangerousGood().setImoClass("3.1");
        check(erinot("RWS", s.voyage(), NEW), "RWS", null, "|EQD+CN++RNG20+++5'\r\nMEA+NR++NUM:3'", "|CNI+2'",
                "|EQD+CN++RNG40+++4'\r\nMEA+NR++NUM:1'", "|EQD+CN++RNG30+++6'\r\nMEA+NR++NUM:2'",
                "|DGS+IMD+3.1:F1+1203", "|SGP+MSKU1234565'"); // one consignment per loading unit
        check(erinot("VNF", s.voyage(), NEW), "VNF", null, "<ContStatus>6<", "<Classification>3.1<");
        // With no consignments, EDIFACT is expected to get a placeholder CNI+9999 with GID 99999
        // and DGS IMD 0.0, while XML drops the Consignments element entirely.
        s.consignments.clear();
        check(erinot("RWS", s.voyage(), NEW), "RWS", null, "|CNI+9999'\r\nHAN+T'\r\nGID+99999'\r\nDGS+IMD+0.0+0");
        assertFalse(check(erinot("VNF", s.voyage(), NEW), "VNF", null).contains("<Consignments>"));
        // A consignment without goods still gets its own CNI+1, with handling LLO and the
        // placeholder GID 99999.
        s.consignments.add(new CPConsignment(s.consignment, List.of()));
        check(erinot("RWS", s.voyage(), NEW), "RWS", null, "|CNI+1'\r\nHAN+LLO'", "|GID+99999'");
    }

    @Test
    void writesVolumesDraughtAndCancelTextInTheirUnitsAndCharacters() throws Exception {
        Sample s = sample(CREW);
        // 30 m3 is expected twice: padded to nine digits as 000000030, and unpadded right after
        // the 21500 kg weight of the coffee item.
        s.coffee.setVolumeM3(30);
        s.convoyDraughtCm = 0; // unknown: the barge's own draught counts
        // With convoy draught 0, the barge's 250 cm is used: EDIFACT pads it to four digits
        // (0250), and XML writes 250.
        s.barge.setDraughtCm(250);
        CancellationInfo cancel = new CancellationInfo();
        cancel.setCancelReason(ECancelReason.OTHER);
        // The XML expectation shows the text upper-cased with its umlaut reduced, so Köln becomes
        // KOLN.
        cancel.setCancelText("Reparatie in Köln");
        s.cargoVoyage.setCancellationInfo(cancel);
        check(erinot("RWS", s.voyage(), CANCELLATION), "RWS", "BNL1", "|MEA+VOL+AAX+MTQ:000000030'",
                "|KGM:21500'\r\nMEA+VOL+AAX+MTQ:30'", "|MEA+DIM+DRA+CMT:0250'");
        check(erinot("VNF", s.voyage(), CANCELLATION), "VNF", "BNL1", "<Draught>250<", "<CancelText>REPARATIE IN KOLN<");
    }

    @Test
    void additionalRecipientsOfAnotherNationalityGetAnEntryOfTheirOwn() {
        GlobalRecipientsConfig config = new GlobalRecipientsConfig();
        config.setRecipients(EMessageType.ERINOT, "*", "*", List.of("all@localhost"));
        config.setRecipients(EMessageType.ERINOT, "DE", "RWS", List.of("de@localhost"));
        // This second wildcard entry replaces the first, so all@localhost is expected nowhere.
        config.setRecipients(EMessageType.ERINOT, "*", "*", List.of("every@localhost"));
        assertEquals(List.of("every@localhost"), List.copyOf(config.findRecipients(EMessageType.ERINOT, "NL", "RWS")));
        // The DE lookup gets the wildcard list first and then its own DE/RWS entry; NL matches
        // only the wildcard.
        assertEquals(List.of("every@localhost", "de@localhost"),
                List.copyOf(config.findRecipients(EMessageType.ERINOT, "DE", "RWS")));
    }

    /**
     * Reports through a fresh handler with BNL1 as reference, then returns the stored request
     * message.
     */
    private static Message erinot(String provider, CPCargoVoyage voyage, EMessageFunctionType function)
            throws ValidationException {
        return stored(handler(IErinotReportingHandler.class, h -> h.getErinotReportingHandler(provider(provider)))
                .reportErinot(voyage, "BNL1", function));
    }

    /**
     * The returned proxy runs each method call in its own transaction, but the clock moves only
     * once, when this method is called.
     */
    private static IPaxlstReportingHandler paxlst(String provider) {
        return handler(IPaxlstReportingHandler.class, h -> h.getPaxlstReportingHandler(provider(provider)));
    }

    /** The handler as another component gets it: each call in a transaction of the program. */
    private static <T> T handler(Class<T> type, Function<IEriReportingHandler, T> handler) {
        IEriReportingHandlerSupplier supplier = get(IEriReportingHandlerSupplier.class);
        // The offset is relative to system time, so two calls in the same real second still get
        // different seconds.
        DateTimeUtils.setCurrentMillisOffset(++shift * 1000L); // a message id is unique within its second only
        // createAccessor returns a T whose calls run in a program transaction; supplier.get(tx)
        // resolves the reporting handler for that transaction.
        return get(IComponentResources.class).createAccessor(tx -> handler.apply(supplier.get(tx)), type);
    }

    private static Message stored(String messageId) {
        var exchange = get(IExternalMessageFacade.class).getMessageExchange(messageId);
        // Each reported message has to have exactly one mail entry still waiting to be sent.
        assertEquals(1, exchange.getPendingMailEntries());
        return exchange.getRequest();
    }

    /** Format, XML valid or interchange well-formed, parts (|: EDIFACT) and reference in it; notes the recipients. */
    private String check(Message m, String provider, String reference, String... parts) throws Exception {
        String content = m.getContent();
        boolean xml = m.getFormat() == EMessageFormat.XML;
        assertEquals(FORMATS.get(provider), m.getFormat());
        if (xml) {
            // Only XML messages go through EriXml; EDIFACT gets the structural checks of
            // `assertInterchange` instead, with CRLF terminators only for EDIFACT and none for
            // EDIFACT_STREAM.
            EriXml.validate(content, m.getType(), 1, 3);
        } else {
            assertInterchange(content, m.getFormat() == EMessageFormat.EDIFACT);
        }
        // Keeps the bar-prefixed parts only for EDIFACT and strips the bar; XML keeps only the
        // unprefixed parts.
        Arrays.stream(parts).filter(p -> p.startsWith("|") != xml).map(p -> p.substring(xml ? 0 : 1))
                .forEach(p -> assertTrue(content.contains(p), () -> p + " not in\n" + content));
        // The reference has to be present exactly when one is expected: as MessageRef in XML, or
        // as an RFF+ACW segment in EDIFACT.
        assertEquals(reference != null, content.contains(xml ? "<MessageRef>" + reference : "RFF+ACW:" + reference));
        // Subject starts with the file's common access reference, then the type and message id; CC
        // combines the configured NL recipient and the sample's cc address.
        sent.add("To: 'eri@" + provider.toLowerCase() + ".localhost', CC: 'nl@localhost;cc@localhost', Subject: "
                + "'CAR2026000017 " + m.getType() + " " + m.getMessageId() + " ");
        return content;
    }

    private void assertSent() throws Exception {
        String last = sent.get(sent.size() - 1);
        // Waits at most 300 times 100 ms, 30 s in all, for the last recorded line, since the mail
        // task sends on its own interval. Earlier lines are expected to be in the log by then.
        for (int i = 0; i < 300 && !TestProgram.communicationLog(dir).contains(last); i++) {
            Thread.sleep(100);
        }
        String log = TestProgram.communicationLog(dir);
        sent.forEach(line -> assertTrue(log.contains(line), line));
    }

    /** UNB, UNH ... UNT with the right count, UNZ; CRLF after each segment or none. */
    private static void assertInterchange(String edifact, boolean crlf) {
        // Drops the UNA string advice, then splits on apostrophes not escaped by ?, plus CRLF when
        // required. Limit -1 keeps the empty piece after the final terminator. For UNB, UNH, X,
        // UNT, UNZ the split gives six pieces, so n is 5.
        String[] seg = edifact.replaceFirst("^UNA.{6}\\s*", "").split("(?<!\\?)'" + (crlf ? "\r\n" : ""), -1);
        int n = seg.length - 1;
        // The interchange reference is whatever follows the last + in UNB.
        String ref = seg[0].substring(seg[0].lastIndexOf('+') + 1);
        // A leftover CR, LF or unescaped apostrophe inside a piece means the terminator style is
        // wrong.
        assertTrue(seg[0].startsWith("UNB+UNO") && seg[1].startsWith("UNH+" + ref + "+") && seg[n].isEmpty()
                && Arrays.stream(seg).noneMatch(s -> s.matches("(?s).*([\r\n]|[^?]').*")), edifact);
        // UNT counts from UNH through UNT, which are pieces 1 to n-2; in the example that is 3.
        assertEquals("UNT+" + (n - 2) + "+" + ref + "UNZ+1+" + ref, seg[n - 2] + seg[n - 1]);
    }

    private static void assertRefused(ECLError error, Executable call) {
        assertEquals(error, assertThrows(ValidationException.class, call).getError());
    }

    private static String provider(String id, String erinot, String paxlst) {
        // Writes each provider's mail address as eri@ plus its lower-cased id, which `check`
        // expects as the To address.
        return "{'providerId': '" + id + "', 'email': 'eri@" + id.toLowerCase() + ".localhost', 'messageVersions': "
                + "{'ERINOT': '" + erinot + "', 'PAXLST': '" + paxlst + "'}}" + (id.equals("VNF") ? "" : ",");
    }

    private static Provider provider(String id) {
        return get(IReferenceQueryService.class).findProviderById(id);
    }

    private static Sample sample(EPersonType type) {
        // Every sample starts at the reporting point NLRTM01 from the generated reference data.
        return new Sample(get(IReferenceQueryService.class).findReportingPointByTrafficCenter("NLRTM01"), type);
    }

    private static <T> T get(Class<T> type) {
        // Resolves services from the shared program's injector, so `start` has to have run first.
        return program.getInjector().getInstance(type);
    }
}
