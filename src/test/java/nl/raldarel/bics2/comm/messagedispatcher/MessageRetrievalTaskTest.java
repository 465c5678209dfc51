/*
 * Each test starts its own program in a temporary folder, with a one-second quick retrieval check
 * and a normal interval it chooses, and registers a listener that records unknown-message and
 * invalid-response events. Requests go in through `send` as raw SOAP over HTTP. Answers come back
 * as files put in the demo inbox, as mail sent through GreenMail SMTP to a POP3 box, or as
 * publications on EmbisStandIn. `await` polls until the program has taken them in. The tests then
 * check message status, getResponse output, the communication log and the recorded events.
 */
package nl.raldarel.bics2.comm.messagedispatcher;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.user.GreenMailUser;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetup;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.ZonedDateTime;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.ws.BindingProvider;

import nl.raldarel.bics2.comm.CommunicationLayer;
import nl.raldarel.bics2.comm.host.CommunicationLayerMain;
import nl.raldarel.bics2.comm.host.TestProgram;
import nl.raldarel.bics2.comm.soap.SoapUtil;
import nl.raldarel.bics2.common.access.comm.IEriMessageEventListener;
import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.PublishMessageInterface;
import nl.raldarel.embis.PublishMessagePortType;
import nl.raldarel.embis.RequestMessage;
import nl.raldarel.embis.RequestMessagesInterface;
import nl.raldarel.embis.RequestMessagesPortType;
import nl.raldarel.embis.TypeMessageHeader;
import nl.raldarel.stubs.embis.EmbisStandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The retrieval task as the program runs it: answers by demo file, POP3 and EMBIS matched to their requests. */
class MessageRetrievalTaskTest {

    /**
     * Program port; SMTP, POP3 and EmbisStandIn use the next three ports.
     */
    private static final int PORT = 18120;

    /**
     * The normal check interval is filled in per test; the quick interval stays one second.
     */
    private static final String INTERVALS = "\"cl_message_retrieve\": {\"quickCheckInterval\": \"PT1S\", "
            + "\"checkInterval\": \"%s\"}, \"cl_mail_send\": {\"checkInterval\": \"PT1S\"}";

    /**
     * Format arguments in order: namespace, minor version, message number and referenced message
     * id.
     */
    private static final String ERIRSP = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<ERIRSP xmlns=\"%s\" "
            + "VersionMajor=\"1\" VersionMinor=\"%s\"><MessageId><SenderId>RWS</SenderId><ReceiverId>NLBICS2"
            + "</ReceiverId><GenerationDateTime>2024-12-01T12:00:00Z</GenerationDateTime><MessageType>ERIRSP"
            + "</MessageType><MessageNo>%s</MessageNo><ResponseType>RE</ResponseType></MessageId><MessageRef>%s"
            + "</MessageRef><ErrorInformation><ErrorCode>E12</ErrorCode><ErrorDescriptions>Unknown hull"
            + "</ErrorDescriptions></ErrorInformation></ERIRSP>\n";

    /**
     * Listener callbacks come from program threads while the test thread reads, hence a
     * copy-on-write list.
     */
    private final List<String> events = new CopyOnWriteArrayList<>();

    @Test
    void demoAnswersInEdifactAndXmlCompleteTheirExchanges(@TempDir final Path dir) throws Exception {
        try (CommunicationLayerMain program = start(dir, "PT2S", "")) {
            for (String id : List.of("M1", "M2", "M3")) {
                send(id, "ERINOT");
            }
            await(() -> TestProgram.communicationLog(dir).contains("Message M3 sent"));
            // In demo mode each sent message is expected as a file in demo/outbox.
            assertEquals(3, listSize(dir.resolve("demo/outbox")));
            putInInbox(dir, "aperak.edi", aperak("R1", "M1"));
            // Minor version 3 goes with the 1.3 namespace and 2 with the 1.2 one; both answers
            // have to be matched.
            putInInbox(dir, "erirsp13.xml", String.format(ERIRSP, "https://ris.cesni.eu/_assets/ERI-ERIRSP/1.3", 3,
                    "R2", "M2"));
            putInInbox(dir, "erirsp12.xml", String.format(ERIRSP, "http://www.risexpertgroups.org/ERIRSP1.2", 2,
                    "R3", "M3"));
            await(() -> listSize(dir.resolve("demo/inbox")) == 0);
            String log = TestProgram.communicationLog(dir);
            for (String id : List.of("1", "2", "3")) {
                assertTrue(status("M" + id).contains("RECEIVED_RESPONSE"));
                assertTrue(soap("getResponse", "<messageId>M" + id + "</messageId>").contains("R" + id), id);
                assertTrue(log.contains("[DEMO] Message R" + id + " processed"), log);
            }
            // All three answers matched a request, so no unknown or invalid events are expected.
            assertEquals(List.of(), events);
        }
    }

    @Test
    void unmatchedOrInvalidAnswersAreNotStoredAndChecksWaitForTheInterval(@TempDir final Path dir)
            throws Exception {
        try (CommunicationLayerMain program = start(dir, "PT1H", "")) {
            // R7 refers to a message never sent, and R8 to P8, which is sent later only as PAXLST.
            // junk.txt is neither EDIFACT nor XML, and junk.xml has a foreign namespace.
            putInInbox(dir, "unknown.edi", aperak("R7", "M7"));
            putInInbox(dir, "oneway.edi", aperak("R8", "P8"));
            putInInbox(dir, "junk.txt", "no answer at all");
            putInInbox(dir, "junk.xml", String.format(ERIRSP, "urn:other", 3, "R9", "M9"));
            // Six quick intervals pass; the files are expected to stay because nothing awaits a
            // response yet and the normal interval is one hour.
            Thread.sleep(6000);
            assertEquals(4, listSize(dir.resolve("demo/inbox")), "no response expected: the normal interval holds");
            send("P8", "PAXLST");
            // M1 is an ERINOT and awaits a response, which is expected to bring the quick check
            // into play and empty the inbox.
            send("M1", "ERINOT");
            await(() -> listSize(dir.resolve("demo/inbox")) == 0);
            String log = TestProgram.communicationLog(dir);
            assertTrue(log.contains("Processing of message R7 failed: Referenced message not found"), log);
            assertTrue(log.contains("Processing of message R8 failed: Referenced message not found"), log);
            assertTrue(log.contains("Processing of message failed: Expected segment UNB not found"), log);
            // In demo mode the sender is logged as unknown; invalid files carry their file name as
            // subject.
            assertTrue(events.containsAll(List.of("unknown M7 unknown", "unknown P8 unknown",
                    "invalid unknown junk.txt", "invalid unknown junk.xml")), events.toString());
            assertTrue(status("P8").contains("SENT_ONEWAY"));
            assertTrue(soap("getResponse", "<messageId>P8</messageId>").contains("No response available"));
        }
    }

    @Test
    void mailAnswersArriveByPop3AndAreDeleted(@TempDir final Path dir) throws Exception {
        ServerSetup smtp = new ServerSetup(PORT + 1, "localhost", ServerSetup.PROTOCOL_SMTP);
        // GreenMail serves SMTP on PORT+1 and POP3 on PORT+2.
        GreenMail greenMail = new GreenMail(new ServerSetup[] {smtp,
                new ServerSetup(PORT + 2, "localhost", ServerSetup.PROTOCOL_POP3)});
        greenMail.start();
        try (CommunicationLayerMain program = start(dir, "PT2S", ", \"cl_home_account\": {\"runMode\": \"RUN\", "
                + "\"accountType\": \"MAIL\", \"pop3Server\": {\"host\": \"localhost\", \"port\": " + (PORT + 2)
                + "}, \"smtpServer\": {\"host\": \"localhost\", \"port\": " + (PORT + 1) + "}}")) {
            // Before the mailbox user exists, this send is expected to end FAILED.
            send("F1", "ERINOT");
            await(() -> status("F1").contains("FAILED"));
            GreenMailUser skipper = greenMail.setUser("skipper@localhost", "skipper", "secret");
            send("M1", "ERINOT");
            await(() -> TestProgram.communicationLog(dir).contains("Message M1 sent"));
            GreenMailUtil.sendTextEmail("skipper@localhost", "erinot@rws.localhost", "ERIRSP R1",
                    aperak("R1", "M1"), smtp);
            // R2 answers the failed F1: it is not stored, F1 stays FAILED, and the listener gets
            // the mail sender.
            GreenMailUtil.sendTextEmail("skipper@localhost", "erinot@rws.localhost", "ERIRSP R2",
                    aperak("R2", "F1"), smtp);
            // An empty inbox shows the program read both mails over POP3 and deleted them.
            await(() -> greenMail.getManagers().getImapHostManager().getInbox(skipper).getMessageCount() == 0);
            String log = TestProgram.communicationLog(dir);
            assertTrue(log.contains("INFO CommunicationLayer: Message R1 processed"), log);
            assertTrue(soap("getResponse", "<messageId>M1</messageId>").contains("RFF+ACW:M1'"));
            assertTrue(log.contains("Processing of message R2 failed: Referenced message not found"), log);
            assertTrue(status("F1").contains("FAILED"));
            assertTrue(events.contains("unknown F1 erinot@rws.localhost"), events.toString());
        } finally {
            greenMail.stop();
        }
    }

    @Test
    void webserviceAnswersArriveFromEmbisAndAreDeletedThere(@TempDir final Path dir) throws Exception {
        System.setProperty("bics2.passwordKey", "retrieval-test-key");
        String embis = "http://localhost:" + (PORT + 3) + "/embis";
        try (EmbisStandIn standIn = EmbisStandIn.start(PORT + 3, "skipper:secret", "rws:rwspw");
                CommunicationLayerMain program = start(dir, "PT2S", ", \"cl_home_account\": {\"runMode\": \"RUN\", "
                        + "\"accountType\": \"WEBSERVICE\"}, \"cl_message_config\": {\"defaultSoapUrl\": \""
                        + embis + "\"}")) {
            send("M1", "ERINOT");
            await(() -> TestProgram.communicationLog(dir).contains("Message M1 sent"));
            PublicationMessage answer = new PublicationMessage();
            answer.setPublicationHeader(header("R1", "RWS"));
            answer.setPublicationPayload(aperak("R1", "M1"));
            PublishMessagePortType publish = new PublishMessageInterface().getPublishMessagePortType();
            address(publish, embis + "/PublishMessage");
            assertEquals(BigInteger.ZERO, publish.publishMessage(answer).getResultData().getResultCode());
            await(() -> status("M1").contains("RECEIVED_RESPONSE"));
            assertTrue(TestProgram.communicationLog(dir).contains("Message R1 processed"));
            RequestMessagesPortType request = new RequestMessagesInterface().getRequestMessagesPortType();
            address(request, embis + "/RequestMessages");
            RequestMessage held = new RequestMessage();
            held.setRequestHeader(header("Q1", "NLBICS2"));
            held.setReqAction(BigInteger.ONE);
            // Polls as NLBICS2 until no message is held, which shows the program took R1 and
            // removed it there.
            await(() -> request.requestMessages(held).getResultData().getResultMessages().getMessages().isEmpty());
        }
    }

    private CommunicationLayerMain start(final Path dir, final String checkInterval, final String more)
            throws Exception {
        // `more` is appended inside the same JSON object, so it must be empty or start with a
        // comma.
        CommunicationLayerMain program = TestProgram.start(dir, PORT,
                "{" + String.format(INTERVALS, checkInterval) + more + "}");
        // The listener is added after start; answers are only put in place after this point.
        program.getInjector().getInstance(CommunicationLayer.class).getEriMessageEventSubscriber()
                .subscribe(new IEriMessageEventListener() {
                    @Override
                    public void responseReceivedForUnknownMessage(final String previousMessageId, final String sender) {
                        events.add("unknown " + previousMessageId + " " + sender);
                    }

                    @Override
                    public void invalidResponseReceived(final String sender, final String subject) {
                        events.add("invalid " + sender + " " + subject);
                    }
                });
        return program;
    }

    /** A header from the given sender, authenticated as account rws, to our sender id NLBICS2. */
    private static TypeMessageHeader header(final String id, final String sender) {
        TypeMessageHeader header = new TypeMessageHeader();
        header.setMessageId(id);
        header.setMessageTypeCode(BigInteger.valueOf(100));
        header.setMessageTypeVersionnumber("1.0");
        header.setSender(sender);
        header.setReceiver("NLBICS2");
        header.setSendDateTime(ZonedDateTime.now());
        header.setAuthentication(SoapUtil.createAuthentication("rws", "rwspw"));
        return header;
    }

    private static void address(final Object port, final String url) {
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY, url);
    }

    private static String aperak(final String id, final String ref) {
        // The id is used as interchange, message and document number, and the referenced request
        // goes in RFF+ACW. UNT+4 counts UNH, BGM, RFF and UNT.
        return "UNB+UNOC:3+RWS+NLBICS2+241201:1200+" + id + "'\r\nUNH+" + id + "+APERAK:D:98B:UN:ERI12'\r\nBGM+962+"
                + id + "+9+AP'\r\nRFF+ACW:" + ref + "'\r\nUNT+4+" + id + "'\r\nUNZ+1+" + id + "'\r\n";
    }

    private static void putInInbox(final Path dir, final String name, final String content) throws Exception {
        Files.createDirectories(dir.resolve("demo/inbox"));
        // Written beside the inbox and then moved in, so the program never picks up a half-written
        // file.
        Files.move(Files.writeString(dir.resolve(name), content), dir.resolve("demo/inbox").resolve(name));
    }

    private static long listSize(final Path folder) throws Exception {
        // Closes the directory stream that Files.list keeps open.
        try (var files = Files.list(folder)) {
            return files.count();
        }
    }

    private static void send(final String id, final String type) throws Exception {
        // The message content is just an UNB/UNZ pair that carries the id as interchange
        // reference.
        String reply = soap("sendMessage", "<reportingPoint>NLRTM01</reportingPoint><message><messageId>" + id
                + "</messageId><messageType>" + type + "</messageType><messageContent>UNB+UNOC:3+NLBICS2+RWS+"
                + "241201:1200+" + id + "'UNZ+0+" + id + "'</messageContent></message><formatType>EDIFACT"
                + "</formatType><nationality>NL</nationality>");
        assertTrue(reply.contains("sendMessageResponse"), reply);
    }

    private static String status(final String id) throws Exception {
        return soap("getMessageStatus", "<messageId>" + id + "</messageId>");
    }

    private static String soap(final String operation, final String arguments) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://localhost:" + PORT + "/bics2/cl_soap/v1")
                .openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        connection.getOutputStream().write(("<S:Envelope xmlns:S=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<S:Body><c:" + operation + " xmlns:c=\"urn://bics2/communication-layer/v1\">" + arguments + "</c:"
                + operation + "></S:Body></S:Envelope>").getBytes(UTF_8));
        // On a non-200 status, getInputStream would throw, so the error stream is read to return
        // the SOAP fault body.
        try (InputStream in = connection.getResponseCode() == 200 ? connection.getInputStream()
                : connection.getErrorStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /**
     * Polls every 200 ms and fails after 30 s; an exception thrown by the condition ends the wait
     * at once.
     */
    private static void await(final Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            assertFalse(System.currentTimeMillis() > end, "timed out");
            Thread.sleep(200);
        }
    }
}
