/*
 * Appends chat history to a Swing StyledDocument in a layout with centred timestamp lines, bold
 * sender labels and grey info text. Character and paragraph styles are static attribute sets built
 * once in the static initializer, each copied from an earlier one and then changed. Every render
 * method inserts at the end of the document and then may restyle the paragraphs it just added. The
 * instance flag itsLastRenderedWasTimestamp ties renderTimestamp to renderMessage: once a
 * timestamp is written, the next message shows its sender and a second timestamp gets an extra
 * newline. A BadLocationException from an insert is caught and ignored, so rendering carries on.
 */
package com.peldevik.client.gui.components.chathistory.renderers;

import com.peldevik.client.gui.components.chathistory.ChatHistoryDocumentUtils;
import com.peldevik.client.gui.components.chathistory.ChatHistoryRenderer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.model.Message;

import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The "classic" Peldevik rendering style
 */
public class PeldevikClassicRenderer extends ChatHistoryRenderer
{

    final private static SimpleAttributeSet kFromStyle = new SimpleAttributeSet();

    final private static SimpleAttributeSet kBodyStyle;
    final private static SimpleAttributeSet kInfoBodyStyle;
    // style for pieces of UI such as timestamps
    final private static SimpleAttributeSet kUtilStyle;

    final private static SimpleAttributeSet kUrlStyle;
    final private static SimpleAttributeSet kVisitedUrlStyle;

    private static final SimpleAttributeSet kDefaultParagraphStyle;
    private static final SimpleAttributeSet kUtilParagraphStyle;
    private static final SimpleAttributeSet kContinuingLineParagraphStyle;

    /**
     * Set only by renderTimestamp and cleared by renderEmptyChatHint and non-blank renderMessage
     * calls, so it records whether the last thing rendered was a timestamp.
     */
    private boolean itsLastRenderedWasTimestamp;

    static
    {
        StyleConstants.setForeground( kFromStyle, NewStyleConstants.kDarkGreyText );
        StyleConstants.setBold( kFromStyle, true );
        NewLabelFactory.applyDefaultLabelFontAttributes( kFromStyle );
        StyleConstants.setFontSize( kFromStyle, 14 );

        // Built after kFromStyle is fully set, so it keeps the grey colour, font and size 14 and
        // only loses the bold.
        kBodyStyle = new SimpleAttributeSet( kFromStyle );
        StyleConstants.setBold( kBodyStyle, false );

        kInfoBodyStyle = new SimpleAttributeSet( kBodyStyle );
        StyleConstants.setForeground( kInfoBodyStyle, NewStyleConstants.kLighterGreyText );

        // Has the same attributes as kInfoBodyStyle but is a separate object, so either can be
        // changed without affecting the other.
        kUtilStyle = new SimpleAttributeSet( kInfoBodyStyle );

        kUrlStyle = new SimpleAttributeSet( kBodyStyle );
        StyleConstants.setForeground( kUrlStyle, NewStyleConstants.kTextArealLinkFontColor );
        StyleConstants.setUnderline( kUrlStyle, true );

        kVisitedUrlStyle = new SimpleAttributeSet( kUrlStyle );
        StyleConstants.setForeground( kVisitedUrlStyle, NewStyleConstants.kTextArealVisitedLinkFontColor );

        kDefaultParagraphStyle = new SimpleAttributeSet();
        // Each message paragraph gets 5 points of space below it; the util and continuing-line
        // styles reset this to 0.
        StyleConstants.setSpaceBelow( kDefaultParagraphStyle, 5 );
        StyleConstants.setAlignment( kDefaultParagraphStyle, StyleConstants.ALIGN_LEFT );

        kUtilParagraphStyle = new SimpleAttributeSet( kDefaultParagraphStyle );
        StyleConstants.setAlignment( kUtilParagraphStyle, StyleConstants.ALIGN_CENTER );
        StyleConstants.setSpaceBelow( kUtilParagraphStyle, 0 );

        // used for lines after the first within a single message
        kContinuingLineParagraphStyle = new SimpleAttributeSet( kDefaultParagraphStyle );
        StyleConstants.setSpaceBelow( kContinuingLineParagraphStyle, 0 );
    }


    public String getNameKey()
    {
        return "classic";
    }

    public void renderEmptyChatHint( StyledDocument doc )
    {
        itsLastRenderedWasTimestamp = false;
        try
        {
            // Records the offset before the hint so that only the hint's paragraph is centred.
            int insertPoint = doc.getLength();
            doc.insertString( doc.getLength(), itsResources.getString( "chathistory.will.appear.here" ), kUtilStyle );
            ChatHistoryDocumentUtils.insertNewline( doc, this );

            ChatHistoryDocumentUtils.setParagraphStyleOfInsertedText( doc, insertPoint,
                kUtilParagraphStyle );
        }
        catch ( BadLocationException e )
        {
            // ignore
        }
    }


    /**
     * Writes an optional newline, then the optional sender label, then the body, and then removes
     * the spacing under every line of a multi-line body except the last.
     */
    public void renderMessage( StyledDocument doc, Message message, boolean suppressTimestamp,
        boolean suppressFrom )
    {
        // never render a message with no content
        if ( message.isBlank() )
        {
            return;
        }

        // if the last rendered was a timestamp, then we want to display the
        // "from", so we don't suppress it
        if ( itsLastRenderedWasTimestamp )
        {
            // A timestamp line separates this message from earlier ones, so the sender is shown
            // again even when the caller asked to hide it.
            suppressFrom = false;
        }

        itsLastRenderedWasTimestamp = false;

        if ( !suppressTimestamp )
        {
            // When a timestamp is not suppressed, a newline starts a new paragraph before the
            // sender label.
            ChatHistoryDocumentUtils.insertNewline( doc, this );
        }


        // Taken after the newline and before the sender label, so the paragraph restyling at the
        // end starts at this message's first line.
        int startOfFromText = doc.getLength();
        // insert the from
        String fromAsText = "";
        // fromAsText stays empty when there is no sender or it is suppressed, so it adds 0 to the
        // restyle range.
        if ( message.getFrom() != null && !suppressFrom )
        {
            String from = message.getFrom().getNickname();
            if ( message.getFrom().isMe() )
            {
                from = itsResources.getString( "messages.you" );
            }

            fromAsText = itsResources.formatString( "messages.yuuguuclassic.from", from );

            try
            {
                // insert the text
                doc.insertString( doc.getLength(), fromAsText, kFromStyle );
            }
            catch ( BadLocationException shouldntHappen )
            {
                // ignore
            }

        }

        // now format and insert the message.
        SimpleAttributeSet bodyStyle = kBodyStyle;

        // info and historical messages use the lighter body style
        if ( message.isInfo() || message.isHistorical() )
        {
            // Info and historical bodies share the lighter grey colour, and the sender label keeps
            // its usual style.
            bodyStyle = kInfoBodyStyle;
        }

        ChatHistoryDocumentUtils.formatAndInsertMessage( doc, message.getBody(), this, bodyStyle,
            itsEmoticonManager, getEmoticonThemeToUse(),
            itsLocalPreferences.isEmoticonsEnabled(),
            message.getFrom() );

        String trimmedBody = message.getBody().trim();
        // The restyle length is the label length + 1 + the last newline index in the trimmed body.
        // For example, "Ann: " (5) and "hi\nthere" (index 2) give 8, so when the inserted text
        // matches, the range ends at the newline and only the final line keeps its 5-point
        // spacing.
        int lastCarriageReturn = trimmedBody.lastIndexOf( '\n' );
        // if there is a newline in the middle
        if ( lastCarriageReturn != -1 )
        {
            // set the paragraph so that there is no spacing after the carriage
            // returns in the message

            doc.setParagraphAttributes( startOfFromText, 
                    (fromAsText.length() + 1 + lastCarriageReturn), 
                    kContinuingLineParagraphStyle, false );

        }
    }

    /**
     * The first newline is skipped when the caller says the document already ends with a blank
     * line. insertPoint is taken after that newline, so the centred style covers only the
     * timestamp and any extra newline added for back-to-back timestamps.
     */
    public void renderTimestamp( StyledDocument document, Date date,
        boolean previousRenderedWasBlankLine )
    {
        try
        {
            if ( !previousRenderedWasBlankLine )
            {
                ChatHistoryDocumentUtils.insertNewline( document, this );
            }

            int insertPoint = document.getLength();

            if ( itsLastRenderedWasTimestamp )
            {
                ChatHistoryDocumentUtils.insertNewline( document, this );
            }
            document.insertString( document.getLength(), formatTimestamp( date ),
                kUtilStyle );

            ChatHistoryDocumentUtils.setParagraphStyleOfInsertedText( document, insertPoint,
                kUtilParagraphStyle );
            itsLastRenderedWasTimestamp = true;
        }
        catch ( BadLocationException e )
        {
            // ignore
        }
    }

    /**
     * Inserts only the body in the normal style, with no sender, newline or paragraph change, and
     * leaves the timestamp flag unchanged.
     */
    public void renderNotificationMessage( StyledDocument doc, Message message )
    {
        ChatHistoryDocumentUtils.formatAndInsertMessage( doc, message.getBody(), this, kBodyStyle,
            itsEmoticonManager, getEmoticonThemeToUse(),
            itsLocalPreferences.isEmoticonsEnabled(),
            message.getFrom() );
    }

    /**
     * Returns true because this style shows time through renderTimestamp, not next to each sender
     * as SimpleRenderer does.
     */
    public boolean usesPeriodicTimestamp()
    {
        return true;
    }

    public AttributeSet getDefaultBodyStyle()
    {
        return kBodyStyle;
    }

    public AttributeSet getUnvisitedLinkStyle()
    {
        return kUrlStyle;
    }

    public AttributeSet getVisitedLinkStyle()
    {
        return kVisitedUrlStyle;
    }

    public AttributeSet getDefaultParagraphStyle()
    {
        return kDefaultParagraphStyle;
    }

    /**
     * A new formatter is made on each call and set to the longer format with the time always
     * shown.
     */
    private String formatTimestamp( Date date )
    {
        DateFormatter f = new DateFormatter();
        f.setUseLongerFormat( true );
        f.setAlwaysDisplayTime( true );

        f.setDateToFormat( date );

        return f.getFormattedDate();
    }
}
