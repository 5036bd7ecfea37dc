/*
 * Encrypts a UTF-8 string with an RSA public key given as Base64 text: RsaKeyParser builds the
 * key, a PKCS#1 cipher is set up, the bytes are encrypted in chunks of at most MAX_ENCRYPT_BLOCK,
 * and the joined ciphertext is returned as Base64.
 */
package com.wellevia.activity.utils.crypto;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.security.interfaces.RSAPublicKey;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;

public class RsaEncryptor {

    // RSA最大加密明文大小
    private static final int MAX_ENCRYPT_BLOCK = 117;
        
    /**
     * 使用公钥对明文进行分段加密
     *
     * @param content   加密内容
     * @param publicKey 公钥
     * @return 密文内容
     * @throws Exception 加密失败
     */
    public static String encrypt(String content, String publicKey) throws Exception {
        RSAPublicKey key = RsaKeyParser.parsePublicKey(publicKey);
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] data = encryptBlocks(cipher, content.getBytes("UTF-8"), MAX_ENCRYPT_BLOCK);
        return Base64.encodeToString(data,Base64.DEFAULT);
    }

    /**
     * 分段加密
     *
     * @param cipher  {@link Cipher}
     * @param content 要加密数据
     * @param size    分段大小
     * @return 加密数据
     */
    private static byte[] encryptBlocks(Cipher cipher, byte[] content, int size) throws IOException, BadPaddingException, IllegalBlockSizeException {
        if (content.length <= size) {
            return cipher.doFinal(content);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < content.length; i += size) {
            int last = i + size;
            // For 300 bytes the chunks start at 0, 117 and 234, with lengths 117, 117 and 300 -
            // 234 = 66.
            last = last < content.length ? size : content.length - i;
            // Each doFinal pads and encrypts one chunk on its own and leaves the cipher ready for
            // the next.
            byte[] data = cipher.doFinal(content, i, last);
            out.write(data);
        }
        return out.toByteArray();
    }
}
