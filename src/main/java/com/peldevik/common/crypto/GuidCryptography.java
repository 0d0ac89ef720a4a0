/*
 * Builds and checks signed session tokens shaped email@millis:signature, where signature is Base64
 * text of a private-key signature over the email@millis part. Signing and verifying both take the
 * algorithm name from EncryptionAlgorithm, so keys must come from its matching KeyFactory.
 * Verification checks only the signature; the token's age is checked separately by
 * validateTimeStamp.
 */
package com.peldevik.common.crypto;

import com.peldevik.common.util.base64.Base64;

import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;

public class GuidCryptography
   {

   public static String generateCryptographicSessionToken(String email, PrivateKey privateKey)
      {
      // For email user@host at 1000 ms this gives "user@host@1000", the exact text that is signed.
      String emailAndDate = email + "@" + System.currentTimeMillis();

      try
         {
         Signature signature = Signature.getInstance(EncryptionAlgorithm.getAlgorithm());
         signature.initSign(privateKey);
         signature.update(emailAndDate.getBytes());
         byte[] signedBytes = signature.sign();
         String base64EncodedBytes = Base64.encodeBytes(signedBytes, 16);

         String token = emailAndDate + ":" + base64EncodedBytes;
         return token;
         }
      catch (Exception e)
         {
         e.printStackTrace();

         // Any failure, such as an unknown algorithm or unusable key, is printed and yields null
         // instead of a token.
         return null;
         }
      }


   public static boolean validateCryptographicSessionToken(String cryptographicSessionToken, PublicKey publicKey)
      {
      // Element 0 is the signed text and element 1 the signature; a token with no ':' throws
      // before the try block is reached.
      String[] emailAndSignature = cryptographicSessionToken.split(":");
      String emailAndDate = emailAndSignature[0];
      String signature = emailAndSignature[1];
      byte[] signatureBytes = Base64.decode(signature, 16);

      try
         {
         Signature sig;
         sig = Signature.getInstance(EncryptionAlgorithm.getAlgorithm());
         sig.initVerify(publicKey);
         sig.update(emailAndDate.getBytes());
         boolean isVerified = sig.verify(signatureBytes);

         if (isVerified)
            {
            return true;
            }
         else
            {
            return false;
            }
         }
      catch (Exception e)
         {
         e.printStackTrace();
         // Exceptions during verification count as an invalid token.
         return false;
         }

      }


   public static boolean validateTimeStamp(String cryptographicSessionToken, long allowableMsec)
      {
      String[] emailAndSignature = cryptographicSessionToken.split(":");

      String emailAndDate = emailAndSignature[0];
      // The timestamp follows the last '@', as the email itself contains one
      String dateMilliSeconds = emailAndDate.substring(emailAndDate.lastIndexOf('@') + 1);
      long time = Long.valueOf(dateMilliSeconds);

      long now = System.currentTimeMillis();
      long timePassed = now - time;
      // Strict comparison: with 1000 allowed, a token 999 ms old passes and one 1000 ms old fails.
      if (timePassed < allowableMsec)
         {
         return true;
         }
      else
         {
         return false;
         }
      }
   }
