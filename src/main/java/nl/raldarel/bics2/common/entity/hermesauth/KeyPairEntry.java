package nl.raldarel.bics2.common.entity.hermesauth;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Lob;
import javax.persistence.Table;

import nl.raldarel.bics2.common.entity.BaseEntity;

/**
 * A HERMES-AUTH key pair, stored as the encoded public key (X.509) and private key (PKCS#8).
 */
@Entity
@Table(name = "key_pair_entry")
public class KeyPairEntry extends BaseEntity {

    /** The key algorithm, e.g. "RSA". */
    @Column(nullable = false)
    private String keyAlgorithm;

    /** The key size in bits. */
    @Column(nullable = false)
    private int keyLength;

    /**
     * Holds the X.509 SubjectPublicKeyInfo encoding that getKeyPair decodes.
     */
    @Lob
    @Column(nullable = false)
    private byte[] publicKey;

    /**
     * Holds the PKCS#8 encoding; getKeyPair reads these bytes as they are.
     */
    @Lob
    @Column(nullable = false)
    private byte[] privateKey;

    public String getKeyAlgorithm() {
        return keyAlgorithm;
    }

    public void setKeyAlgorithm(final String keyAlgorithm) {
        this.keyAlgorithm = keyAlgorithm;
    }

    public int getKeyLength() {
        return keyLength;
    }

    public void setKeyLength(final int keyLength) {
        this.keyLength = keyLength;
    }

    /** @return the X.509 encoded public key */
    public byte[] getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(final byte[] publicKey) {
        this.publicKey = publicKey;
    }

    public void setPrivateKey(final byte[] privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * @return the key pair decoded from the stored keys
     * @throws GeneralSecurityException when the algorithm is unknown or a key cannot be decoded
     */
    public KeyPair getKeyPair() throws GeneralSecurityException {
        // keyAlgorithm must name an algorithm a security provider knows, such as "RSA", or this
        // throws NoSuchAlgorithmException.
        KeyFactory keyFactory = KeyFactory.getInstance(keyAlgorithm);
        // Both keys are decoded on every call and nothing is cached; a wrong encoding throws
        // InvalidKeySpecException.
        return new KeyPair(keyFactory.generatePublic(new X509EncodedKeySpec(publicKey)),
                keyFactory.generatePrivate(new PKCS8EncodedKeySpec(privateKey)));
    }
}
