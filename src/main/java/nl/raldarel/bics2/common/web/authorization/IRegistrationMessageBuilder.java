package nl.raldarel.bics2.common.web.authorization;

import java.net.URI;
import java.security.GeneralSecurityException;

import javax.xml.bind.JAXBException;

/**
 * Builds the registration request for the public key of this installation and reads the answer.
 */
public interface IRegistrationMessageBuilder {

    /**
     * @param returnUrl the address the registration service returns the user to, or {@code null}
     * @return the registration request as XML text
     * @throws GeneralSecurityException when the public key cannot be read
     * @throws JAXBException when the request cannot be written
     */
    String createRegistrationRequestMessage(URI returnUrl) throws GeneralSecurityException, JAXBException;

    /**
     * @param data the (URL-encoded) registration response XML
     * @return the outcome of the registration
     * @throws JAXBException when the response cannot be read
     */
    ResponseMessage parseResponse(String data) throws JAXBException;
}
