/*
 * Supplies the signature algorithm name and a matching KeyFactory; the constant is fixed at
 * SHA1withRSA, so getKeyFactory returns an RSA factory and the DSA branch applies only if that
 * constant changes.
 */
package com.peldevik.common.crypto;

import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;

public class EncryptionAlgorithm
   {
   private final static String kSHA1withRSA = "SHA1withRSA";
   private final static String kSHA1withDSA = "SHA1withDSA";

   private final static String kEncryptionAlgorithm = kSHA1withRSA;

   public static String getAlgorithm()
      {
      return kEncryptionAlgorithm;
      }


   public static KeyFactory getKeyFactory() throws NoSuchAlgorithmException, NoSuchProviderException
      {
      if (kEncryptionAlgorithm.equalsIgnoreCase(kSHA1withRSA))
         {
         return KeyFactory.getInstance("RSA");
         }

      if (kEncryptionAlgorithm.equalsIgnoreCase(kSHA1withDSA))
         {
         return KeyFactory.getInstance("DSA", "SUN");
         }

      // Reached only when the constant matches neither known name.
      return null;
      }
   }
