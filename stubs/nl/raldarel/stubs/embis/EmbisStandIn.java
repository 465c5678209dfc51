// Stand-in for the EMBIS message broker (ERI) and the Hermes registration service, which cannot be had here.
package nl.raldarel.stubs.embis;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.GeneralSecurityException;
import java.security.PublicKey;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.XMLSignature;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMValidateContext;
import javax.xml.ws.Endpoint;
import javax.xml.ws.handler.Handler;

import nl.raldarel.bics2.common.access.config.type.PasswordCipher;
import nl.raldarel.bics2.install.external.Bics2Shared;
import nl.raldarel.embis.ObjectFactory;
import nl.raldarel.embis.PublicationMessage;
import nl.raldarel.embis.TypeMessageHeader;
import nl.raldarel.embis.TypeResultInfo;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in server on localhost: EMBIS {@code /embis/PublishMessage} and {@code /embis/RequestMessages} (SOAP) and the
 * Hermes registration service {@code /hermes/register} (HTTP POST {@code data=}). Accounts are given as
 * {@code user:password} (siam-up authentication) and {@code sender=meldId} (the EMBIS sender whose xmldsig signature is
 * checked against the key registered for that meldId; a sender without such a link is its own meldId).
 */
public final class EmbisStandIn implements AutoCloseable {

    private static final Logger LOG = LoggerFactory.getLogger(EmbisStandIn.class);

    /** Result error code read by SoapUtil.checkResult as an authentication failure. */
    static final int AUTHENTICATION_FAILED = 2100;

    private static final Pattern TAG = Pattern.compile("<(Type|Id|Value)>(.*?)</\\1>", Pattern.DOTALL);

    private final Map<String, String> passwords = new ConcurrentHashMap<>();
    private final Map<String, String> meldIds = new ConcurrentHashMap<>();
    final Map<String, PublicKey> keys = new ConcurrentHashMap<>();
    private final Map<String, List<PublicationMessage>> waiting = new ConcurrentHashMap<>();

    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Endpoint publishEndpoint;
    private final Endpoint requestEndpoint;

    private EmbisStandIn(int port, String... accounts) throws IOException {
        for (String account : accounts) {
            if (account.contains("=")) {
                meldIds.put(account.substring(0, account.indexOf('=')), account.substring(account.indexOf('=') + 1));
            } else {
                passwords.put(account.substring(0, account.indexOf(':')), account.substring(account.indexOf(':') + 1));
            }
        }
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.setExecutor(executor);
        publishEndpoint = publish(new EmbisPublishService(this), "/embis/PublishMessage");
        requestEndpoint = publish(new EmbisRequestService(this), "/embis/RequestMessages");
        server.createContext("/hermes/register", new HermesRegistrationHandler(this));
        server.start();
    }

    private Endpoint publish(Object implementor, String path) {
        Endpoint endpoint = Endpoint.create(implementor);
        endpoint.getBinding().setHandlerChain(List.<Handler>of(new MessageCopyHandler()));
        endpoint.publish(server.createContext(path));
        return endpoint;
    }

    /**
     * Starts the stand-in on localhost.
     *
     * @param port the port of the EMBIS and registration services
     * @param accounts {@code user:password} for siam-up and {@code sender=meldId} links for xmldsig
     * @return the running stand-in; close it to stop it
     * @throws IOException when the port cannot be opened
     */
    public static EmbisStandIn start(int port, String... accounts) throws IOException {
        return new EmbisStandIn(port, accounts);
    }

    /**
     * Starts the stand-in until the process is stopped. Arguments: port (default 8091), then accounts as for
     * {@link #start(int, String...)} (default {@code skipper:secret NLBICS2=BICS2TEST}, the built-in settings).
     *
     * @param args the arguments
     * @throws IOException when the port cannot be opened
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8091;
        String[] accounts = args.length > 1 ? Arrays.copyOfRange(args, 1, args.length)
                : new String[] {"skipper:secret", "NLBICS2=BICS2TEST"};
        start(port, accounts);
        System.out.println("EMBIS stand-in at http://localhost:" + port + "/embis (PublishMessage, RequestMessages), "
                + "registration at http://localhost:" + port + "/hermes/register; accounts " + Arrays.toString(accounts));
    }

    /**
     * @param meldId a meldId
     * @return the public key currently registered for it, or null
     */
    public PublicKey registeredKey(String meldId) {
        return keys.get(meldId);
    }

    /**
     * Checks the authentication in a message header.
     *
     * @param header the header
     * @param message the message element as received (for the xmldsig signature)
     * @return null when authenticated, else the reason
     */
    String checkAuthentication(TypeMessageHeader header, Element message) {
        Map<String, String> fields = new HashMap<>();
        Matcher matcher = TAG.matcher(header.getAuthentication() == null ? "" : header.getAuthentication());
        while (matcher.find()) {
            fields.put(matcher.group(1), matcher.group(2));
        }
        try {
            if ("siam-up".equals(fields.get("Type"))) {
                String password = passwords.get(fields.getOrDefault("Id", ""));
                return password != null && password.equals(
                        PasswordCipher.decrypt(fields.getOrDefault("Value", ""), Bics2Shared.getPasswordKey()))
                        ? null : "Unknown account or wrong password: " + fields.get("Id");
            }
            if ("xmldsig".equals(fields.get("Type"))) {
                String meldId = meldIds.getOrDefault(String.valueOf(header.getSender()), header.getSender());
                PublicKey key = meldId == null ? null : keys.get(meldId);
                if (key == null) {
                    return "No key registered for sender " + header.getSender();
                }
                return verify(message, key) ? null : "Signature not valid for sender " + header.getSender();
            }
            return "Unknown authentication type " + fields.get("Type");
        } catch (GeneralSecurityException | RuntimeException e) {
            return "Authentication failed: " + e;
        }
    }

    /**
     * @param root an element with an enveloped signature (URI="") as its child
     * @param key the key to check it with
     * @return whether there is a signature and it is valid with the key
     * @throws GeneralSecurityException when the signature cannot be read
     */
    static boolean verify(Element root, PublicKey key) throws GeneralSecurityException {
        NodeList signatures = root.getElementsByTagNameNS(XMLSignature.XMLNS, "Signature");
        if (signatures.getLength() == 0) {
            return false;
        }
        DOMValidateContext context = new DOMValidateContext(key, signatures.item(0));
        try {
            return XMLSignatureFactory.getInstance("DOM").unmarshalXMLSignature(context).validate(context);
        } catch (MarshalException | XMLSignatureException e) {
            throw new GeneralSecurityException(e);
        }
    }

    /**
     * @param code the result code
     * @param errorCode the error code, or null (sent as nil)
     * @param text the result text
     * @return the result info
     */
    static TypeResultInfo result(int code, Integer errorCode, String text) {
        TypeResultInfo info = new TypeResultInfo();
        info.setResultCode(BigInteger.valueOf(code));
        info.setResultErrorcode(new ObjectFactory().createTypeResultInfoResultErrorcode(
                errorCode == null ? null : BigInteger.valueOf(errorCode)));
        info.setResultText(text);
        LOG.info("EMBIS result {} {} {}", code, errorCode, text);
        return info;
    }

    /** Stops the services. */
    @Override
    public void close() {
        publishEndpoint.stop();
        requestEndpoint.stop();
        server.stop(0);
        executor.shutdownNow();
    }

    /**
     * @param receiver a receiver
     * @return the messages waiting for it (a live list)
     */
    List<PublicationMessage> waitingFor(String receiver) {
        return waiting.computeIfAbsent(receiver, r -> new CopyOnWriteArrayList<>());
    }
}
