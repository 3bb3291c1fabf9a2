/*
 * Encrypts UTF-8 text with DES/ECB into Base64 and decrypts it back, using a key fixed at
 * construction.
 */
package com.fennovel.app.common;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加解密 (DES/ECB/PKCS5Padding, 密钥取key的前8个字节, 密文为Base64)
 */
public class Des {

    private static final String TRANSFORMATION = "DES/ECB/PKCS5Padding";

    private final SecretKeySpec mKey;

    public Des(String key) {
        // copyOf cuts a longer key down to 8 bytes and pads a shorter one with zero bytes up to 8.
        mKey = new SecretKeySpec(Arrays.copyOf(key.getBytes(StandardCharsets.UTF_8), 8), "DES");
    }

    public String encrypt(String str) throws Exception {
        // Each call creates its own Cipher, so one Des object can be used from several threads.
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.ENCRYPT_MODE, mKey);
        // PKCS5 pads to 8-byte blocks: 5 input bytes become 8, which Base64 writes as 12
        // characters.
        byte[] bytes = cipher.doFinal(str.getBytes(StandardCharsets.UTF_8));
        return Base64.getEncoder().encodeToString(bytes);
    }

    public String decrypt(String str) throws Exception {
        Cipher cipher = Cipher.getInstance(TRANSFORMATION);
        cipher.init(Cipher.DECRYPT_MODE, mKey);
        byte[] bytes = cipher.doFinal(Base64.getDecoder().decode(str));
        return new String(bytes, StandardCharsets.UTF_8);
    }
}
