/*
 * The file methods read the whole source into memory, run it through encryptBytes or decrypt, and
 * write the result with write, so memory use grows with file size. The stored layout is the IV
 * followed by the ciphertext, and decrypt expects exactly that. Data encrypted here decrypts only
 * with the same key text.
 */
package com.wellevia.cos.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts and decrypts stored objects with the business's key: AES-128-CBC, the key being the
 * first 16 bytes of SHA-256 of the key text, a random IV written before the data. Each method
 * answers null when it fails.
 */
public class CryptoUtils {
    /**
     * Length of the IV that leads each encrypted array, matching the AES block size.
     */
    private static final int IV = 16;

    private static SecretKeySpec keyOf(String key) throws GeneralSecurityException {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // The digest is 32 bytes; only the first 16 are used, giving a 128-bit AES key.
        return new SecretKeySpec(hash, 0, 16, "AES");
    }

    public static byte[] encryptBytes(byte[] data, String key) {
        try {
            byte[] iv = new byte[IV];
            // A fresh IV for each call, so the same data and key encrypt differently each time.
            new SecureRandom().nextBytes(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keyOf(key), new IvParameterSpec(iv));
            byte[] body = cipher.doFinal(data);
            // Padding always adds 1 to 16 bytes: 20 bytes of data become 32 of ciphertext and 48
            // in all.
            byte[] out = new byte[IV + body.length];
            System.arraycopy(iv, 0, out, 0, IV);
            System.arraycopy(body, 0, out, IV, body.length);
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] decrypt(byte[] data, String key) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // The IV comes from the first 16 bytes. Input shorter than that fails here and returns
            // null.
            cipher.init(Cipher.DECRYPT_MODE, keyOf(key), new IvParameterSpec(data, 0, IV));
            // A wrong key usually fails the padding check and gives null, though it can also yield
            // wrong bytes.
            return cipher.doFinal(data, IV, data.length - IV);
        } catch (Exception e) {
            return null;
        }
    }

    /** Writes the encrypted file as dir/name. */
    public static File encryptFile(File source, String dir, String name, String key) {
        try {
            byte[] out = encryptBytes(Files.readAllBytes(source.toPath()), key);
            // Null from encryptBytes means nothing is written.
            return out == null ? null : write(new File(dir, name), out);
        } catch (IOException e) {
            return null;
        }
    }

    public static File decryptFile(File source, String outPath, String key) {
        try {
            byte[] out = decrypt(Files.readAllBytes(source.toPath()), key);
            return out == null ? null : write(new File(outPath), out);
        } catch (IOException e) {
            return null;
        }
    }

    private static File write(File file, byte[] data) throws IOException {
        File parent = file.getParentFile();
        if (parent != null) {
            // The result is ignored; if the folder can't be made, opening the stream throws and
            // the caller returns null.
            parent.mkdirs();
        }
        // An existing file of that name is overwritten.
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(data);
        }
        return file;
    }
}
