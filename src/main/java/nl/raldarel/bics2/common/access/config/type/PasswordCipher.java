package nl.raldarel.bics2.common.access.config.type;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts passwords with AES-256/GCM; the AES key is the SHA-256 hash of the given key text and the
 * result is the base64 text of the random 12 byte IV followed by the cipher text.
 */
public final class PasswordCipher {

    private static final String TRANSFORMATION = "AES/GCM/NoPadding";
    private static final int IV_LENGTH = 12;
    private static final int TAG_BITS = 128;
    private static final SecureRandom RANDOM = new SecureRandom();

    private PasswordCipher() {
        // utility class
    }

    /**
     * @param password the password in plain text
     * @param key the key text
     * @return the encrypted password as base64 text
     * @throws GeneralSecurityException when the cipher is not available
     */
    public static String encrypt(String password, String key) throws GeneralSecurityException {
        // Each call draws a fresh random IV, because GCM must not reuse an IV with the same key;
        // encrypting one password twice gives two different texts.
        byte[] iv = new byte[IV_LENGTH];
        RANDOM.nextBytes(iv);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, toAesKey(key), new GCMParameterSpec(TAG_BITS, iv));
        byte[] encrypted = cipher.doFinal(password.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + encrypted.length)
                .put(iv).put(encrypted).array());
    }

    /**
     * @param encrypted the base64 text made by {@link #encrypt(String, String)}
     * @param key the key text it was encrypted with
     * @return the password in plain text
     * @throws GeneralSecurityException when the text was not encrypted with this key or was altered
     */
    public static String decrypt(String encrypted, String key) throws GeneralSecurityException {
        // Text that is not valid base64 throws IllegalArgumentException, not
        // GeneralSecurityException.
        byte[] data = Base64.getDecoder().decode(encrypted);
        // The first 12 bytes are the IV; a text no longer than that holds no cipher text or tag
        // and is refused before the cipher is set up.
        if (data.length <= IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted password is too short");
        }
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, toAesKey(key),
                new GCMParameterSpec(TAG_BITS, Arrays.copyOf(data, IV_LENGTH)));
        // doFinal checks the 128-bit tag and throws a GeneralSecurityException when the key
        // differs or any byte was changed.
        return new String(cipher.doFinal(data, IV_LENGTH, data.length - IV_LENGTH), StandardCharsets.UTF_8);
    }

    private static SecretKeySpec toAesKey(String key) throws GeneralSecurityException {
        // Hashing gives exactly 32 bytes for any key text, so every key becomes an AES-256 key,
        // and the same text always gives the same key.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
