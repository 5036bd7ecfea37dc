/*
 * Provides an MD5 hex digest and symmetric AES helpers that use a string key and Base64 text.
 * aesEncrypt and aesDecrypt both go through aesCrypt, which calls doAesCipher and turns a key
 * error into "". Every failure path prints the stack trace and returns "" rather than throwing.
 */
package com.wellevia.gateway.core.util;

import android.text.TextUtils;

import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class CryptoUtil {

    /**
     * Null or empty input returns "". Otherwise the MD5 digest is returned as 32 lowercase hex
     * characters.
     */
    public static String md5(String content) {

        if (TextUtils.isEmpty(content)) {
            return "";
        }

        byte[] valueByte;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            valueByte = md.digest(content.getBytes(Charset.defaultCharset()));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        if (valueByte != null && valueByte.length > 0) {
            StringBuilder sign1 = new StringBuilder(valueByte.length * 2);
            for (byte b : valueByte) {
                // Masking turns a signed byte into 0–255; for example, byte -1 becomes 255, which
                // prints as "ff".
                int v = b & 0xFF;
                // Values below 16 give a single hex digit, so a zero is added first; for example,
                // 10 becomes "0a", not "a".
                if (v < 16) {
                    sign1.append("0");
                }
                sign1.append(Integer.toHexString(v));
            }
            return sign1.toString();
        } else {
            return "";
        }
    }

    public static String aesDecrypt(String content, String keyValue) {
        return aesCrypt(content, keyValue, false);
    }

    /**
     * An InvalidKeyException, such as a key whose byte length is not 16, 24 or 32, returns "".
     */
    private static String aesCrypt(String content, String keyValue, boolean encrypt) {
        try {
            return doAesCipher(content, keyValue, encrypt);
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String aesEncrypt(String content, String keyValue) {
        // Empty content or key returns "" before any key or cipher object is built.
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(keyValue)) {
            return "";
        }

        return aesCrypt(content, keyValue, true);
    }

    private static String doAesCipher(String content, String keyValue, boolean isEncrypted) throws InvalidKeyException {
        byte[] in;
        // The key bytes are the string's bytes in the default charset, so the key length is
        // counted in bytes, not characters.
        SecretKeySpec aesKey = new SecretKeySpec(keyValue.getBytes(), "AES");
        try {
            // Only the algorithm name is given, so mode and padding are the provider's defaults;
            // the other side must use the same ones.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(isEncrypted ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, aesKey);
            // Encryption takes the raw string bytes, while decryption first Base64-decodes the
            // input.
            if (isEncrypted) {
                in = content.getBytes();
            } else {
                in = Base64Util2.decode(content);
            }
            byte[] out = cipher.doFinal(in);
            // Encrypted output is Base64 text; decrypted output is read as a string in the default
            // charset.
            if (isEncrypted) {
                return Base64Util2.encode(out);
            }
            return new String(out, Charset.defaultCharset());
        } catch (NoSuchAlgorithmException
                | NoSuchPaddingException
                | BadPaddingException
                | IllegalBlockSizeException e) {
            // Padding or block-size errors, such as decrypting with the wrong key, end here and
            // give "".
            e.printStackTrace();
        }
        return "";
    }
}
