/*
 * Encrypts and decrypts strings with triple DES (DESede) and carries the ciphertext as Base64
 * text. setKey must run first, because it builds the key spec, key factory and cipher that encrypt
 * and decrypt share. Each encrypt or decrypt call rebuilds the secret key from the stored spec and
 * re-initialises that one cipher in its own mode.
 */
package com.peldevik.client.util.encrypt;

import com.peldevik.common.util.base64.Base64;

import java.nio.charset.Charset;
import java.security.spec.KeySpec;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

public class StringEncrypter {
	private KeySpec itsKeySpec;
	private SecretKeyFactory itsKeyFactory;
	private Cipher itsCipher;
	/**
	 * Charset name used in both directions, so text goes through the same byte form on the way in
	 * and on the way out.
	 */
	private static final String kUnicodeFormat = "UTF8";
	private static final String kSchemeName = "DESede";

	public static class EncryptionException extends Exception {
		public EncryptionException(Throwable t) {
			super(t);
		}
	}

	public void setKey(String key) {
		if (key == null)
			throw new IllegalArgumentException("encryption key was null");
		// The length check counts characters after trimming, but DESedeKeySpec reads the untrimmed
		// UTF-8 bytes and uses only their first 24. A 24-character ASCII key gives exactly 24 key
		// bytes, and characters beyond those do not change the key.
		if (key.trim().length() < 24)
			throw new IllegalArgumentException(
					"encryption key was less than 24 characters");
		// If any step throws, the exception is caught here and the fields keep their earlier
		// values. With no earlier call they stay null, and later encrypt or decrypt calls then
		// fail with an EncryptionException.
		try {
			byte[] bytes = key.getBytes(kUnicodeFormat);
			itsKeySpec = new DESedeKeySpec(bytes);
			itsKeyFactory = SecretKeyFactory.getInstance(kSchemeName);
			itsCipher = Cipher.getInstance(kSchemeName);
		} catch (Exception e) {
		}
	}

	public String encrypt(String unencryptedString) throws EncryptionException {
		if ((unencryptedString == null)
				|| (unencryptedString.trim().length() == 0))
			throw new IllegalArgumentException(
					"unencrypted string was null or empty");
		try {
			// Rebuilding the key and re-initialising the cipher on every call lets one instance
			// alternate between encrypting and decrypting.
			SecretKey key = itsKeyFactory.generateSecret(itsKeySpec);
			itsCipher.init(Cipher.ENCRYPT_MODE, key);
			byte[] cleartext = unencryptedString.getBytes(kUnicodeFormat);
			byte[] ciphertext = itsCipher.doFinal(cleartext);
			return Base64.encodeBytes(ciphertext);
		} catch (Exception e) {
			// Any failure, including key setup that never completed, reaches the caller as an
			// EncryptionException that wraps the cause.
			throw new EncryptionException(e);
		}
	}

	public String decrypt(String encryptedString) throws EncryptionException {
		if ((encryptedString == null) || (encryptedString.trim().length() <= 0))
			throw new IllegalArgumentException(
					"encrypted string was null or empty");
		try {
			SecretKey key = itsKeyFactory.generateSecret(itsKeySpec);
			itsCipher.init(Cipher.DECRYPT_MODE, key);
			// Reverses encrypt: the Base64 text becomes cipher bytes, those are decrypted, and the
			// result is decoded as UTF-8.
			byte[] cleartext = Base64.decode(encryptedString);
			byte[] ciphertext = itsCipher.doFinal(cleartext);
			return bytes2String(ciphertext);
		} catch (Exception e) {
			throw new EncryptionException(e);
		}
	}

	// Decodes with the same charset encrypt() used
	private static String bytes2String(byte[] bytes) {
		return new String(bytes, Charset.forName(kUnicodeFormat));
	}
}
