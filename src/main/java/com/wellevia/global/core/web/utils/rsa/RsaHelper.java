package com.wellevia.global.core.web.utils.rsa;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.global.base.utils.Logger2;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;

import javax.crypto.Cipher;

/**
 * RSA-encrypts the values of the request parameters a page names (its ajax "encrypt" field),
 * with the activity server's public key; '+' in the result becomes '-'.
 */
public class RsaHelper {

    /**
     * This is the Base64 X.509 form of the public key; it is parsed again on every encrypt.
     */
    private static final String PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCczvytzE57wosoVAj/QaIqnjz9T73FgOpdq6Vst24ZTgV3nEx9+JiEa7mYufHx6XrSqMOcDrFt3IiQMpzddxEuaPA1HO0M4nsTVhFnu+Q+57gKhysW1eIL4oHMFiW+8QzYAm8m5GqZ3ukX54KkGunYBQEoXZAoF96ljO1dzCTAWwIDAQAB";

    // RSA最大加密明文大小
    private static final int MAX_ENCRYPT_BLOCK = 117;

    /**
     * @param params the request's parameters, changed in place
     * @param keys   the names of the values to encrypt, comma separated
     */
    public static void encryptParams(HashMap<String, String> params, String keys) {
        // Names missing from params, or with empty values, stay as they are. A failed encryption
        // is logged, and the value stays plain.
        for (String key : keys.split(",")) {
            String value = params.get(key);
            if (TextUtils.isEmpty(value)) {
                continue;
            }
            try {
                // Only '+' is swapped. Base64.DEFAULT output can also hold '/', '=' and line
                // breaks.
                params.put(key, encrypt(value).replaceAll("\\+", "-"));
            } catch (Exception e) {
                Logger2.error(e.toString());
            }
        }
    }

    private static String encrypt(String content) throws Exception {
        PublicKey key = KeyFactory.getInstance("RSA")
                .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = content.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each chunk is encrypted on its own and the outputs are joined. A 250-byte value, for
        // example, goes as 117 + 117 + 16 bytes, giving three cipher blocks.
        for (int i = 0; i < data.length; i += MAX_ENCRYPT_BLOCK) {
            out.write(cipher.doFinal(data, i, Math.min(MAX_ENCRYPT_BLOCK, data.length - i)));
        }
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }
}
