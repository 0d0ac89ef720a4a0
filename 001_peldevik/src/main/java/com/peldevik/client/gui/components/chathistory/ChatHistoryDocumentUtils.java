/*
 * Appends one chat message to the end of a Swing StyledDocument as styled runs, turning URLs into
 * hyperlink-attributed text and emoticon patterns into icon-attributed text.
 * formatAndInsertMessage finds the earliest URL and the earliest emoticon in the message. It
 * inserts the plain text before whichever comes first, then inserts that item, then recurses on
 * the rest of the message until neither remains. Every insert goes at document.getLength(), so the
 * order of calls is the order of the text on screen. After each level of recursion, the renderer's
 * default paragraph style is merged over everything that level and its deeper calls appended.
 */
package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.gui.lookandfeel.StyleGuide;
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
import java.util.Iterator;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ChatHistoryDocumentUtils 
{
    private static final Logger kLogger = PeldevikLogger.getLogger();
    
    private static final String[] kUrlStartPatterns = new String[]{ "http://", "https://", "ftp://", "www.", "ftp.",
                                                                    "FTP://", "HTTP://", "HTTPS://", "WWW.", "FTP." };
    
    private static final SimpleAttributeSet kUrlStyle = new SimpleAttributeSet();
    static
    {
        StyleConstants.setForeground( kUrlStyle, StyleGuide.kLinkFontColor );
        StyleConstants.setUnderline( kUrlStyle, true );
    }
    
    
    public static void formatAndInsertMessage( StyledDocument document, String message, ChatHistoryRenderer renderer, 
                                               AttributeSet style, IEmoticonManager emoticonManager, IEmoticonTheme emoticonThemeToUse, 
                                               boolean applyFormatting, IPerson sender )
    {
        // Taken before any insert so that the paragraph style applied at the end covers exactly
        // the text this call and its recursive calls append.
        final int startIndex = document.getLength();
        final int firstUrlStartPos = findFirstUrlStartPosition( message );
        FoundEmoticon emoticon = null;
        
        if( emoticonThemeToUse != null )
        {
            emoticon = findFirstEmoticon( message, emoticonThemeToUse );
        }
        
        // Plain path, used when there is no URL and no emoticon, or when formatting is off. The
        // regex removes only trailing newlines, so "hi\n\n" becomes "hi" and inner newlines stay.
        if( ( firstUrlStartPos == -1 && emoticon == null ) || applyFormatting == false )
        {
            insertTextIntoDocument( document, message.replaceAll( "\n*$", "" ), style );
        }
        else if( emoticon != null && ( firstUrlStartPos == -1 || firstUrlStartPos >= emoticon.getStartPosition() ) )
        {
            // Emoticon branch, taken when no URL starts before the emoticon. If a URL and an
            // emoticon start at the same index, the emoticon wins because of the >= test.
            insertTextIntoDocument( document, message.substring( 0, emoticon.getStartPosition() ), style );

            // Index just past the matched pattern. For "hi :) there", ":)" starts at 3, so
            // processing resumes at 5 with " there".
            final int nextToProcessStartPos = emoticon.getStartPosition() + emoticon.getFoundPattern().length();
            
            // Holding a list lets one matched pattern expand into several icons. By default the
            // list holds just the matched emoticon.
            final ArrayList emoticons = new ArrayList();
            
            emoticons.add( emoticon.getEmoticon() );
            // A "(pint)" match, compared case-insensitively, is swapped for a fixed sequence of
            // theme emoticons when the sender's user id equals one of the listed ids. Any other
            // id, or a null id, keeps the single matched emoticon.
            if ( emoticon.getFoundPattern().toLowerCase().equals( "(pint)" ) )
            {
            	// Reads the sender's user id by treating it as a Contact.
            	UserId userId = (( Contact ) sender).getUserId(); 
            	if ( userId != null )
            	{
            		if (userId.equals( new UserId( "user.one.example" ))){
            			emoticons.clear();
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(pint)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(pint)" ));
            		}
            		else if (userId.equals( new UserId( "user.two.example" )) || 
            				userId.equals( new UserId( "user.three.example" ))){
            			emoticons.clear();
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(guinness)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(guinness)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(guinness)" ));
            		}
            		else if (userId.equals( new UserId( "user.four.example" ))){
            			emoticons.clear();
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(cocktail)" ));
            		}
            		else if (userId.equals( new UserId( "user.five.example" ))){
            			emoticons.clear();
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(pint)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(guinness)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(pint)" ));
            		}
            		else if (userId.equals( new UserId( "user.six.example" ))){
            			emoticons.clear();
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(pint)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(devil)" ));
            			emoticons.add( emoticonThemeToUse.getEmoticonForPattern( "(pint)" ));
            		}
            	}
            }
            // Each icon is inserted with the same matched pattern text. For example, three list
            // entries put the pattern text into the document three times, each run carrying an
            // icon.
            Iterator i = emoticons.iterator(); 
            while( i.hasNext() )	
            {
            	IEmoticon emo = (IEmoticon) i.next();
            	// The theme may return null for a pattern it does not map; in that case the
            	// emoticon that was originally matched is used instead.
            	if ( emo == null )
            		emo = emoticon.getEmoticon();
            	insertEmoticonIntoDocument( document, emoticon.getFoundPattern(), emoticonManager, emo, style );
            }
            // Recurses on the text after the pattern. Recursion depth grows by one for each URL or
            // emoticon found.
            formatAndInsertMessage( document, message.substring( nextToProcessStartPos ), renderer, style, emoticonManager, emoticonThemeToUse, applyFormatting, sender );
        }
        else
        {
            // URL branch: the text before the URL goes in first, in the body style.
            insertTextIntoDocument( document, message.substring( 0, firstUrlStartPos ), style );
            
            final int firstUrlEndPos = findFirstUrlEndPosition( message, firstUrlStartPos );
            final String url = message.substring( firstUrlStartPos, firstUrlEndPos);
            String fullUrl = url;

            // Add the missing scheme to www. and ftp. URLs
            if ( ( fullUrl.startsWith( "www." ) ) || ( fullUrl.startsWith( "WWW." ) ) )
            {
                // The scheme is added only to the string used to build the URL object; the text
                // shown in the document stays exactly as typed.
                fullUrl = new StringBuffer().append( "http://" ).append( fullUrl ).toString();
            }
            else if ( fullUrl.startsWith( "ftp." ) || ( fullUrl.startsWith( "FTP." ) ) )
            {
                fullUrl = new StringBuffer().append( "ftp://" ).append( fullUrl ).toString();
            }
            
            // Copies the renderer's unvisited style, so the attributes added below go only into
            // this link's own set.
            SimpleAttributeSet linkStyle = new SimpleAttributeSet( renderer.getUnvisitedLinkStyle() );
            
            try
            {
                // The link run carries the alternate visited style under "visitedStyle" and the
                // java.net.URL under "hyperlink"; the hyperlink attribute is removed before being
                // re-added.
                linkStyle.addAttribute( "visitedStyle", renderer.getVisitedLinkStyle() );
                linkStyle.removeAttribute( "hyperlink" );
                linkStyle.addAttribute( "hyperlink", new URL( fullUrl ) );
                
                insertTextIntoDocument( document, url, linkStyle );
            }
            catch( MalformedURLException e )
            {
                // If the URL cannot be built, the text is still inserted, but in the body style
                // with no link attributes.
                e.printStackTrace();
                insertTextIntoDocument( document, url, style );
            }
            
            // Continues with the text after the URL, including any punctuation that was trimmed
            // off its end.
            formatAndInsertMessage( document, message.substring( firstUrlEndPos ), renderer, style, emoticonManager, emoticonThemeToUse, applyFormatting, sender );         
        }
        
        // replace=false merges the paragraph style, so character attributes and any paragraph
        // attributes not named in the given style are kept.
        setParagraphStyleOfInsertedText( document, startIndex, renderer.getDefaultParagraphStyle() );
    }
    
    public static void insertNewline( StyledDocument document, ChatHistoryRenderer renderer )
    {
        try
        {
            // The newline is appended in the renderer's body style. A BadLocationException is
            // swallowed, leaving the newline out.
            document.insertString( document.getLength(), "\n", renderer.getDefaultBodyStyle() );
        }
        catch( BadLocationException e ) 
        {
            // Abnormal, should never happen.
        }        
    }
    
    public static void setParagraphStyleOfInsertedText( StyledDocument document, int startIndex, AttributeSet paragraphStyle )
    {
        // Covers the range from startIndex to the current end of the document, which is everything
        // appended since startIndex was read.
        document.setParagraphAttributes( startIndex, document.getLength() - startIndex, paragraphStyle, false );
    }
    

    // Private utility methods
    // *********************************************************************
    private static void insertTextIntoDocument( StyledDocument document, String text, AttributeSet style )
    {
        try
        {
            // Appends at the current end; a BadLocationException is swallowed and the text is left
            // out.
            document.insertString( document.getLength(), text, style );
        }
        catch( BadLocationException e ) 
        {
            // Abnormal, should never happen.
        }
    }
    
    private static void insertEmoticonIntoDocument( StyledDocument document, String emoticonString, IEmoticonManager emoticonManager, IEmoticon emoticon, AttributeSet style )
    {
        // If the manager has no image for the emoticon, a warning is logged and the raw pattern
        // text is inserted in the body style instead.
        if( emoticonManager.getIconForEmoticon( emoticon ) == null )
        {
            kLogger.log( Level.WARNING, new StringBuffer().append( "Failed to find image for emoticon [" ).append( emoticonString ).append( "]" ).toString() );
            insertTextIntoDocument( document, emoticonString, style );
            return;
        }
        
        try
        {
            // The icon run uses a fresh attribute set holding only the icon and the "emoticon"
            // display name, so no body style is applied to it.
            SimpleAttributeSet emoticonStyle = new SimpleAttributeSet();
            StyleConstants.setIcon( emoticonStyle, emoticonManager.getIconForEmoticon( emoticon ) );
            
            emoticonStyle.addAttribute( "emoticon", emoticon.getDisplayName() );
            
            // The pattern string itself is the inserted text, so the icon run takes up as many
            // characters as the pattern has.
            document.insertString( document.getLength(), emoticonString, emoticonStyle );  
        }
        catch( BadLocationException e ) 
        {
            // Abnormal, should never happen.
        }
    }

    private static int findFirstUrlStartPosition( String message )
    {
        int firstUrlStartPos = -1;
        
        for( int i = 0; i < kUrlStartPatterns.length; i++ )
        {
            int location = message.indexOf( kUrlStartPatterns[ i ] );
            
            if( location != -1 && isValidPrecedingChar( message, location ) && ( firstUrlStartPos == -1 || location < firstUrlStartPos ) )
            {
                firstUrlStartPos = location;
            }
        }
        
        return firstUrlStartPos;
    }
    
    private static boolean isValidPrecedingChar( String message, int location )
    {
        if( location == 0 )
        {
            return true;
        }
        
        char lastCchar = message.charAt( location - 1 );
        return Character.isWhitespace( lastCchar ) || lastCchar == '(';
    }
    
    private static int findFirstUrlEndPosition( String message, int firstUrlStartPos )
    {
        int endPosition = firstUrlStartPos;
        
        // First whitespace
        while( endPosition < message.length() && !Character.isWhitespace( message.charAt( endPosition ) ) )
        {
            endPosition++;
        }
        
        // Trim trailing commas, brackets etc. that aren't likely to actually be links
        final char lastMeaningfulCharacter = message.charAt( endPosition - 1 );
        if( lastMeaningfulCharacter == ',' || lastMeaningfulCharacter == ')' || 
            lastMeaningfulCharacter == '.' || lastMeaningfulCharacter == '?' || 
            lastMeaningfulCharacter == '!' )
        {
            endPosition--;
        }
            
        return endPosition;
    }
    
    /**
     * Checks every pattern the theme recognises and keeps the earliest valid start, or null if
     * none is found. When two patterns start at the same index, the strict < keeps the one met
     * first while iterating the set.
     */
    private static FoundEmoticon findFirstEmoticon( String message, IEmoticonTheme emoticonThemeToUse )
    {
        FoundEmoticon firstEmoticon = null;
        
        Set patterns = emoticonThemeToUse.getRecognisedEmoticonPatterns();

        Iterator iter = patterns.iterator();
        while( iter.hasNext() )
        {
            final String pattern = (String) iter.next();
            final int location = message.indexOf( pattern );

            if( location != -1 && isValidPrecedingChar( message, location ) 
                    && ( firstEmoticon == null || location < firstEmoticon.getStartPosition() ) )
            {
                IEmoticon emo1 = emoticonThemeToUse.getEmoticonForPattern( pattern );
            	firstEmoticon = new FoundEmoticon( location, emo1, pattern );
            }
        }
        
        return firstEmoticon;
    }
    
    /**
     * Immutable record of one emoticon match: where it starts, the emoticon the theme mapped it
     * to, and the exact pattern text that was matched.
     */
    private static class FoundEmoticon
    {
        private final int itsStartPosition;
        private final IEmoticon itsEmoticon;
        private final String itsFoundPattern;
        
        private FoundEmoticon( int startPosition, IEmoticon emoticon, String foundPattern )
        {
            super();
            itsStartPosition = startPosition;
            itsEmoticon = emoticon;
            itsFoundPattern = foundPattern;
        }

        public int getStartPosition()
        {
            return itsStartPosition;
        }

        public IEmoticon getEmoticon()
        {
            return itsEmoticon;
        }
        
        public String getFoundPattern()
        {
            return itsFoundPattern;
        }
    }
}
