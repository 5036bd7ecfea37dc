/*
 * Turns a Base64 X.509 public key string into an RSAPublicKey, wrapping algorithm and key-spec
 * failures in a plain Exception with a message.
 */
package com.wellevia.activity.utils.crypto;

import android.util.Base64;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

public class RsaKeyParser {
  /*
   * 解析公钥内容
   */
  public static  RSAPublicKey parsePublicKey(final String str) throws Exception {
    try {
      // Malformed Base64 throws IllegalArgumentException, which these catch clauses don't wrap.
      byte[] decoded = Base64.decode(str, Base64.DEFAULT);

      // The cast holds because an RSA KeyFactory yields RSA public keys.
      RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance("RSA")
          .generatePublic(new X509EncodedKeySpec(decoded));
      return pubKey;
    } catch (NoSuchAlgorithmException e) {
      throw new Exception("无此算法", e);
    } catch (InvalidKeySpecException e) {
      throw new Exception("公钥非法", e);
    }
  }

}
