/*
 * Rewrites plain text so each web address becomes an HTML anchor, working left to right. It finds
 * the earliest start pattern, extends it to the next whitespace or delimiter, trims one trailing
 * punctuation mark, wraps the result, then recurses on the rest of the string. Text with no match
 * comes back unchanged.
 */
package com.peldevik.client.gui.components.chathistory;

/**
 * A utility class to parse a string and find hyperlinks, then converts each hyperlink into
 * HTML-hypertext.
 *
 */
public class HyperlinkChecker {


	
	/**
	 * Start markers; a match counts only when it begins the string or follows whitespace or '('.
	 */
	private final static String[] kStartPatterns = new String[] { "http://", "https://", "www." };
	
	
	public static String convertLinksToHypertextLinks(String message) {
		
		int firstHyperlinkStart = findFirstStartPattern(message);
		if (firstHyperlinkStart == -1) {
			// No links to parse
			return message;
		}
		
		int firstHyperlinkEnd = findEndPosition(message, firstHyperlinkStart);
		firstHyperlinkEnd = adjustEndPosForTrailingPunctuation(message, firstHyperlinkEnd);

		String firstHyperlink = message.substring(firstHyperlinkStart, firstHyperlinkEnd);
		if (isEmptyUrl(firstHyperlink)) {
			return message;
		}
		
		String hyperlinkAsHypertext = convertToHyperlink(firstHyperlink);
		
		
		String beforeHyperlink = message.substring(0, firstHyperlinkStart);
		String afterHyperlink = message.substring(firstHyperlinkEnd);
		
		return beforeHyperlink + hyperlinkAsHypertext + convertLinksToHypertextLinks(afterHyperlink);
	}
	
	
	private static String convertToHyperlink(String hypertext) {
		
		String url = hypertext;
		if (hypertext.startsWith("www.")) {
			url = "http://" + hypertext;
		}
		
		return "<a href=\"" + url + "\">" + hypertext + "</a>";
	}
	
	
	private static int findEndPosition(String message, int firstHyperlinkStart) {
		
		int endPosition = firstHyperlinkStart;
		while (endPosition < message.length()  && !isWhiteSpace(message.charAt(endPosition))
				&& !isUrlDelimiter(message.charAt(endPosition))) {
			endPosition++;
		}
		
		return endPosition;
	}


	private static int findFirstStartPattern(String message) {
		
		int foundIndex = -1;
		
		// Only the first occurrence of each pattern is checked; the earliest qualifying index
		// across the three patterns wins, or -1 if none qualifies.
		for (int i = 0; i < kStartPatterns.length; i++) {
			int patternIndex = message.indexOf(kStartPatterns[i]);
			if (patternIndex != -1 && isValidPreceedingChar(message, patternIndex)) {
				if ((patternIndex < foundIndex) || (foundIndex == -1)) {
					foundIndex = patternIndex;
				}
			}
		}
		
		return foundIndex;
	}
	
	
	private static boolean isValidPreceedingChar(String message, int patternIndex) {

		// If at first character, then it must be valid!
		if (patternIndex == 0)
			return true;

		char previousChar = message.charAt(patternIndex - 1);

		return isWhiteSpace(previousChar) ||
			previousChar == '(';
	}
	
	
	private static int adjustEndPosForTrailingPunctuation(String message, int endPosition) {
		int newEndPos = endPosition;
		
		// endPosition is at least the pattern start plus the pattern length, because patterns hold
		// no whitespace or delimiters, so endPosition - 1 is in range. At most one character is
		// trimmed.
		char lastChar = message.charAt(endPosition - 1);
		if (lastChar == ',' || 
			lastChar == ')' || 
			lastChar == '.' ||
			lastChar == '?' ||
			lastChar == '!') {
			
			newEndPos--;
		}
		
		return newEndPos;
	}
	
	
	private static boolean isEmptyUrl(String url) {
		
		for (int i = 0; i < kStartPatterns.length; i++) {
			if (kStartPatterns[i].equals(url))
				return true;
		}
		
		if ("www".equals(url))
			return true;
		
		return false;
	}


	private static boolean isUrlDelimiter(char candidate) {
		
		// Quotes and angle brackets are not part of a URL and end the link.
		return candidate == '"' || candidate == '<' || candidate == '>';
	}


	private static boolean isWhiteSpace(char candidate) {
		
		// The nbsp char is equivalent to a space for rendering.
		return Character.isWhitespace(candidate) || candidate == '\u00a0'; 
	
    }
}
