package nl.raldarel.bics2.comm.messagedispatcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.math.BigInteger;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import javax.mail.Address;
import javax.mail.internet.MimeMessage;
import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import nl.raldarel.bics2.comm.config.SendMessageConfig;
import nl.raldarel.bics2.comm.entity.EMailQueueStatus;
import nl.raldarel.bics2.comm.entity.EMessageExchangeStatus;
import nl.raldarel.bics2.comm.entity.EMessageSource;
import nl.raldarel.bics2.comm.entity.Message;
import nl.raldarel.bics2.comm.entity.MessageExchange;
import nl.raldarel.bics2.comm.host.CommunicationLayerMain;
import nl.raldarel.bics2.comm.host.TestProgram;
import nl.raldarel.bics2.comm.persistence.access.IExternalMessageFacade;
import nl.raldarel.bics2.comm.soap.SoapUtil;
import nl.raldarel.bics2.comm.soapservice.CLSoapDefinitions;
import nl.raldarel.bics2.comm.soapservice.ICLSoapService;
import nl.raldarel.bics2.comm.soapservice.WsMessage;
import nl.raldarel.bics2.common.access.config.IConfigDataService;
import nl.raldarel.bics2.common.access.reference.IReferenceQueryService;
import nl.raldarel.bics2.common.component.IComponentResources;
import nl.raldarel.bics2.common.entity.message.EMessageFormat;
import nl.raldarel.bics2.common.entity.message.EMessageType;
import nl.raldarel.bics2.common.entity.refdata.Provider;
import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.RequestMessage;
import nl.raldarel.embis.RequestMessagesInterface;
import nl.raldarel.embis.RequestMessagesPortType;
import nl.raldarel.embis.TypeMessageHeader;
import nl.raldarel.stubs.embis.EmbisStandIn;

import org.joda.time.DateTime;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageSenderTaskTest {

    /**
     * SOAP port of the program under test; soap() builds its WSDL URL from it.
     */
    private static final int PORT = 18110;

    /**
     * Must be the same SMTP port as in MAIL_ACCOUNT, or the program's mail would not reach the
     * GreenMail server that startMail() starts here.
     */
    private static final ServerSetup SMTP = new ServerSetup(18111, "localhost", ServerSetup.PROTOCOL_SMTP);

    /** Sender task every second, a failed entry again after 3 s (the task's own retry is after an abort only). */
    private static final String SETTINGS = "\"cl_mail_send\": {\"checkInterval\": \"PT1S\", \"retryInterval\":"
            + " \"PT1S\"}, \"cl_message_retry\": {\"retryInterval\": \"PT3S\"}, \"cl_message_config\": {"
            + "\"defaultSoapUrl\": \"http://localhost:18113/embis\"}";

    /**
     * A RUN-mode MAIL account. Only its SMTP port is served during these tests; nothing is started
     * on the POP3 port.
     */
    private static final String MAIL_ACCOUNT = "\"cl_home_account\": {\"runMode\": \"RUN\", \"accountType\": \"MAIL\","
            + " \"smtpServer\": {\"host\": \"localhost\", \"port\": 18111},"
            + " \"pop3Server\": {\"host\": \"localhost\", \"port\": 18112}}";

    /** Reads "select ..." of the queue entries of a message in one transaction of the program's database. */
    public interface Entries {
        /**
         * Only the select clause is passed in; entries() appends the from, the filter on the
         * message id and the ordering.
         */
        List<?> of(String select, String messageId);
    }

    @Test
    void writesQueuedMessageToTheDemoOutbox(@TempDir final Path dir) throws Exception {
        // No home account is configured here. The message is expected to end up as a file in the
        // demo outbox, with a [DEMO] line in the communication log.
        try (CommunicationLayerMain program = TestProgram.start(dir, PORT, "{" + SETTINGS + "}")) {
            WsMessage paxlst = new WsMessage("DEMO0001", ICLSoapService.ECLMessageType.PAXLST, "UNB+UNOA:2'UNZ+1'");
            soap().sendMessage("NLRTM01", paxlst, ICLSoapService.ECLMessageFormatType.EDIFACT, "NL", null);
            // The file is read only after the exchange reports DONE, so the content assertion
            // never races the writer.
            waitFor(() -> status(program, "DEMO0001") == EMessageExchangeStatus.DONE);
            assertEquals(paxlst.getContent(),
                    Files.readString(dir.resolve("demo/outbox/PAXLST_DEMO0001_BICS2_2.0.txt")));
            assertTrue(TestProgram.communicationLog(dir).contains("[DEMO] Message DEMO0001 sent"));
        }
    }

    @Test
    void sendsQueuedMessageByMail(@TempDir final Path dir) throws Exception {
        GreenMail mail = startMail();
        try (CommunicationLayerMain program = TestProgram.start(dir, PORT, "{" + SETTINGS + ", " + MAIL_ACCOUNT
                + ", \"cl_additional_recipients\": {\"entries\": [{\"messageType\": \"ERINOT\", \"nationality\":"
                + " \"NL\", \"providerId\": \"RWS\", \"recipients\": [\"global@localhost\"]}]},"
                + " \"cl_local_recipients\": {\"recipients\": [{\"messageType\": \"ERINOT\","
                + " \"emailAddress\": \"local@localhost\"}]}}")) {
            // Sent through the program's SOAP service with one cc. Together with the two
            // configured recipient lists, this gives the four recipients asserted below.
            soap().sendMessage("NLRTM01", erinot("MAIL0001"), ICLSoapService.ECLMessageFormatType.EDIFACT, "NL",
                    "cc@localhost");

            // This waits for at least one mail but asserts four. GreenMail keeps one received copy
            // per recipient, and all four arrive with the one send.
            assertTrue(mail.waitForIncomingEmail(10000, 1));
            assertEquals(4, mail.getReceivedMessages().length);
            MimeMessage received = mail.getReceivedMessages()[0];
            // Compared as a set, so the order of the recipient headers does not matter.
            assertEquals(Set.of("erinot@rws.localhost", "global@localhost", "local@localhost", "cc@localhost"),
                    Arrays.stream(received.getAllRecipients()).map(Address::toString).collect(Collectors.toSet()));
            assertEquals("skipper@localhost", received.getFrom()[0].toString());
            assertEquals("ERINOT MAIL0001 BICS2 2.0", received.getSubject());
            assertEquals(erinot("MAIL0001").getContent(), received.getContent().toString().trim());
            // A mail send ends in SENT, not the DONE seen in the demo outbox case.
            waitFor(() -> status(program, "MAIL0001") == EMessageExchangeStatus.SENT);
            // Exactly one queue entry exists, since all recipients share one mail.
            assertEquals(List.of(EMailQueueStatus.SENT), entries(program).of("select e.status", "MAIL0001"));
            String log = TestProgram.communicationLog(dir);
            assertTrue(log.contains("INFO CommunicationLayer: Message MAIL0001 sent"), log);
            // With a MAIL account configured, the demo path must not be taken at all.
            assertFalse(log.contains("[DEMO]"), log);
        } finally {
            mail.stop();
        }
    }

    @Test
    void mailFailuresFailTheMessageOrRetryItLater(@TempDir final Path dir) throws Exception {
        GreenMail mail = startMail();
        try (CommunicationLayerMain program = TestProgram.start(dir, PORT, "{" + SETTINGS + ", " + MAIL_ACCOUNT
                + "}")) {
            // One accessor is built and reused by every poll below.
            Entries entries = entries(program);
            // the account's password no longer matches
            mail.getUserManager().getUser("skipper").setPassword("changed");
            // Queued directly through the facade without a cc, so only one recipient is involved.
            queue(program, "FAIL0001");
            waitFor(() -> status(program, "FAIL0001") == EMessageExchangeStatus.FAILED);
            // The password is restored so that the later parts of this test can log in again.
            mail.getUserManager().getUser("skipper").setPassword("secret");
            assertEquals(List.of(EMailQueueStatus.FAILED), entries.of("select e.status", "FAIL0001"));
            // GreenMail answers 501 to a RCPT it cannot parse
            queue(program, "FAIL0002", "\"x>y\"@localhost");
            waitFor(() -> status(program, "FAIL0002") == EMessageExchangeStatus.FAILED);
            String log = TestProgram.communicationLog(dir);
            assertTrue(log.contains("message FAIL0001 failed: AUTHENTICATION_FAILED"), log);
            assertTrue(log.contains("message FAIL0002 failed: MESSAGE_REJECTED"), log);

            // With no SMTP server running, the next send fails to connect. That failure is
            // expected to be retried, not to fail the message.
            mail.stop();
            queue(program, "FAIL0003");
            // Status and failure count are concatenated into one string, so a single list
            // comparison checks both; a retried entry reads "SCHEDULED 1".
            String failure = "select concat(e.status, ' ', e.failureCount)";
            waitFor(() -> entries.of(failure, "FAIL0003").equals(List.of("SCHEDULED 1")));
            // The variable is reassigned so that the finally block stops the running server, not
            // the one already stopped.
            mail = startMail();
            // The failure time was stored when the send failed. Reading it after the restart still
            // gives that moment.
            DateTime failedAt = (DateTime) entries.of("select e.messageExchange.lastFailureDateTime", "FAIL0003")
                    .get(0);
            assertNotNull(failedAt);
            waitFor(() -> status(program, "FAIL0003") == EMessageExchangeStatus.SENT);
            assertEquals(List.of("SENT 1"), entries.of(failure, "FAIL0003"));
            DateTime sentAt = (DateTime) entries.of("select e.sentDateTime", "FAIL0003").get(0);
            // The cl_message_retry interval is PT3S. If the failure happened at time t, the
            // successful send must be at t + 3 s or later, even though the sender checks every
            // second.
            assertFalse(sentAt.isBefore(failedAt.plusSeconds(3)), sentAt + " " + failedAt);
            // Only the retried send arrives on the new server, with one recipient.
            assertEquals(1, mail.getReceivedMessages().length);
        } finally {
            mail.stop();
        }
    }

    @Test
    void publishesToEmbisPerRecipientOrFailsTheExchange(@TempDir final Path dir) throws Exception {
        // The password key must be set before the program starts.
        System.setProperty("bics2.passwordKey", "test-key");
        EmbisStandIn embis = EmbisStandIn.start(18113, "skipper:changed");
        try (CommunicationLayerMain program = TestProgram.start(dir, PORT, "{" + SETTINGS + ", \"cl_home_account\": "
                + "{\"runMode\": \"RUN\", \"accountType\": \"WEBSERVICE\", \"password\": \"secret\"}}")) {
            Entries entries = entries(program);
            queue(program, "SOAP0001", "cc@localhost");
            waitFor(() -> status(program, "SOAP0001") == EMessageExchangeStatus.FAILED);
            // There is one entry per recipient, ordered by primary key. The first recipient's
            // failure fails the exchange and cancels the cc entry that follows it.
            assertEquals(List.of(EMailQueueStatus.FAILED, EMailQueueStatus.CANCELLED),
                    entries.of("select e.status", "SOAP0001"));
            assertTrue(TestProgram.communicationLog(dir).contains("message SOAP0001 failed: AUTHENTICATION_FAILED"));

            // Restarted on the same port, this time with the configured password, so the following
            // sends can authenticate.
            embis.close();
            embis = EmbisStandIn.start(18113, "skipper:secret");
            // an empty message is one the stand-in cannot accept: result code 1
            queueContent(program, "SOAP0003", "", "cc@localhost");
            waitFor(() -> status(program, "SOAP0003") == EMessageExchangeStatus.FAILED);
            assertEquals(List.of(EMailQueueStatus.FAILED, EMailQueueStatus.CANCELLED),
                    entries.of("select e.status", "SOAP0003"));
            assertTrue(TestProgram.communicationLog(dir).contains("message SOAP0003 failed: MESSAGE_REJECTED"));
            // Sent through the SOAP service instead of queue(), so the path from the web service
            // to the sender is covered too.
            soap().sendMessage("NLRTM01", erinot("SOAP0002"), ICLSoapService.ECLMessageFormatType.EDIFACT, "NL",
                    "cc@localhost");
            waitFor(() -> status(program, "SOAP0002") == EMessageExchangeStatus.SENT);
            // Each recipient gets its own publication, addressed to that recipient.
            for (String receiver : List.of("cc@localhost", "erinot@rws.localhost")) {
                List<PublicationMessage> held = heldBy(receiver);
                assertEquals(1, held.size(), receiver);
                TypeMessageHeader header = held.get(0).getPublicationHeader();
                // Sender, receiver, id, type code and version are collected into one list, so a
                // single assertion checks them all.
                assertEquals(List.of("NLBICS2", receiver, "SOAP0002", 1000, "1.2"), List.of(header.getSender(),
                        header.getReceiver(), header.getMessageId(), header.getMessageTypeCode().intValue(),
                        header.getMessageTypeVersionnumber()));
                assertTrue(header.getAuthentication().startsWith("<Type>siam-up</Type>\n<Id>skipper</Id>"));
                assertEquals(erinot("SOAP0002").getContent(), held.get(0).getPublicationPayload());
            }
        } finally {
            embis.close();
        }
    }

    /** The publications the EMBIS stand-in holds for a receiver, requested as that receiver (action 1). */
    private static List<PublicationMessage> heldBy(final String receiver) {
        RequestMessagesPortType port = new RequestMessagesInterface().getRequestMessagesPortType();
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                "http://localhost:18113/embis/RequestMessages");
        RequestMessage request = new RequestMessage();
        request.setRequestHeader(new TypeMessageHeader());
        request.getRequestHeader().setSender(receiver);
        request.getRequestHeader().setAuthentication(SoapUtil.createAuthentication("skipper", "secret"));
        request.setReqAction(BigInteger.ONE);
        return port.requestMessages(request).getResultData().getResultMessages().getMessages();
    }

    private static GreenMail startMail() {
        // The user registered here is the one the program logs in as. The failure test changes its
        // password on this user.
        GreenMail mail = new GreenMail(SMTP);
        mail.start();
        mail.setUser("skipper@localhost", "skipper", "secret");
        return mail;
    }

    private static ICLSoapService soap() throws Exception {
        // The WSDL is fetched from the running program, so soap() works only while the program is
        // up.
        return Service.create(new URL("http://localhost:" + PORT + "/bics2/cl_soap/v1?wsdl"),
                new QName(CLSoapDefinitions.TARGETNAMESPACE, CLSoapDefinitions.SERVICENAME))
                .getPort(ICLSoapService.class);
    }

    private static WsMessage erinot(final String messageId) {
        // The content ends with the message id, so each id gives different content that the
        // assertions can match.
        return new WsMessage(messageId, ICLSoapService.ECLMessageType.ERINOT,
                "UNB+UNOA:2+BICS2TEST+RWS'UNH+1+IFTDGN:D:98B:UN:ERI12'UNT+2+1'UNZ+1+" + messageId + "'");
    }

    /** Queues an ERINOT for RWS as the reporting handlers do: source AM, so the outcome is notified. */
    private static void queue(final CommunicationLayerMain program, final String messageId, final String... cc) {
        // Uses the same ERINOT content that the SOAP path sends, so mail and SOAP results can be
        // compared alike.
        queueContent(program, messageId, erinot(messageId).getContent(), cc);
    }

    private static void queueContent(final CommunicationLayerMain program, final String messageId, final String content,
            final String... cc) {
        // RWS is looked up in the program's reference data, not built by the test.
        Provider rws = program.getInjector().getInstance(IReferenceQueryService.class).findProviderById("RWS");
        // Asserts that the facade accepts the message. With no cc, the varargs become an empty
        // list.
        assertTrue(program.getInjector().getInstance(IExternalMessageFacade.class).sendMessage(
                new MessageExchange(EMessageSource.AM, new Message(EMessageFormat.EDIFACT, EMessageType.ERINOT,
                        messageId, content)),
                SendMessageConfig.load(program.getInjector().getInstance(IConfigDataService.class)), rws, "NL",
                List.of(cc)));
    }

    private static EMessageExchangeStatus status(final CommunicationLayerMain program, final String messageId) {
        MessageExchange exchange = program.getInjector().getInstance(IExternalMessageFacade.class)
                .getMessageExchange(messageId);
        // A null result while the exchange is not stored yet lets waitFor's comparisons stay false
        // instead of throwing.
        return exchange == null ? null : exchange.getStatus();
    }

    private static Entries entries(final CommunicationLayerMain program) {
        // Each call of the returned Entries runs its query in a transaction of the program's own
        // database. Ordering by primary key makes lists come back in the order the entries were
        // created.
        return program.getInjector().getInstance(IComponentResources.class).createAccessor(
                tx -> (select, id) -> tx.getSession().createQuery(select + " from EriMailQueueEntry e where"
                        + " e.messageExchange.request.messageId = :id order by e.primaryKey")
                        .setParameter("id", id).list(), Entries.class);
    }

    private static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Checks up to 100 times, 100 ms apart, so about 10 s in all.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
        // The condition is evaluated once more, so a timeout fails the test instead of passing
        // silently.
        assertTrue(condition.getAsBoolean());
    }
}
