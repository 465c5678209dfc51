/*
 * Integration tests of the organisation's signing keys as the program generates, registers and
 * renews them. Each test starts the program with a migration config whose meldId pattern decides
 * whether a key pair is made at all. Port 18131 is served by the EmbisStandIn or, for server
 * errors, by a plain HttpServer that answers 503. The key tasks are run by hand through run(), and
 * their effect is read back through ILocalAuthKeyConfigFacade and HQL selects on
 * LocalAuthKeyConfig. The first test follows one key from generation through manual registration
 * and signed EMBIS traffic to its renewal. The second covers a meldId that matches no migration
 * entry, a server error, and a refused renewal.
 */
package nl.raldarel.bics2.comm.soap;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.interfaces.RSAPublicKey;
import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;

import javax.xml.namespace.QName;
import javax.xml.ws.BindingProvider;
import javax.xml.ws.Service;

import nl.raldarel.bics2.comm.host.CommunicationLayerMain;
import nl.raldarel.bics2.comm.host.TestProgram;
import nl.raldarel.bics2.comm.soapservice.CLSoapDefinitions;
import nl.raldarel.bics2.comm.soapservice.ICLSoapService;
import nl.raldarel.bics2.comm.soapservice.WsMessage;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.component.IComponentResources;
import nl.raldarel.bics2.common.component.TaskBase;
import nl.raldarel.bics2.common.config.Bics2Uuid;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.raldarel.bics2.common.web.authorization.IRegistrationMessageBuilder;
import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.PublishMessageInterface;
import nl.raldarel.embis.PublishMessagePortType;
import nl.raldarel.embis.RequestMessage;
import nl.raldarel.embis.RequestMessagesInterface;
import nl.raldarel.embis.TypeMessageHeader;
import nl.raldarel.stubs.embis.EmbisStandIn;
import nl.technolution.core.scheduler.AbortException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The organisation's signing keys as the program runs them against the EMBIS/registration stand-in. */
class AuthKeyJobTest {

    private static final int PORT = 18130;

    /**
     * Base of both the EMBIS service URLs and the registration URL; start(), post() and port() all
     * build on it.
     */
    private static final String EMBIS = "http://localhost:18131";

    /**
     * Used as migrationRequiredByDate in start(). The pending manual registration date is expected
     * to equal this instant.
     */
    private static final String MIGRATION_DATE = "2031-01-01T00:00:00+01:00[Europe/Amsterdam]";

    /** An HQL select in one transaction of the program's database. */
    public interface Select {
        /**
         * Runs the query in one transaction of the program's database and returns its rows.
         */
        List<?> of(String hql);
    }

    @Test
    void firstKeyIsRegisteredSignsEmbisMessagesAndIsRenewed(@TempDir final Path dir) throws Exception {
        try (EmbisStandIn embis = EmbisStandIn.start(18131, "rws:rwspw", "NLBICS2=BICS2TEST");
                CommunicationLayerMain program = start(dir, "BICS2.*")) {
            ILocalAuthKeyConfigFacade facade = program.getInjector().getInstance(ILocalAuthKeyConfigFacade.class);
            // 1. the key task's first run at the start: a new pair, to be registered by hand before the migration date
            await(() -> facade.getForOrganisation() != null && facade.getForOrganisation().getNewKeyPair() != null);
            KeyPair first = facade.getForOrganisation().getNewKeyPair().getKeyPair();
            // 2048 bits, matching the RSA2048 key type that the registration request declares.
            assertEquals(2048, ((RSAPublicKey) first.getPublic()).getModulus().bitLength());
            // A key has been generated but not yet registered, so manual registration is due by
            // the migration date.
            assertEquals(List.of(ZonedDateTime.parse(MIGRATION_DATE).toInstant()), registerBefore(program));

            // 2. the manual first registration
            IRegistrationMessageBuilder builder = program.getInjector().getInstance(IRegistrationMessageBuilder.class);
            String request = builder.createRegistrationRequestMessage(URI.create("http://localhost:18130/done"));
            String uuid = program.getInjector().getInstance(IConfigQueryService.class).getLocalConfig(Bics2Uuid.class)
                    .getUuid();
            for (String part : List.of("<MeldId>BICS2TEST</MeldId>", "<InstanceId>" + uuid + "</InstanceId>",
                    "<KeyType>RSA2048</KeyType>", "<ReturnUrl>http://localhost:18130/done</ReturnUrl>")) {
                assertTrue(request.contains(part), request);
            }
            ZonedDateTime validUntil = ZonedDateTime.parse(element(request, "ValidUntil"));
            // keyValidityDuration is P30D. For example, a request made on day d must be valid
            // until d + 30 days at the same time of day.
            assertEquals(ZonedDateTime.parse(element(request, "RequestDateTime")).plusDays(30), validUntil);
            String answer = post(request);
            assertTrue(builder.parseResponse(answer).isSuccess(), answer);
            assertEquals(first.getPublic(), embis.registeredKey("BICS2TEST"));
            // Confirming the registration moves the new pair into the current slot and clears the
            // pending registration date.
            facade.confirmRegistrationForOrganisation(validUntil);
            LocalAuthKeyConfig config = facade.getForOrganisation();
            assertEquals(first.getPublic(), config.getCurrentKeyPair().getKeyPair().getPublic());
            assertNull(config.getNewKeyPair());
            // Compared as a duration, not with equals, so only the instant counts and not the zone
            // of the two values.
            assertTrue(Duration.between(validUntil, config.getCurrentKeyPairValidUntil()).abs().toMillis() < 1);
            assertEquals(List.of(), registerBefore(program));

            // 3. EMBIS publications and requests (retrieve and delete) signed with it
            ICLSoapService cl = Service.create(new URL("http://localhost:18130/bics2/cl_soap/v1?wsdl"), new QName(
                    CLSoapDefinitions.TARGETNAMESPACE, CLSoapDefinitions.SERVICENAME)).getPort(ICLSoapService.class);
            // Sent through the program's SOAP service; the program signs the publication with the
            // current key.
            cl.sendMessage("NLRTM01", new WsMessage("M1", ICLSoapService.ECLMessageType.ERINOT,
                    "UNB+UNOC:3+NLBICS2+RWS+241201:1200+M1'UNZ+0+M1'"), ICLSoapService.ECLMessageFormatType.EDIFACT,
                    "NL", null);
            await(() -> !held("erinot@rws.localhost").isEmpty());
            PublicationMessage publication = held("erinot@rws.localhost").get(0);
            // A signed publication carries the XMLDSIG marker as its authentication, with a
            // Signature element in place of a password.
            assertEquals(SoapUtil.XMLDSIG_AUTHENTICATION, publication.getPublicationHeader().getAuthentication());
            assertEquals("Signature", ((org.w3c.dom.Element) publication.getAny()).getLocalName());
            // A response published as RWS to NLBICS2 that refers to M1, so the program can match
            // it to that message.
            PublicationMessage response = new PublicationMessage();
            response.setPublicationHeader(header("RWS", "NLBICS2"));
            response.setPublicationPayload("UNB+UNOC:3+RWS+NLBICS2+241201:1200+R1'UNH+R1+APERAK:D:98B:UN:ERI12'"
                    + "BGM+962+R1+9+AP'RFF+ACW:M1'UNT+4+R1'UNZ+1+R1'");
            PublishMessagePortType publish = port(new PublishMessageInterface().getPublishMessagePortType(),
                    "PublishMessage");
            assertEquals(BigInteger.ZERO, publish.publishMessage(response).getResultData().getResultCode());
            await(() -> cl.getMessageStatus("M1") == ICLSoapService.ECLMessageStatus.RECEIVED_RESPONSE);
            // The publication held for NLBICS2 disappears only once the program has retrieved it
            // and deleted it with a signed request.
            await(() -> held("NLBICS2").isEmpty());

            // 4. within the refresh margin: a new pair, registered by a request signed with the current key
            run(program, AuthKeyGeneratorTask.class);
            KeyPair second = facade.getForOrganisation().getNewKeyPair().getKeyPair();
            // While the current key is valid, a new pair needs no manual registration.
            assertEquals(List.of(), registerBefore(program), "the current key is still valid");
            run(program, KeyRenewalTask.class);
            assertEquals(second.getPublic(), embis.registeredKey("BICS2TEST"));
            config = facade.getForOrganisation();
            assertEquals(second.getPublic(), config.getCurrentKeyPair().getKeyPair().getPublic());
            assertNull(config.getNewKeyPair());
            assertTrue(config.getCurrentKeyPairValidUntil().isAfter(validUntil));
            // After renewal, only the new pair remains stored.
            assertEquals(List.of(1L), select(program, "select count(k) from KeyPairEntry k"), "old pair deleted");
        }
    }

    @Test
    void noMatchingMigrationServerErrorsAndRefusals(@TempDir final Path dir) throws Exception {
        // A separate directory, so nothing from this program carries into the next start. "NL.*"
        // does not match the BICS2TEST meldId.
        try (CommunicationLayerMain program = start(Files.createDirectories(dir.resolve("other")), "NL.*")) {
            run(program, AuthKeyGeneratorTask.class);
            // Without a matching migration entry, no key config is created at all.
            assertNull(program.getInjector().getInstance(ILocalAuthKeyConfigFacade.class).getForOrganisation());
        }
        // Answers every request with status 503 and no body, which the renewal must treat as a
        // server error.
        HttpServer failing = HttpServer.create(new InetSocketAddress("localhost", 18131), 0);
        failing.createContext("/", exchange -> {
            exchange.sendResponseHeaders(503, -1);
            exchange.close();
        });
        failing.start();
        try (CommunicationLayerMain program = start(dir, "BICS2.*")) {
            ILocalAuthKeyConfigFacade facade = program.getInjector().getInstance(ILocalAuthKeyConfigFacade.class);
            await(() -> facade.getForOrganisation() != null && facade.getForOrganisation().getNewKeyPair() != null);
            // Confirming makes the first pair current. The next generator run then adds a new
            // pair, because the margin is longer than the validity.
            facade.confirmRegistrationForOrganisation(ZonedDateTime.now().plusDays(30));
            run(program, AuthKeyGeneratorTask.class);
            String keys = "select c.currentKeyPair.primaryKey, c.newKeyPair.primaryKey, c.manualRegistrationBefore,"
                    + " c.renewalErrorMessageEn, c.renewalErrorMessageNl, c.renewalErrorMessageDe,"
                    + " c.renewalErrorMessageFr from LocalAuthKeyConfig c";
            Object[] before = (Object[]) select(program, keys).get(0);
            // No manual registration is pending while a current key is valid.
            assertNull(before[2]);
            // a server error: nothing changes, the task tries again later
            assertThrows(AbortException.class, () -> run(program, KeyRenewalTask.class));
            failing.stop(0);
            // The server error left every key, date and error column unchanged.
            assertArrayEquals(before, (Object[]) select(program, keys).get(0));

            // refused: the stand-in knows another key for the meldId (here the new one, registered by hand)
            try (EmbisStandIn embis = EmbisStandIn.start(18131, "NLBICS2=BICS2TEST")) {
                post(program.getInjector().getInstance(IRegistrationMessageBuilder.class)
                        .createRegistrationRequestMessage(null));
                run(program, KeyRenewalTask.class);
            }
            Object[] after = (Object[]) select(program, keys).get(0);
            // Converted to an Instant so it compares equal to the parsed migration date whatever
            // zone it was stored with.
            after[2] = ((ZonedDateTime) after[2]).toInstant();
            // On refusal, both pairs stay in place, manual registration becomes due by the
            // migration date, and the error text is stored in four languages.
            assertEquals(List.of(before[0], before[1], ZonedDateTime.parse(MIGRATION_DATE).toInstant(),
                    "The request is not signed with the registered key.",
                    "Het verzoek is niet ondertekend met de geregistreerde sleutel.",
                    "Die Anfrage ist nicht mit dem registrierten Schlüssel signiert.",
                    "La demande n'est pas signée avec la clé enregistrée."), List.of(after));
        } finally {
            failing.stop(0);
        }
    }

    /**
     * RUN mode with a WEBSERVICE account on the stand-in; keys valid 30 days and renewed 60 days before their end,
     * so at once. The key tasks run at the start and then hourly: the test runs them itself.
     */
    private static CommunicationLayerMain start(final Path dir, final String meldIdRegexp) throws Exception {
        System.setProperty("bics2.passwordKey", "keys-test-key");
        // Mail send and retrieve checks of one or two seconds let the EMBIS round trip in the
        // first test finish well within await's limit.
        return TestProgram.start(dir, PORT, "{\"cl_home_account\": {\"runMode\": \"RUN\", \"accountType\": "
                + "\"WEBSERVICE\"}, \"cl_message_config\": {\"defaultSoapUrl\": \"" + EMBIS + "/embis\", "
                + "\"registerUrl\": \"" + EMBIS + "/hermes/register\", \"migrationConfig\": [{\"meldIdRegexp\": \""
                + meldIdRegexp + "\", \"migrationRequiredByDate\": \"" + MIGRATION_DATE + "\"}]}, \"auth_key_config\": "
                + "{\"keyValidityDuration\": \"P30D\", \"keyRefreshMargin\": \"P60D\", \"keyTaskExecuteInterval\": "
                + "\"PT1H\"}, \"cl_mail_send\": {\"checkInterval\": \"PT1S\"}, \"cl_message_retrieve\": "
                + "{\"quickCheckInterval\": \"PT1S\", \"checkInterval\": \"PT2S\"}}");
    }

    private static void run(final CommunicationLayerMain program, final Class<? extends TaskBase> task) {
        // Runs the injector's task on the test thread. False is taken as the normal outcome, and
        // an AbortException propagates to the caller's assertThrows.
        assertFalse(program.getInjector().getInstance(task).execute());
    }

    private static List<?> select(final CommunicationLayerMain program, final String hql) {
        return program.getInjector().getInstance(IComponentResources.class)
                .createAccessor(tx -> h -> tx.getSession().createQuery(h).list(), Select.class).of(hql);
    }

    private static List<?> registerBefore(final CommunicationLayerMain program) {
        // Only rows with a pending date are returned, as instants. An empty list means no manual
        // registration is due.
        return select(program, "select c.manualRegistrationBefore from LocalAuthKeyConfig c where"
                + " c.manualRegistrationBefore is not null").stream().map(d -> ((ZonedDateTime) d).toInstant()).toList();
    }

    private static String element(final String xml, final String name) {
        // Takes the text between the first opening and closing tag. The extra 2 skips "<" and ">";
        // for ValidUntil it starts 12 characters after the opening tag.
        return xml.substring(xml.indexOf("<" + name + ">") + name.length() + 2, xml.indexOf("</" + name + ">"));
    }

    /** Posts a registration request as the registration page does: form field data, the request in base64. */
    private static String post(final String request) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(EMBIS + "/hermes/register").openConnection();
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        // The request is base64-encoded, then URL-encoded as the value of the form field data.
        connection.getOutputStream().write(("data=" + URLEncoder.encode(Base64.getEncoder().encodeToString(
                request.getBytes(UTF_8)), UTF_8)).getBytes(UTF_8));
        // HttpURLConnection throws on an error status here, so a refused post fails the test.
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), UTF_8);
        }
    }

    /** The publications the stand-in holds for a receiver, requested (action 1) with account rws's password. */
    private static List<PublicationMessage> held(final String receiver) {
        RequestMessage request = new RequestMessage();
        request.setRequestHeader(header(receiver, receiver));
        request.setReqAction(BigInteger.ONE);
        return port(new RequestMessagesInterface().getRequestMessagesPortType(), "RequestMessages")
                .requestMessages(request).getResultData().getResultMessages().getMessages();
    }

    /**
     * Generic, so the caller keeps the typed port after the endpoint override.
     */
    private static <P> P port(final P port, final String service) {
        ((BindingProvider) port).getRequestContext().put(BindingProvider.ENDPOINT_ADDRESS_PROPERTY,
                EMBIS + "/embis/" + service);
        return port;
    }

    private static TypeMessageHeader header(final String sender, final String receiver) {
        TypeMessageHeader header = new TypeMessageHeader();
        // Every header uses message id R1, including the response published in the first test.
        header.setMessageId("R1");
        header.setSender(sender);
        header.setReceiver(receiver);
        // Password authentication for account rws, unlike the signed headers the program sends.
        header.setAuthentication(SoapUtil.createAuthentication("rws", "rwspw"));
        return header;
    }

    private static void await(final Callable<Boolean> condition) throws Exception {
        // Gives up after 30 s, checking every 200 ms. An exception thrown by the condition ends
        // the wait at once.
        long end = System.currentTimeMillis() + 30_000;
        while (!condition.call()) {
            assertFalse(System.currentTimeMillis() > end, "timed out");
            Thread.sleep(200);
        }
    }
}
