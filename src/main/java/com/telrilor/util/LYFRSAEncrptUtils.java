/*
 * Encrypts text of any length under an RSA public key that is given as a decimal exponent and a
 * hex modulus. The UTF-8 bytes are cut into blocks small enough for PKCS#1 v1.5 padding, and each
 * block is encrypted on its own. The ciphertext blocks are joined and Base64-encoded once.
 */
package com.telrilor.util;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.RSAPublicKeySpec;

import javax.crypto.Cipher;

import org.apache.commons.codec.binary.Base64;

/**
 * RSA(PKCS#1 v1.5)公钥加密
 */
public class LYFRSAEncrptUtils {

    /**
     * 按公钥分块加密，返回整段密文的 Base64 文本
     * @param keye 十进制公钥指数
     * @param keyn 十六进制模数
     */
    public static String encrypt(String text, String keye, String keyn) throws Exception {
        RSAPublicKey publicKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
                .generatePublic(new RSAPublicKeySpec(new BigInteger(keyn, 16), new BigInteger(keye)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, publicKey);
        // 每块明文最多为密钥字节数减 11
        int blockSize = (publicKey.getModulus().bitLength() + 7) / 8 - 11;
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Empty text writes no block, so the result encodes zero bytes.
        for (int offset = 0; offset < data.length; offset += blockSize) {
            // doFinal resets the cipher, so the same instance pads and encrypts each block
            // independently.
            out.write(cipher.doFinal(data, offset, Math.min(blockSize, data.length - offset)));
        }
        return Base64.encodeBase64String(out.toByteArray());
    }
}
