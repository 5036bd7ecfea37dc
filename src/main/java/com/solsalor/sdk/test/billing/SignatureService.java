/*
 * Produces Base64 signatures of strings using the private key given at construction. The public
 * sign decodes the key from Base64, builds an RSA key from its PKCS#8 bytes, signs the UTF-8 bytes
 * with SHA1withRSA, and Base64-encodes the result without line breaks. Failures are logged or
 * swallowed instead of thrown.
 */
package com.solsalor.sdk.test.billing;

import android.util.Base64;
import android.util.Log;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * Signs data with the configured Base64-encoded PKCS#8 RSA private key (SHA1withRSA).
 */
public class SignatureService {

    private String privateKey;

    public SignatureService(String privateKey) {
        this.privateKey = privateKey;
    }

    /**
     * Returns null if the key string cannot be decoded, for example a null key or bad Base64;
     * charset chooses how the key string becomes bytes before decoding.
     */
    private byte[] sign(byte[] data, String charset) {
        byte[] result = null;
        try {
            byte[] key = charset != null ? Base64.decode(privateKey.getBytes(charset), Base64.DEFAULT) : Base64.decode(privateKey, Base64.DEFAULT);
            result = sign(key, data);
        } catch (Exception e) {}
        return result;
    }

    /**
     * A key that fails to decode gives null, because encoding the null result throws here; a key
     * that decodes but is not a valid PKCS#8 RSA key gives an empty string, because the lower
     * method returns an empty array.
     */
    public String sign(String data) {
        String result = null;
        try {
            String charset = "UTF-8";
            result = new String(Base64.encode(sign(data.getBytes(charset), charset), Base64.NO_WRAP), charset);
        } catch (Exception e) {
            Log.d("SignatureService","Unable to sign data: " + data + "\n" +e.getMessage());
        }
        return result;
    }

    /**
     * Returns an empty array, never null, on any failure.
     */
    private byte[] sign(byte[] privateKeyBytes, byte[] data) {
        byte[] signature = new byte[] {};
        try {
            PrivateKey generatedKey = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(privateKeyBytes));
            Signature sig = Signature.getInstance("SHA1WithRSA");
            sig.initSign(generatedKey);
            sig.update(data);
            signature = sig.sign();
        } catch (Exception e) {
            Log.d("FlexionDefSig", "Signing purchase failed.");
        }
        return signature;
    }

}
