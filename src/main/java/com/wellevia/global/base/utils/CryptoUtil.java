package com.wellevia.global.base.utils;

import android.text.TextUtils;
import android.util.Base64;

import com.wellevia.global.base.AppContextProvider;
import com.wellevia.global.base.update.config.ConfigResolver;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * The SDK's ciphers: AES-ECB (PKCS5 padding) with Base64 text, RSA (PKCS1) with a Base64 X.509
 * public key, and MD5 hex digests.
 */
public class CryptoUtil {

    private static final String AES = "AES/ECB/PKCS5Padding";

    /**
     * AES with the key's own bytes; a key of another length than 16, 24 or 32 bytes is rejected
     * with InvalidKeyException (DeviceUtil relies on that to test a key).
     */
    public static String encryptAesStrict(String data, String key) throws InvalidKeyException {
        // The key length is counted in UTF-8 bytes, not characters. Sixteen ASCII characters fit,
        // but one multi-byte character changes the length.
        return aes(data, key.getBytes(StandardCharsets.UTF_8), true);
    }

    public static String decryptAesStrict(String data, String key) throws InvalidKeyException {
        return aes(data, key.getBytes(StandardCharsets.UTF_8), false);
    }

    /**
     * As the strict form, but a rejected key or bad data gives "".
     */
    public static String encryptAes(String data, String key) {
        try {
            return encryptAesStrict(data, key);
        } catch (InvalidKeyException e) {
            Logger2.error("---CryptoUtil--- encryptAes: " + e.getMessage());
            return "";
        }
    }

    public static String decryptAes(String data, String key) {
        try {
            return decryptAesStrict(data, key);
        } catch (InvalidKeyException e) {
            Logger2.error("---CryptoUtil--- decryptAes: " + e.getMessage());
            return "";
        }
    }

    /**
     * The config cipher: a config value is Base64 AES-ECB text. The key text is fitted to an AES
     * key length (zero-padded to 16, 24 or 32 bytes, or cut to 32). Bad data gives "".
     */
    public static String decryptAesEcb(String value, String key) {
        // Null in gives null here, whereas aes gives "" for null data.
        if (value == null) {
            return null;
        }
        try {
            return aes(value, fitKey(key), false);
        } catch (InvalidKeyException e) {
            Logger2.error("---CryptoUtil--- decryptAesEcb: " + e.getMessage());
            return "";
        }
    }

    private static String encryptAesEcb(String value, String key) {
        if (value == null) {
            return null;
        }
        try {
            return aes(value, fitKey(key), true);
        } catch (InvalidKeyException e) {
            Logger2.error("---CryptoUtil--- encryptAesEcb: " + e.getMessage());
            return "";
        }
    }

    /**
     * Values the server and the third-party config hand over encrypted with the game's key
     * (config "game_key").
     */
    public static String decryptWithGameKey(String value) {
        // The key is read from the config on every call.
        return decryptAesEcb(value, gameKey());
    }

    public static String encryptWithGameKey(String value) {
        return encryptAesEcb(value, gameKey());
    }

    private static String gameKey() {
        return ConfigResolver.getConfigString(AppContextProvider.getContext(), "game_key");
    }

    private static byte[] fitKey(String key) {
        byte[] raw = key == null ? new byte[0] : key.getBytes(StandardCharsets.UTF_8);
        // Examples: a 10-byte key is padded to 16, a 20-byte key to 24, and a 40-byte key is cut
        // to 32.
        int len = raw.length <= 16 ? 16 : raw.length <= 24 ? 24 : 32;
        // Arrays.copyOf pads with zero bytes or truncates to len.
        return Arrays.copyOf(raw, len);
    }

    private static String aes(String data, byte[] key, boolean encrypt) throws InvalidKeyException {
        if (data == null) {
            return "";
        }
        try {
            Cipher cipher = Cipher.getInstance(AES);
            cipher.init(encrypt ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, new SecretKeySpec(key, "AES"));
            if (encrypt) {
                // NO_WRAP keeps the Base64 on one line. Decoding with DEFAULT also accepts line
                // breaks.
                return Base64.encodeToString(cipher.doFinal(data.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
            }
            return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), StandardCharsets.UTF_8);
        } catch (InvalidKeyException e) {
            // Rethrown on its own because InvalidKeyException is a GeneralSecurityException. The
            // next catch would otherwise turn a rejected key into "" and the strict forms could
            // not report it.
            throw e;
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger2.error("---CryptoUtil--- aes " + (encrypt ? "encrypt" : "decrypt") + " failed: " + e.getMessage());
            return "";
        }
    }

    /**
     * RSA-encrypts with a Base64 X.509 public key; "" when the key or the text is missing or bad.
     */
    public static String encryptRsa(String plain, String publicKey) {
        if (TextUtils.isEmpty(plain) || TextUtils.isEmpty(publicKey)) {
            return "";
        }
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // With PKCS1 padding, the plain text may be at most the key size minus 11 bytes (245
            // bytes for a 2048-bit key). Longer text throws and gives "".
            return Base64.encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)), Base64.NO_WRAP);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            Logger2.error("---CryptoUtil--- encryptRsa failed: " + e.getMessage());
            return "";
        }
    }

    public static String md5Hex(String text) {
        try {
            // String.valueOf turns null into "null", so null is hashed as that text.
            byte[] digest = MessageDigest.getInstance("MD5").digest(String.valueOf(text).getBytes(StandardCharsets.UTF_8));
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // & 0xFF and %02x give two digits for every byte, 32 hex characters in all.
                sb.append(String.format("%02x", b & 0xFF));
            }
            return sb.toString();
        } catch (GeneralSecurityException e) {
            return "";
        }
    }

    /**
     * The sign of signed URLs (customer service): the MD5 hex digest.
     */
    public static String hash(String text) {
        return md5Hex(text);
    }
}
