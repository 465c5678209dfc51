package nl.raldarel.bics2.comm.soap;

import com.google.common.base.Preconditions;

import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.time.Clock;
import java.time.ZonedDateTime;

import javax.xml.bind.JAXBException;
import javax.xml.ws.BindingProvider;

import nl.raldarel.bics2.common.access.comm.GlobalMessageConfig;
import nl.raldarel.bics2.common.access.comm.HomeAccountConfig;
import nl.raldarel.bics2.common.access.comm.ILocalAuthKeyConfigFacade;
import nl.raldarel.bics2.common.access.config.IConfigQueryService;
import nl.raldarel.bics2.common.entity.hermesauth.LocalAuthKeyConfig;
import nl.raldarel.embis.TypeMessageHeader;

/** A utility class handling the authentication for communicating with the ERI. */
public final class AuthenticationUtil {

    /** A {@link IConfigQueryService} to get local and global config properties. */
    private final IConfigQueryService configQueryService;

    /** A {@link ILocalAuthKeyConfigFacade} to get access to the local key config. */
    private final ILocalAuthKeyConfigFacade localAuthKeyConfigFacade;
    
    /** A {@link Clock} to get the date/time. */
    private final Clock clock;

    /**
     * Create a new {@link AuthenticationUtil}.
     * 
     * @param configQueryService
     *            the {@link IConfigQueryService} used to get the local and global configuration
     * @param localAuthKeyConfigFacade
     *            the {@link ILocalAuthKeyConfigFacade} used to get access to the local key configuration
     * @param clock
     *            the {@link Clock} used to get the current time
     */
    public AuthenticationUtil(IConfigQueryService configQueryService, ILocalAuthKeyConfigFacade localAuthKeyConfigFacade, Clock clock) {
        this.configQueryService = Preconditions.checkNotNull(configQueryService);
        this.localAuthKeyConfigFacade = Preconditions.checkNotNull(localAuthKeyConfigFacade);
        this.clock = Preconditions.checkNotNull(clock);
    }

    /**
     * Check if password is enabled.
     * 
     * @return {@code true} if password authentication is enabled
     */
    public boolean isPasswordEnabled() {
        LocalAuthKeyConfig keyConfig = localAuthKeyConfigFacade.getForOrganisation();
        // Password authentication stays on until a current key pair exists; a missing config or a
        // new pair alone still means password mode.
        return keyConfig == null || keyConfig.getCurrentKeyPair() == null;
    }

    /**
     * Set the authentication in the SOAP header.
     * 
     * @param header
     *            the header
     */
    public void setAuthenticationHeader(TypeMessageHeader header) {
        HomeAccountConfig config = configQueryService.getLocalConfig(HomeAccountConfig.class);
        if (isPasswordEnabled()) {
            // Password mode puts the home account's own credentials in the header.
            header.setAuthentication(SoapUtil.createAuthentication(config.getUsername(), config.getPassword()));
        } else {
            // Key mode only puts a marker in the header; the actual signature is added by
            // addSignature.
            header.setAuthentication(SoapUtil.XMLDSIG_AUTHENTICATION);
        }
    }

    /**
     * Set the bindings for the authentication header.
     * 
     * @param prov
     *            the {@link BindingProvider} used to communicate with the ERI
     */
    public void setAuthenticationBindings(BindingProvider prov) {
        // HTTP basic credentials come from the global config and are only set in password mode.
        if (isPasswordEnabled()) {
            GlobalMessageConfig messageConfig = configQueryService.getGlobalConfig(GlobalMessageConfig.class);
            prov.getRequestContext().put(BindingProvider.USERNAME_PROPERTY, messageConfig.getSoapUsername());
            prov.getRequestContext().put(BindingProvider.PASSWORD_PROPERTY, messageConfig.getSoapPassword());
        }
    }
    
    /**
     * Adds the signature to the supplied message. If password is enabled, this method returns the message unchanged.
     * @param <T> the type of request/response element
     * @param message
     *            the message to add the signature to
     * @param messageClass
     *            the class representing the message
     * @param xsdResource
     *            the XSD file to validate the created XML with
     * @return the supplied message, with the signature added in it
     * @throws JAXBException
     *             in case of problems marshalling or un-marshalling the message
     * @throws GeneralSecurityException
     *             in case of problems creating the signature
     * 
     */
    public <T> T addSignature(T message, Class<T> messageClass, String xsdResource) throws JAXBException, GeneralSecurityException {
        if (isPasswordEnabled()) {
            return message;
        }
        LocalAuthKeyConfig keyConfig = localAuthKeyConfigFacade.getForOrganisation();
        ZonedDateTime validUntil = keyConfig.getCurrentKeyPairValidUntil();
        // The current pair must be valid strictly after now; an IllegalArgumentException reports
        // whether it is missing or expired.
        Preconditions.checkArgument(validUntil != null && validUntil.isAfter(ZonedDateTime.now(clock)),
                "Expected current key pair to be still valid. " +
                        (validUntil == null ? "No key pair was set" : "Validity has ended " +
                                validUntil));
        KeyPair keyPair = Preconditions.checkNotNull(keyConfig.getCurrentKeyPair().getKeyPair());
        // The signature is produced on the marshalled XML, so header and payload must be complete
        // before this call.
        String signedAsString = new SignatureGenerator(keyPair).generateSignature(message, messageClass);
        // The signed XML is parsed again and validated against the XSD, giving a new object that
        // callers must use instead of the one passed in.
        return RegisterXmlUtil.create(messageClass).unmarshal(signedAsString, xsdResource);
    }

 
}
