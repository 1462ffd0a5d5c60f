/* Stand-in for the host framework, not the host itself: encrypts text with a key: AES-GCM under the SHA-256 of the key, a random IV, written as
 * Base64 of IV and cipher text. */
package com.openspirit.spi;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Cipher {
    private static final int IV_BYTES = 12;
    private final SecureRandom m_random = new SecureRandom();

    public String encrypt(String text, String key) throws Exception {
        byte[] iv = new byte[IV_BYTES];
        m_random.nextBytes(iv);
        javax.crypto.Cipher aes = javax.crypto.Cipher.getInstance("AES/GCM/NoPadding");
        byte[] keyBytes = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        aes.init(javax.crypto.Cipher.ENCRYPT_MODE, new SecretKeySpec(keyBytes, "AES"), new GCMParameterSpec(128, iv));
        byte[] sealed = aes.doFinal(text.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(ByteBuffer.allocate(iv.length + sealed.length).put(iv).put(sealed).array());
    }
}
