/*
 * Turns Base64 key text into Java keys, private ones from PKCS#8 bytes and public ones from X.509
 * bytes, both through EncryptionAlgorithm's KeyFactory so they fit the signature algorithm
 * GuidCryptography uses.
 */
package com.peldevik.common.crypto;

import com.peldevik.common.util.base64.Base64;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

public class KeyUtils
   {

   public static PrivateKey generatePrivateKey(String privateKeyString)
      {
      try
         {
         byte[] decodedb64EncodedPrivateKey = Base64.decode(privateKeyString, 16);
         PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(decodedb64EncodedPrivateKey);
         KeyFactory keyFactory = EncryptionAlgorithm.getKeyFactory();
         PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);
         return privateKey;
         }
      catch (Exception e)
         {
         // Decode or key-spec failures print only the message and return null, so callers must
         // check for null.
         System.out.println(e.getMessage());
         return null;
         }

      }


   public static PublicKey generatePublicKey(String publicKeyString)
      {
      try
         {
         byte[] decodedb64EncodedPublicKey = Base64.decode(publicKeyString, 16);
         X509EncodedKeySpec encodedKeySpec = new X509EncodedKeySpec(decodedb64EncodedPublicKey);
         KeyFactory keyFactory = EncryptionAlgorithm.getKeyFactory();
         PublicKey publicKey = keyFactory.generatePublic(encodedKeySpec);

         return publicKey;
         }
      catch (Exception e)
         {
         // Unlike the private-key path, this prints the full stack trace, but it also returns
         // null.
         e.printStackTrace();
         return null;
         }
      }
   }
