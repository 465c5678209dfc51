/*
 * Runs the communication layer program in a temporary directory on a fixed local port for each
 * test, then drives it through a JAX-WS client built from its published WSDL. The effects are
 * checked both through that client and through the program's demo outbox, inbox and communication
 * log. The first test follows an EDIFACT message to NL from sending to a received response, then
 * an XML message to FR that ends one-way, then XML that fails schema validation. The second test
 * pins the exact text of each refusal and lookup fault. The program works on timers, so state
 * changes are polled with await, and try-with-resources stops the program when each test ends.
 */
package nl.raldarel.bics2.comm.soapservice;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;
import javax.xml.ws.Service;

import nl.raldarel.bics2.comm.host.CommunicationLayerMain;
import nl.raldarel.bics2.comm.host.TestProgram;
import nl.raldarel.bics2.comm.soapservice.ICLSoapService.ECLMessageFormatType;
import nl.raldarel.bics2.comm.soapservice.ICLSoapService.ECLMessageStatus;
import nl.raldarel.bics2.comm.soapservice.ICLSoapService.ECLMessageType;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.function.Executable;
import org.junit.jupiter.api.io.TempDir;

class CLSoapServiceTest {

    private static final String ERINOT = "UNB+UNOC:3+NLBICS2+RWS+241201:1200+M100001'"
            + "UNH+M100001+IFTDGN:D:98B:UN:ERI12'BGM+785+M100001+9'DTM+137:202412011200:203'"
            + "TDT+20++8+8020++++:::NLBICS2:::Waterweg:NL'LOC+5+NLRTM'LOC+8+DEDUI'UNT+8+M100001'UNZ+1+M100001'";

    private static final String ERIRSP = "UNB+UNOC:3+RWS+NLBICS2+241201:1205+R200001'\r\n"
            + "UNH+R200001+APERAK:D:98B:UN:ERI12'\r\nBGM+962+R200001+9+AP'\r\nRFF+ACW:M100001'\r\n"
            + "UNT+4+R200001'\r\nUNZ+1+R200001'\r\n";

    private static final String ERINOT_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
            + "<ERINOT xmlns=\"https://ris.cesni.eu/_assets/ERI-ERINOT/1.3\" VersionMajor=\"1\" VersionMinor=\"3\">"
            + "<MessageId><SenderId>NLBICS2</SenderId><ReceiverId>VNF</ReceiverId>"
            + "<GenerationDateTime>2024-12-01T12:00:00Z</GenerationDateTime><MessageType>ERINOT</MessageType>"
            + "<MessageNo>X300001</MessageNo><MessageFunction>9</MessageFunction></MessageId>"
            + "<EDIMapping><Syntax>UNOC</Syntax><SyntaxVersion>3</SyntaxVersion><MessageType>IFTDGN</MessageType>"
            + "<MessageVersion>D</MessageVersion><MessageRelease>98B</MessageRelease>"
            + "<MessageControllingAgency>UN</MessageControllingAgency>"
            + "<AssociationAssignedCode>ERI13</AssociationAssignedCode></EDIMapping>"
            + "<SafetyExplanation><PersonsOnBoard>2</PersonsOnBoard></SafetyExplanation>"
            + "<PrivacyStatement>true</PrivacyStatement><Transport><TransportDetails StageQualifier=\"20\">"
            + "<TransportMode>8</TransportMode><TransportMeans>8020</TransportMeans>"
            + "<Vessel><VesselId>02312345</VesselId><VesselIdType>ENI</VesselIdType></Vessel>"
            + "<VesselName>Waterweg</VesselName><PoweredByLNG>false</PoweredByLNG></TransportDetails>"
            + "<TransportDimensions><Length>110</Length><Width>11</Width><Draught>3</Draught></TransportDimensions>"
            + "<TransportLocations><PortOfDeparture><Locode>FRPAR</Locode></PortOfDeparture>"
            + "<PortOfDestination><Locode>FRLEH</Locode></PortOfDestination></TransportLocations></Transport>"
            + "<MessageSenderAddress><NameAddress><PartyFunction>MS</PartyFunction><PartyName>Shipping company"
            + "</PartyName></NameAddress></MessageSenderAddress><Barges><Barge><BargeId><VesselId>02312345</VesselId>"
            + "<VesselIdType>ENI</VesselIdType></BargeId><BargeType>8020</BargeType><BargeName>Waterweg</BargeName>"
            + "<EquipmentType>BA</EquipmentType><BargeDimensions><Length>110</Length><Width>11</Width>"
            + "<Draught>3</Draught></BargeDimensions></Barge></Barges></ERINOT>";

    @Test
    void messageIsSentAndItsResponseFollowedThroughTheEndpoint(@TempDir final Path dir) throws Exception {
        // The JSON gives the program's cl_message_retrieve and cl_mail_send settings ISO-8601
        // durations of one and two seconds. This keeps the awaits below well under their 30 second
        // limit.
        try (CommunicationLayerMain program = TestProgram.start(dir, 18101, "{\"cl_message_retrieve\": "
                + "{\"quickCheckInterval\": \"PT1S\", \"checkInterval\": \"PT2S\"}, "
                + "\"cl_mail_send\": {\"checkInterval\": \"PT1S\"}}")) {
            ICLSoapService service = client(18101);

            service.sendMessage("NLRTM01", new WsMessage("M100001", ECLMessageType.ERINOT, ERINOT),
                    ECLMessageFormatType.EDIFACT, "NL", "cc1@example.localhost;cc2@example.localhost");
            // The status is already PENDING when sendMessage returns, before any file is written.
            assertEquals(ECLMessageStatus.PENDING, service.getMessageStatus("M100001"));
            // The outbox name is built as message type, id, then BICS2_2.0.txt, under demo in the
            // program's directory.
            Path sent = dir.resolve("demo/outbox/ERINOT_M100001_BICS2_2.0.txt");
            await(() -> Files.exists(sent) && service.getMessageStatus("M100001") == ECLMessageStatus.PENDING);
            assertEquals(ERINOT, Files.readString(sent));
            assertTrue(TestProgram.communicationLog(dir).contains(
                    "CC: 'cc1@example.localhost;cc2@example.localhost'"));

            // The response is written outside the inbox first and then moved in with ATOMIC_MOVE.
            // This means the polling program never sees a partly written file.
            Path answer = Files.writeString(dir.resolve("erirsp.txt"), ERIRSP);
            // The inbox may not exist yet. createDirectories does nothing if it is already there.
            Files.createDirectories(dir.resolve("demo/inbox"));
            Files.move(answer, dir.resolve("demo/inbox/erirsp.txt"), StandardCopyOption.ATOMIC_MOVE);
            await(() -> service.getMessageStatus("M100001") == ECLMessageStatus.RECEIVED_RESPONSE);
            assertEquals(ERIRSP, service.getResponse("M100001"));

            // A null CC list is accepted.
            service.sendMessage("FRPAR01", new WsMessage("X300001", ECLMessageType.ERINOT, ERINOT_XML),
                    ECLMessageFormatType.XML, "FR", null);
            await(() -> service.getMessageStatus("X300001") == ECLMessageStatus.SENT_ONEWAY);
            assertEquals(ERINOT_XML, Files.readString(dir.resolve("demo/outbox/ERINOT_X300001_BICS2_2.0.txt")));

            // Replacing 2 with "two" breaks the integer type of PersonsOnBoard. The expected text
            // is "XML validation failed: " followed by the schema validator's own message for that
            // value.
            String invalid = ERINOT_XML.replace("<PersonsOnBoard>2<", "<PersonsOnBoard>two<");
            assertEquals("XML validation failed: cvc-datatype-valid.1.2.1: 'two' is not a valid value for 'integer'.",
                    refused(() -> service.sendMessage("FRPAR01", new WsMessage("X300002", ECLMessageType.ERINOT,
                            invalid), ECLMessageFormatType.XML, "FR", null)));
        }
    }

    @Test
    void refusalsComeBackAsFaultsWithTheirMessages(@TempDir final Path dir) throws Exception {
        // "{}" keeps the default settings. This test never waits on a timer, so those defaults do
        // not matter here.
        try (CommunicationLayerMain program = TestProgram.start(dir, 18102, "{}")) {
            ICLSoapService service = client(18102);
            WsMessage ok = new WsMessage("M100001", ECLMessageType.ERINOT, ERINOT);
            ECLMessageFormatType edifact = ECLMessageFormatType.EDIFACT;

            assertEquals("Parameter reportingPoint is missing",
                    refused(() -> service.sendMessage(null, ok, edifact, "NL", null)));
            // Lowercase "nl" is refused, while "NL" is accepted in the same call elsewhere.
            assertEquals("Parameter nationality is invalid",
                    refused(() -> service.sendMessage("NLRTM01", ok, edifact, "nl", null)));
            assertEquals("Unknown reporting point: XXRTM01",
                    refused(() -> service.sendMessage("XXRTM01", ok, edifact, "NL", null)));
            // FRPAR01 refuses EDIFACT, yet accepts the XML format in the first test.
            assertEquals("Format type is not supported by the provider",
                    refused(() -> service.sendMessage("FRPAR01", ok, edifact, "FR", null)));
            assertEquals("Message id cannot start with B", refused(() -> service.sendMessage("NLRTM01",
                    new WsMessage("B100001", ECLMessageType.ERINOT, ERINOT), edifact, "NL", null)));
            // This id has 16 characters and is refused, while the 7-character ids used elsewhere
            // pass.
            assertEquals("Message id too long", refused(() -> service.sendMessage("NLRTM01",
                    new WsMessage("M12345678901234X", ECLMessageType.ERINOT, ERINOT), edifact, "NL", null)));
            // The first address passes and the second fails. The expected text names
            // "not-an-address" without the space that follows the semicolon.
            assertEquals("Invalid email address: not-an-address", refused(() -> service.sendMessage("NLRTM01",
                    ok, edifact, "NL", "cc1@example.localhost; not-an-address")));

            // A first send with id M100001 succeeds, so the identical second send is refused as a
            // duplicate.
            service.sendMessage("NLRTM01", ok, edifact, "NL", null);
            assertEquals("Message already exists",
                    refused(() -> service.sendMessage("NLRTM01", ok, edifact, "NL", null)));
            // Having no response yet is a different fault type from the validation refusals, so
            // refused() cannot be used here.
            assertEquals("No response available", assertThrows(NoResponseAvailableException.class,
                    () -> service.getResponse("M100001")).getMessage());
            // An unknown id gives the same fault from both getMessageStatus and getResponse.
            assertEquals("Message ID not found", assertThrows(MessageIdNotFoundException.class,
                    () -> service.getMessageStatus("M999999")).getMessage());
            assertEquals("Message ID not found", assertThrows(MessageIdNotFoundException.class,
                    () -> service.getResponse("M999999")).getMessage());
        }
    }

    /**
     * Service.create fetches the WSDL from the running program, so this only works once the
     * program has started. Server faults reach the proxy as the declared exception types.
     */
    private static ICLSoapService client(final int port) throws Exception {
        return Service.create(new URL("http://localhost:" + port + "/bics2/cl_soap/v1?wsdl"),
                new QName(CLSoapDefinitions.TARGETNAMESPACE, CLSoapDefinitions.SERVICENAME))
                .getPort(ICLSoapService.class);
    }

    /**
     * The test fails if the call returns normally or throws any other type. Otherwise the
     * refusal's message is returned for an exact comparison.
     */
    private static String refused(final Executable call) {
        return assertThrows(MessageValidationException.class, call).getMessage();
    }

    /**
     * The condition is checked before the deadline, so a condition that already holds returns at
     * once. Exceptions thrown by the condition propagate.
     */
    private static void await(final Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            // The deadline is only checked after a false result, so a wait can run up to one sleep
            // plus one condition call beyond 30 seconds.
            assertTrue(System.currentTimeMillis() < end, "timed out");
            Thread.sleep(200);
        }
    }
}
