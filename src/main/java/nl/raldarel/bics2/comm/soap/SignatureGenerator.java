package nl.raldarel.bics2.comm.soap;

import com.google.common.base.Preconditions;

import java.io.StringWriter;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.util.List;

import javax.xml.bind.JAXBException;
import javax.xml.crypto.MarshalException;
import javax.xml.crypto.dsig.CanonicalizationMethod;
import javax.xml.crypto.dsig.DigestMethod;
import javax.xml.crypto.dsig.Reference;
import javax.xml.crypto.dsig.SignatureMethod;
import javax.xml.crypto.dsig.SignedInfo;
import javax.xml.crypto.dsig.Transform;
import javax.xml.crypto.dsig.XMLSignatureException;
import javax.xml.crypto.dsig.XMLSignatureFactory;
import javax.xml.crypto.dsig.dom.DOMSignContext;
import javax.xml.crypto.dsig.keyinfo.KeyInfo;
import javax.xml.crypto.dsig.keyinfo.KeyInfoFactory;
import javax.xml.crypto.dsig.spec.C14NMethodParameterSpec;
import javax.xml.crypto.dsig.spec.TransformParameterSpec;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/** Signs messages with an enveloped W3C XML signature (RSA-SHA256, exclusive c14n) made with a key pair. */
public final class SignatureGenerator {

    /** The key pair: the private key signs, the public key goes into the signature's KeyInfo. */
    private final KeyPair keyPair;

    /**
     * Creates a new {@link SignatureGenerator}.
     *
     * @param keyPair
     *            the key pair to sign with
     */
    public SignatureGenerator(KeyPair keyPair) {
        // A null key pair fails here, so it cannot fail later during signing.
        this.keyPair = Preconditions.checkNotNull(keyPair);
    }

    /**
     * Marshals the message and adds an enveloped signature over it as the last child of its root element.
     *
     * @param <T> the type of the message
     * @param message
     *            the message to sign
     * @param messageClass
     *            the class representing the message
     * @return the signed message as XML
     * @throws GeneralSecurityException
     *             in case the message could not be marshalled or signed
     */
    public <T> String generateSignature(T message, Class<T> messageClass) throws GeneralSecurityException {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Namespace awareness is needed because XML signature and exclusive canonicalization
            // work on namespace-qualified nodes.
            documentBuilderFactory.setNamespaceAware(true);
            Document doc = documentBuilderFactory.newDocumentBuilder().newDocument();
            // Marshalling fills the empty document, giving it the root element that the signature
            // is attached to below.
            RegisterXmlUtil.create(messageClass).marshallObject(message, doc);

            XMLSignatureFactory factory = XMLSignatureFactory.getInstance("DOM");
            // The empty URI references the whole document. The enveloped transform leaves the
            // signature element out of the digest, so inserting it afterwards does not change the
            // signed content. Exclusive canonicalization then fixes the byte form before SHA-256
            // is applied.
            Reference reference = factory.newReference("", factory.newDigestMethod(DigestMethod.SHA256, null),
                    List.of(factory.newTransform(Transform.ENVELOPED, (TransformParameterSpec) null),
                            factory.newTransform(CanonicalizationMethod.EXCLUSIVE, (TransformParameterSpec) null)),
                    null, null);
            // Unknown algorithm URIs throw checked GeneralSecurityException subtypes here; they
            // are not caught below and reach the caller unchanged.
            SignedInfo signedInfo = factory.newSignedInfo(
                    factory.newCanonicalizationMethod(CanonicalizationMethod.EXCLUSIVE, (C14NMethodParameterSpec) null),
                    factory.newSignatureMethod(SignatureMethod.RSA_SHA256, null), List.of(reference));
            KeyInfoFactory keyInfoFactory = factory.getKeyInfoFactory();
            // Only the public key goes into KeyInfo, so a verifier can check the signature without
            // another key source.
            KeyInfo keyInfo = keyInfoFactory.newKeyInfo(List.of(keyInfoFactory.newKeyValue(keyPair.getPublic())));
            // The signature is appended as the last child of the root element of the marshalled
            // message.
            DOMSignContext signContext = new DOMSignContext(keyPair.getPrivate(), doc.getDocumentElement());
            // Signature elements get the ds prefix rather than redeclaring the default namespace
            // of the message.
            signContext.setDefaultNamespacePrefix("ds");
            factory.newXMLSignature(signedInfo, keyInfo).sign(signContext);

            StringWriter writer = new StringWriter();
            // Serialised with default transformer settings; the signed bytes must not be
            // reformatted after this point.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (JAXBException | ParserConfigurationException | MarshalException | XMLSignatureException
                | TransformerException e) {
            // XML and JAXB failures are wrapped so callers handle a single checked exception, with
            // the cause kept.
            throw new GeneralSecurityException("Could not sign the " + messageClass.getSimpleName(), e);
        }
    }
}
