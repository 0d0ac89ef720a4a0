package com.peldevik.common;

import java.util.Collection;

import org.apache.commons.lang.StringEscapeUtils;

/**
 * String helpers for text that travels inside XMPP stanzas.
 *
 * Characters that XML 1.0 cannot hold (the controls other than tab, line feed and carriage return,
 * lone surrogates, U+FFFE and U+FFFF) are sent as the text "&#xHH;", which the sender's XML writer
 * escapes as any other text; decodeNonValidXMLCharacters turns such references back into the
 * characters on receipt. References to valid characters are left as they are.
 */
public class StringUtils {

	private static final String kReferenceStart = "&#x";
	private static final char kReferenceEnd = ';';

	/**
	 * Joins the items' string forms with theSeparator between them; an empty collection gives "".
	 */
	public static String join(Collection<?> theItems, String theSeparator) {
		return org.apache.commons.lang.StringUtils.join(theItems, theSeparator);
	}

	/**
	 * Reverses XML escaping: the five named entities and numeric character references.
	 */
	public static String unescapeFromXML(String theText) {
		return StringEscapeUtils.unescapeXml(theText);
	}

	public static String encodeNonValidXMLCharacters(String theText) {
		if (theText == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(theText.length());
		for (int i = 0; i < theText.length(); i++) {
			char c = theText.charAt(i);
			if (Character.isHighSurrogate(c) && i + 1 < theText.length() && Character.isLowSurrogate(theText.charAt(i + 1))) {
				result.append(c).append(theText.charAt(++i));
			}
			else if (isValidXMLCharacter(c)) {
				result.append(c);
			}
			else {
				result.append(kReferenceStart).append(Integer.toHexString(c).toUpperCase()).append(kReferenceEnd);
			}
		}
		return result.toString();
	}

	public static String decodeNonValidXMLCharacters(String theText) {
		if (theText == null) {
			return null;
		}
		StringBuilder result = new StringBuilder(theText.length());
		int from = 0;
		int start;
		while ((start = theText.indexOf(kReferenceStart, from)) != -1) {
			int end = theText.indexOf(kReferenceEnd, start);
			Character decoded = end == -1 ? null : parseReference(theText.substring(start + kReferenceStart.length(), end));
			if (decoded == null) {
				result.append(theText, from, start + kReferenceStart.length());
				from = start + kReferenceStart.length();
			}
			else {
				result.append(theText, from, start).append(decoded.charValue());
				from = end + 1;
			}
		}
		return result.append(theText.substring(from)).toString();
	}

	/**
	 * The character a hex reference names, or null when it is no non-valid character.
	 */
	private static Character parseReference(String theHex) {
		if (theHex.length() == 0 || theHex.length() > 4) {
			return null;
		}
		try {
			char c = (char) Integer.parseInt(theHex, 16);
			return isValidXMLCharacter(c) ? null : Character.valueOf(c);
		}
		catch (NumberFormatException e) {
			return null;
		}
	}

	private static boolean isValidXMLCharacter(char c) {
		if (c < 0x20) {
			return c == '\t' || c == '\n' || c == '\r';
		}
		return !Character.isSurrogate(c) && c != 0xFFFE && c != 0xFFFF;
	}
}
