package com.peldevik.client.gui.components.chathistory;

/**
 * A simple hyper link checker, which converts basic hyper links to
 * HTML anchors.
 */
public class HyperlinkChecker {
    
    private static final String [] kStartPatterns = {"http://", "https://", "www."};

    /**
     * Converts links to hyper links.
     */
    public static String convertLinksToHypertextLinks(String text) {
        // Recursive, with one level per link found. Link text is inserted into HTML unescaped.
        int startPos = findFirstStartPattern(text);
        
        // If starting position not found, just return existing text
        if (startPos == -1) {
            return text;
        }
        
        // If we did find a pattern, we'll carve off the remaining string
        // and convert it, then continue processing the rest ...
        int endPos = adjustEndPosForTrailingPunctuation(text, findEndPosition(text, startPos));
        
        String possibleUrl = text.substring(startPos, endPos);
        if (isEmptyUrl(possibleUrl))
        	return text;
        
        String convertedPart = convertToHyperlink(possibleUrl);
        String beforePart = text.substring(0, startPos);
        String afterPart = text.substring(endPos);
        
        // Only the text after the link is scanned again, so the generated anchor is never
        // processed a second time.
        return beforePart + convertedPart + convertLinksToHypertextLinks(afterPart);
    }
    
    /**
     * Convert just the URL into a hyperlink format
     */
    private static String convertToHyperlink(String url) {
        String href = url;
        if (url.startsWith("www.")) {
            href = "http://" + url;
        }
        
        return "<a href=\"" + href + "\">" + url + "</a>";
    }

    /**
     * Find the starting point of a pattern.
     */
    private static int findFirstStartPattern(String text) {
        // An occurrence of a pattern that is rejected here hides any later valid occurrence of the
        // same pattern, because indexOf finds only the first one.
        int startPos = -1;

        // Scan for the first occurence of the various the different starts
        // patterns, and keep the nearest one ...
        
        for (int i=0; i < kStartPatterns.length; i++) {
            int pos = text.indexOf(kStartPatterns[i]);
            if (pos != -1 && isValidPreceedingChar(text, pos)) {
                if (pos < startPos || startPos == -1) {
                    startPos = pos;
                }
            }
        }
        
        return startPos;
    }
    
    private static boolean isValidPreceedingChar(String text, int patternStartPosition) {
    	if (patternStartPosition == 0)
    		return true;
    	
    	char preceedingChar = text.charAt(patternStartPosition-1);
    	return isWhiteSpace(preceedingChar) || (preceedingChar == '(');
    }

    /**
     * Find the end position of a hyperlink.  This is the first whitespace
     * position.
     */
    private static int findEndPosition(String text, int startPos) {
        int endPos = startPos;
        while (endPos < text.length() && !isWhiteSpace(text.charAt(endPos))) {
            endPos++;
        }
        return endPos;
    }
    
    /**
     * If there are common punctionation marks after the URL ,then adjust the position back 
     */
    private static int adjustEndPosForTrailingPunctuation(String text, int endPos) {
        // endPos is always at least startPos plus the pattern length, so endPos-1 is within range.
        // Only one trailing punctuation mark is removed.
        char lastCharacter = text.charAt(endPos-1);
        if (lastCharacter == ',' || lastCharacter == ')' || lastCharacter == '.' || lastCharacter == '?' || lastCharacter == '!')
        	endPos--;
        return endPos;
    }

    /**
     * Are we really looking at an empty URL?
     */
    private static boolean isEmptyUrl(String possibleUrl) {
        for (int i=0; i < kStartPatterns.length; i++) {
            if (kStartPatterns[i].equals(possibleUrl)) {
                return true;
            }
        }
        
        if ("www".equals(possibleUrl))
            return true;
        
        return false;
        
    }
    
    /**
     * Is the character represent a form of white space?
     */
    private static boolean isWhiteSpace(char c) {
        // Character 160 is the non-breaking space, which Character.isWhitespace does not count as
        // whitespace.
        return Character.isWhitespace(c) || c == (char)160;
    }
}
