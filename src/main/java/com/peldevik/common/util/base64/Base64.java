package com.peldevik.common.util.base64;

/**
 * Base64 text for byte arrays, written on one line. The option URL_SAFE (16) gives the alphabet
 * with '-' and '_' in place of '+' and '/'; encoding and decoding must use the same options.
 */
public class Base64 {

	public static final int NO_OPTIONS = 0;
	public static final int URL_SAFE = 16;

	public static String encodeBytes(byte[] theBytes) {
		return encodeBytes(theBytes, NO_OPTIONS);
	}

	public static String encodeBytes(byte[] theBytes, int theOptions) {
		return encoderFor(theOptions).encodeToString(theBytes);
	}

	public static byte[] decode(String theText) {
		return decode(theText, NO_OPTIONS);
	}

	/**
	 * Line breaks and other white space in the text are ignored.
	 */
	public static byte[] decode(String theText, int theOptions) {
		String text = theText.replaceAll("\\s", "");
		if ((theOptions & URL_SAFE) != 0) {
			return java.util.Base64.getUrlDecoder().decode(text);
		}
		return java.util.Base64.getDecoder().decode(text);
	}

	private static java.util.Base64.Encoder encoderFor(int theOptions) {
		if ((theOptions & URL_SAFE) != 0) {
			return java.util.Base64.getUrlEncoder();
		}
		return java.util.Base64.getEncoder();
	}
}
