// Stand-in for the EMBIS message broker (ERI) and the Hermes registration service, which cannot be had here.
package nl.raldarel.stubs.embis;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.StringReader;
import java.math.BigInteger;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.Base64;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.parsers.DocumentBuilderFactory;

import nl.raldarel.bics2.comm.soap.RegisterXmlUtil;
import nl.raldarel.bics2.xml.embis.registration.request.RegistrationRequestMessage;
import nl.raldarel.bics2.xml.embis.registration.request.TypeRegistrationRequest;
import nl.raldarel.bics2.xml.embis.registration.response.RegistrationResponseMessage;
import nl.raldarel.bics2.xml.embis.registration.response.TypeErrorMessage;
import nl.raldarel.bics2.xml.embis.registration.response.TypeRegistrationResponse;
import nl.raldarel.bics2.xml.embis.registration.response.TypeResult;
import nl.raldarel.bics2.xml.embis.registration.xmldsig.RSAKeyValue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.InputSource;

/**
 * Hermes registration: POST form field {@code data} = base64 of a RegistrationRequestMessage, signed with the key
 * registered for its meldId (a meldId without a key yet is the manual first registration: no signature checked).
 * Records the request's public key for the meldId and answers a URL-encoded RegistrationResponseMessage: OK, or NOK
 * with an error message per language.
 */
final class HermesRegistrationHandler implements HttpHandler {

    private static final Logger LOG = LoggerFactory.getLogger(HermesRegistrationHandler.class);

    private static final String REQUEST_XSD = "EMBIS_Registration_Request_Message.xsd";

    private final EmbisStandIn standIn;

    HermesRegistrationHandler(EmbisStandIn standIn) {
        this.standIn = standIn;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(405, -1);
            exchange.close();
            return;
        }
        RegistrationResponseMessage response;
        try {
            response = register(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            Throwable cause = e;
            while (cause.getMessage() == null && cause.getCause() != null) {
                cause = cause.getCause();
            }
            String detail = ": " + cause.getMessage();
            LOG.info("Malformed registration request{}", detail);
            response = nok("The registration request is malformed" + detail, "Het registratieverzoek is ongeldig"
                    + detail, "Die Registrierungsanfrage ist ungültig" + detail,
                    "La demande d'enregistrement est invalide" + detail);
        }
        try {
            byte[] answer = URLEncoder.encode(RegisterXmlUtil.create(RegistrationResponseMessage.class)
                    .marshallObject(response), StandardCharsets.UTF_8).getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().add("Content-Type", "text/plain; charset=UTF-8");
            exchange.sendResponseHeaders(200, answer.length);
            exchange.getResponseBody().write(answer);
        } catch (JAXBException e) {
            throw new IOException(e);
        } finally {
            exchange.close();
        }
    }

    private RegistrationResponseMessage register(String form) throws Exception {
        String data = null;
        for (String field : form.split("&")) {
            if (field.startsWith("data=")) {
                data = URLDecoder.decode(field.substring("data=".length()), StandardCharsets.UTF_8);
            }
        }
        if (data == null) {
            throw new IllegalArgumentException("no form field data");
        }
        String xml = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        TypeRegistrationRequest request = RegisterXmlUtil.create(RegistrationRequestMessage.class)
                .unmarshal(xml, REQUEST_XSD).getRegistrationRequest();
        PublicKey newKey = rsaKey(request.getPublicKey().getContent());
        PublicKey currentKey = standIn.keys.get(request.getMeldId());
        if (currentKey != null) {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            if (!EmbisStandIn.verify(factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml)))
                    .getDocumentElement(), currentKey)) {
                LOG.info("Registration for {} refused: not signed with the registered key", request.getMeldId());
                return nok("The request is not signed with the registered key.",
                        "Het verzoek is niet ondertekend met de geregistreerde sleutel.",
                        "Die Anfrage ist nicht mit dem registrierten Schlüssel signiert.",
                        "La demande n'est pas signée avec la clé enregistrée.");
            }
        }
        standIn.keys.put(request.getMeldId(), newKey);
        LOG.info("Registered a new key for meldId {} ({}, valid until {})", request.getMeldId(), request.getKeyType(),
                request.getValidUntil());
        RegistrationResponseMessage response = new RegistrationResponseMessage();
        response.setRegistrationResponse(new TypeRegistrationResponse());
        response.getRegistrationResponse().setResult(TypeResult.OK);
        return response;
    }

    private static PublicKey rsaKey(java.util.List<Object> keyValue) throws Exception {
        for (Object content : keyValue) {
            Object value = content instanceof JAXBElement ? ((JAXBElement<?>) content).getValue() : content;
            if (value instanceof RSAKeyValue) {
                RSAKeyValue rsa = (RSAKeyValue) value;
                return KeyFactory.getInstance("RSA").generatePublic(new RSAPublicKeySpec(
                        new BigInteger(1, rsa.getModulus()), new BigInteger(1, rsa.getExponent())));
            }
        }
        throw new IllegalArgumentException("no RSAKeyValue in PublicKey");
    }

    private static RegistrationResponseMessage nok(String en, String nl, String de, String fr) {
        RegistrationResponseMessage response = new RegistrationResponseMessage();
        response.setRegistrationResponse(new TypeRegistrationResponse());
        response.getRegistrationResponse().setResult(TypeResult.NOK);
        String[][] messages = {{"en", en}, {"nl", nl}, {"de", de}, {"fr", fr}};
        for (String[] message : messages) {
            TypeErrorMessage error = new TypeErrorMessage();
            error.setLanguage(message[0]);
            error.setValue(message[1]);
            response.getRegistrationResponse().getErrorMessages().add(error);
        }
        return response;
    }
}
