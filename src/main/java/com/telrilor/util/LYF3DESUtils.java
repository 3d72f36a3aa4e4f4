/*
 * Encrypts and decrypts text with 3DES in ECB mode. Both directions share doFinal, which builds
 * the key from the UTF-8 bytes of the key string. Plain text is read and written as UTF-8, and
 * ciphertext travels as Base64. Any crypto failure, such as a bad key, corrupt ciphertext or bad
 * padding, becomes an IllegalArgumentException.
 */
package com.telrilor.util;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.codec.binary.Base64;

/**
 * 3DES(DESede/ECB/PKCS5Padding)加解密，密钥为 24 位工作密钥，密文为 Base64 文本
 */
public class LYF3DESUtils {

    /**
     * 加密
     */
    public static String encrypt(String text, String key) {
        return Base64.encodeBase64String(doFinal(Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8), key));
    }

    /**
     * 解密
     */
    public static String decrypt(String text, String key) {
        return new String(doFinal(Cipher.DECRYPT_MODE, Base64.decodeBase64(text), key), StandardCharsets.UTF_8);
    }

    private static byte[] doFinal(int mode, byte[] data, String key) {
        try {
            // A new Cipher is made on each call, so no cipher state is shared between calls.
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            // The key bytes are used exactly as given. If their length doesn't suit DESede, init
            // throws, and the catch below handles it.
            cipher.init(mode, new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "DESede"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException("3DES 加解密失败: " + e.getMessage(), e);
        }
    }
}
