/*
 * Appends a chat message to a Swing StyledDocument, turning the earliest URL into a
 * hyperlink-styled run and the earliest emoticon pattern into an icon run, then recursing on the
 * remaining text until neither is left. Detection uses fixed URL prefixes and the theme's
 * patterns, each accepted only at the message start or after whitespace or '('. Every piece is
 * appended at the document end, so segments must be inserted in message order, and each call
 * finally applies the renderer's paragraph style to everything it added.
 */
package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.UserId;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ChatHistoryDocumentUtils {
    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Prefixes that start a URL; matching is case-sensitive, so only the all-lower and all-upper
     * spellings listed here are found.
     */
    private static final String kUrlStartPatterns[] = {
            "http://",
            "https://",
            "ftp://",
            "www.",
            "ftp.",
            "FTP://",
            "HTTP://",
            "HTTPS://",
            "WWW.",
            "FTP."
    };

    /**
     * Splits the message at whichever of the first URL or first emoticon comes first, inserts the
     * text before it and then the item itself, and recurses on the rest; a tie at the same index
     * goes to the emoticon.
     */
    public static void formatAndInsertMessage(StyledDocument aDocument, String aMessage, final ChatHistoryRenderer aChatHistoryRenderer, AttributeSet aBodyStyle, IEmoticonManager anEmoticonManager, IEmoticonTheme anEmoticonTheme, boolean replaceEmoticons, IPerson aSender) {
        // Workout the point at which we're going to be adding text now
        int theInitialLength = aDocument.getLength();

        // -1 when no prefix occurs at a valid position.
        int theFirstUrlStartPosition = findFirstUrlStartPosition(aMessage);

        FoundEmoticon theFirstEmoticon = null;
        // Without a theme no emoticon is searched for, so only URLs can split the message.
        if (anEmoticonTheme != null)
            theFirstEmoticon = findFirstEmoticon(aMessage, anEmoticonTheme);

        // Parsed as (no URL and no emoticon) or not replaceEmoticons, so a false flag also leaves
        // URLs as plain text; trailing newlines are stripped only here, that is, from the last
        // segment of a recursion.
        if (theFirstUrlStartPosition == -1 && theFirstEmoticon == null || !replaceEmoticons) //No URLs or emoticons, or we're not interested in them - add the text and you're done!
            insertTextIntoDocument(aDocument, aMessage.replaceAll("\n*$", ""), aBodyStyle);
        else if (theFirstEmoticon != null && (theFirstUrlStartPosition == -1 || theFirstUrlStartPosition >= theFirstEmoticon.getStartPosition())) {
            // Example: an emoticon at 3 and a URL at 10 take this branch, which first inserts
            // characters 0 to 2 as body text.
            insertTextIntoDocument(aDocument, aMessage.substring(0, theFirstEmoticon.getStartPosition()), aBodyStyle);

            // Skips past the matched pattern, e.g. start 3 with a two-character pattern resumes at
            // 5.
            int theStartPositionOfRestOfMessage = theFirstEmoticon.getStartPosition() + theFirstEmoticon.getFoundPattern().length();

            // Normally one icon; the case below may replace it with several.
            List<IEmoticon> listOfEmoticonsToUse = new ArrayList<IEmoticon>();
            listOfEmoticonsToUse.add(theFirstEmoticon.getEmoticon());

            //If we're special then we have special emoticons.
            //TODO - move to another function that can be tested!
            if (theFirstEmoticon.getFoundPattern().toLowerCase().equals("(pint)")) {
                // Only for the "(pint)" pattern in any letter case, the sender is read as a
                // Contact and its id picks a replacement list of theme emoticons.
                Contact theSender = (Contact)aSender;

                UserId aUserId = theSender.getUserId();
                // No substitution when the id is missing.
                if (aUserId != null && anEmoticonTheme != null) {
                    if (aUserId.equals(new UserId("first.user.example"))) {
                        // This id gets two "(pint)" icons.
                        listOfEmoticonsToUse.clear();
                        listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(pint)"));
                        listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(pint)"));
                    }
                    else if (!aUserId.equals(new UserId("second.user.example")) &&
                             !aUserId.equals(new UserId("third.user.example"))) {
                        // Ids other than the two excluded above reach here; one matching none of
                        // the three below keeps the original emoticon.
                        if (aUserId.equals(new UserId("fourth.user.example"))) {
                            listOfEmoticonsToUse.clear();
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(cocktail)"));
                        }
                        else if (aUserId.equals(new UserId("fifth.user.example"))) {
                            listOfEmoticonsToUse.clear();
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(pint)"));
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(guinness)"));
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(pint)"));
                        }
                        else if (aUserId.equals(new UserId("sixth.user.example"))) {
                            listOfEmoticonsToUse.clear();
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(pint)"));
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(devil)"));
                            listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(pint)"));
                        }
                    }
                    else {
                        // The two ids excluded above get three "(guinness)" icons.
                        listOfEmoticonsToUse.clear();
                        listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(guinness)"));
                        listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(guinness)"));
                        listOfEmoticonsToUse.add(anEmoticonTheme.getEmoticonForPattern("(guinness)"));
                    }
                }
            }

            for (IEmoticon theEmoticonToUse : listOfEmoticonsToUse) {
                // A pattern the theme does not know yields null, which falls back to the matched
                // emoticon.
                if (theEmoticonToUse == null)
                    theEmoticonToUse = theFirstEmoticon.getEmoticon();

                // Each entry inserts the matched pattern text once more, so a three-entry list
                // adds the pattern three times to the document.
                insertEmoticonIntoDocument(aDocument, theFirstEmoticon.getFoundPattern(), anEmoticonManager, theEmoticonToUse, aBodyStyle);
            }

            // Recurses on the text after the pattern; the nested call styles its own part, and
            // this call's last step covers it again.
            formatAndInsertMessage(aDocument, aMessage.substring(theStartPositionOfRestOfMessage), aChatHistoryRenderer, aBodyStyle, anEmoticonManager, anEmoticonTheme, replaceEmoticons, aSender);
        }
        else {
            insertTextIntoDocument(aDocument, aMessage.substring(0, theFirstUrlStartPosition), aBodyStyle);
            int theFirstUrlEndPosition = findFirstUrlEndPosition(aMessage, theFirstUrlStartPosition);

            String theUrlText = aMessage.substring(theFirstUrlStartPosition, theFirstUrlEndPosition);

            String fixedUrl = theUrlText;
            if ((theUrlText.startsWith("www.")) || (theUrlText.startsWith("WWW.")))
                fixedUrl = "http://" + theUrlText;
            else if ((theUrlText.startsWith("ftp.")) || (theUrlText.startsWith("FTP.")))
                fixedUrl = "ftp://" + theUrlText;

            // Copies the renderer's unvisited style, then stores the visited style under
            // "visitedStyle" and the parsed URL under "hyperlink".
            SimpleAttributeSet theLinkStyle = new SimpleAttributeSet(aChatHistoryRenderer.getUnvisitedLinkStyle());
            try {
                theLinkStyle.addAttribute("visitedStyle", aChatHistoryRenderer.getVisitedLinkStyle());
                theLinkStyle.removeAttribute("hyperlink");
                theLinkStyle.addAttribute("hyperlink", new URL(fixedUrl));

                insertTextIntoDocument(aDocument, theUrlText, theLinkStyle);
            }
            catch (MalformedURLException e) {
                // Text that is not a valid URL is still inserted, only in body style.
                e.printStackTrace();
                insertTextIntoDocument(aDocument, theUrlText, aBodyStyle);
            }

            // The end lies at least three characters past the start, so each recursion shortens
            // the message.
            formatAndInsertMessage(aDocument, aMessage.substring(theFirstUrlEndPosition), aChatHistoryRenderer, aBodyStyle, anEmoticonManager, anEmoticonTheme, replaceEmoticons, aSender);
        }

        // Uses the length captured on entry, so the style spans all text this call and its
        // recursions appended.
        setParagraphStyleOfInsertedText(aDocument, theInitialLength, aChatHistoryRenderer.getDefaultParagraphStyle());
    }

    /**
     * Appends a line break in the renderer's default body style at the document end, where
     * BadLocationException is not expected.
     */
    public static void insertNewline(final StyledDocument aDocument, final ChatHistoryRenderer aChatHistoryRenderer) {
        try {
            aDocument.insertString(aDocument.getLength(), "\n", aChatHistoryRenderer.getDefaultBodyStyle());
        }
        catch (BadLocationException e) {
            //swallow, as this can never happen
        }
    }

    /**
     * The length is the growth since aInitialLength; false merges the attributes into each
     * paragraph rather than replacing them.
     */
    public static void setParagraphStyleOfInsertedText(StyledDocument aDocument, int aInitialLength, AttributeSet aParaStyle) {
        aDocument.setParagraphAttributes(aInitialLength, aDocument.getLength() - aInitialLength, aParaStyle, false);
    }

    /**
     * All inserts go at the current end, which is why callers must add segments in message order.
     */
    private static void insertTextIntoDocument(StyledDocument aDocument, String aMessage, AttributeSet aBodyStyle) {
        try {
            aDocument.insertString(aDocument.getLength(), aMessage, aBodyStyle);
        }
        catch (BadLocationException e) {
            //swallow, as this should not happen in normal operation
        }
    }

    private static void insertEmoticonIntoDocument(StyledDocument aDocument, String anEmoticonPattern, IEmoticonManager anEmoticonManager, IEmoticon aEmoticon, AttributeSet aBodyStyle) {
        // Without an icon the pattern is inserted as plain text and a warning is logged.
        if (anEmoticonManager.getIconForEmoticon(aEmoticon) == null) {
            kLogger.log(Level.WARNING, "Failed to find image for emoticon [" + anEmoticonPattern + "]");
            insertTextIntoDocument(aDocument, anEmoticonPattern, aBodyStyle);
            return;
        }

        try {
            // The pattern's characters stay in the document text while the icon attribute shows
            // the picture for that run; "emoticon" records the display name.
            SimpleAttributeSet theEmoticonIconStyle = new SimpleAttributeSet();
            StyleConstants.setIcon(theEmoticonIconStyle, anEmoticonManager.getIconForEmoticon(aEmoticon));
            theEmoticonIconStyle.addAttribute("emoticon", aEmoticon.getDisplayName());
            aDocument.insertString(aDocument.getLength(), anEmoticonPattern, theEmoticonIconStyle);
        } catch (BadLocationException e) {
            //swallow as this can't happen
        }
    }

    /**
     * Returns the smallest index among the first occurrence of each prefix that passes
     * isValidPrecedingChar, or -1.
     */
    private static int findFirstUrlStartPosition(String aMessage)
    {
        int theEarliestIndex = -1;

        for (String theCurUrlPattern : kUrlStartPatterns) {
            int theThisIndex = aMessage.indexOf(theCurUrlPattern);
            if (theThisIndex != -1 && isValidPrecedingChar(aMessage, theThisIndex)) {
                if (theEarliestIndex == -1 || theThisIndex < theEarliestIndex)
                    theEarliestIndex = theThisIndex;
            }
        }
        return theEarliestIndex;
    }

    private static boolean isValidPrecedingChar(String aMessage, int aFoundIndex)
    {
        if (aFoundIndex == 0)
            return true;

        char thePrecedingChar = aMessage.charAt(aFoundIndex - 1);
        return (Character.isWhitespace(thePrecedingChar) || thePrecedingChar == '(');
    }

    /**
     * Scans from the start to the first whitespace or the message end, then drops one trailing
     * ',', ')', '.', '?' or '!', so "a.com)." keeps "a.com)".
     */
    private static int findFirstUrlEndPosition(String aMessage, int aFirstUrlStartPosition)
    {
        int theEndIndex = aFirstUrlStartPosition;
        while (theEndIndex < aMessage.length())
        {
            if (Character.isWhitespace(aMessage.charAt(theEndIndex)))
                break;
            theEndIndex++;
        }

        // The prefix contains no whitespace, so theEndIndex is past the start here and this index
        // is never negative.
        char theLastChar = aMessage.charAt(theEndIndex - 1);
        if (theLastChar == ',' || theLastChar == ')' || theLastChar == '.' || theLastChar == '?' || theLastChar == '!')
            theEndIndex--;
        return theEndIndex;
    }

    /**
     * Returns the earliest match, checking each pattern's first indexOf hit; at equal index the
     * pattern seen first in the theme's order wins, since replacing needs a strictly smaller
     * index.
     */
    private static FoundEmoticon findFirstEmoticon(String aMessage, IEmoticonTheme anEmoticonTheme) {
        FoundEmoticon theFoundEmoticon = null;

        for (String theCurEmoticonPattern : anEmoticonTheme.getRecognisedEmoticonPatterns()) {
            int theThisIndex = aMessage.indexOf(theCurEmoticonPattern);
            if (theThisIndex != -1 && isValidPrecedingChar(aMessage, theThisIndex)) {
                if (theFoundEmoticon == null || theThisIndex < theFoundEmoticon.getStartPosition())
                    theFoundEmoticon = new FoundEmoticon(theThisIndex, anEmoticonTheme.getEmoticonForPattern(theCurEmoticonPattern), theCurEmoticonPattern);
            }
        }
        return theFoundEmoticon;
    }

    /**
     * Immutable record of a match: its start, the theme emoticon for it and the exact pattern
     * text, whose length sets where parsing resumes.
     */
    private static class FoundEmoticon {
        private final int itsStartPosition;
        private final IEmoticon itsEmoticon;
        private final String itsFoundPattern;

        private FoundEmoticon(int aStartPosition, IEmoticon anEmoticon, String aFoundPattern) {
            itsStartPosition = aStartPosition;
            itsEmoticon = anEmoticon;
            itsFoundPattern = aFoundPattern;
        }

        public int getStartPosition() {
            return itsStartPosition;
        }

        public IEmoticon getEmoticon() {
            return itsEmoticon;
        }

        public String getFoundPattern() {
            return itsFoundPattern;
        }

    }
}
