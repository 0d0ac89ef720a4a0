/*
 * Appends chat history to a StyledDocument with one header per message, giving the sender and an
 * HH:mm time, then the body and a newline. The header colour depends on whether the local user
 * sent the message and on whether it is info, historical or normal. Styles are static attribute
 * sets built once and copied from one another, while the time formatter belongs to each instance.
 * Times appear only in headers, so renderTimestamp does nothing and usesPeriodicTimestamp returns
 * false.
 */
package com.peldevik.client.gui.components.chathistory.renderers;

import com.peldevik.client.gui.components.chathistory.ChatHistoryDocumentUtils;
import com.peldevik.client.gui.components.chathistory.ChatHistoryRenderer;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.model.Message;

import java.awt.Color;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * Renderer for a very simple rendering style
 */
public class SimpleRenderer extends ChatHistoryRenderer
{
    private static final Color kInfoColour = Color.gray;

    /**
     * Received headers are dark red and sent headers are dark blue; the historic versions are
     * lighter, greyer tints of each.
     */
    private static final Color kReceivedColour = new Color( 128, 0, 0 );
    private static final Color kHistoricReceivedColour = new Color( 150, 80, 80 );

    private static final Color kSentColour = new Color( 0, 0, 128 );
    private static final Color kHistoricSentColour = new Color( 80, 80, 150 );

    /**
     * Base header style: Arial 12 bold. Every other header style is copied from it or from
     * kSentFromStyle and changes only the foreground colour.
     */
    final private static SimpleAttributeSet kReceivedFromStyle = new SimpleAttributeSet();
    final private static SimpleAttributeSet kReceivedInfoFromStyle;
    private static final SimpleAttributeSet kReceivedHistoricFromStyle;

    final private static SimpleAttributeSet kSentFromStyle;
    final private static SimpleAttributeSet kSentInfoFromStyle;
    private static final SimpleAttributeSet kSentHistoricFromStyle;

    final private static SimpleAttributeSet kBodyStyle;
    final private static SimpleAttributeSet kInfoStyle;
    final private static SimpleAttributeSet kHintStyle;
    final private static SimpleAttributeSet kUrlStyle;
    final private static SimpleAttributeSet kVisitedUrlStyle;

    /**
     * A 24-hour hours:minutes pattern, for example 14:05, created once per renderer.
     */
    private final DateFormat itsDateFormat;

    static
    {
        StyleConstants.setFontFamily( kReceivedFromStyle, "Arial" );
        StyleConstants.setFontSize( kReceivedFromStyle, 12 );
        StyleConstants.setBold( kReceivedFromStyle, true );
        StyleConstants.setForeground( kReceivedFromStyle, kReceivedColour );

        kReceivedInfoFromStyle = new SimpleAttributeSet( kReceivedFromStyle );
        StyleConstants.setForeground( kReceivedInfoFromStyle, kInfoColour );

        kReceivedHistoricFromStyle = new SimpleAttributeSet( kReceivedFromStyle );
        StyleConstants.setForeground( kReceivedHistoricFromStyle, kHistoricReceivedColour );

        kSentFromStyle = new SimpleAttributeSet( kReceivedFromStyle );
        StyleConstants.setForeground( kSentFromStyle, kSentColour );

        kSentInfoFromStyle = new SimpleAttributeSet( kSentFromStyle );
        StyleConstants.setForeground( kSentInfoFromStyle, kInfoColour );

        kSentHistoricFromStyle = new SimpleAttributeSet( kSentFromStyle );
        StyleConstants.setForeground( kSentHistoricFromStyle, kHistoricSentColour );

        // Built from scratch, not copied from a header style, so body text is not bold and uses
        // the default colour.
        kBodyStyle = new SimpleAttributeSet();
        StyleConstants.setFontFamily( kBodyStyle, "Arial" );
        StyleConstants.setFontSize( kBodyStyle, 12 );

        kInfoStyle = new SimpleAttributeSet( kBodyStyle );
        StyleConstants.setForeground( kInfoStyle, kInfoColour );

        // Has the same attributes as kInfoStyle but is a separate object for the empty-chat hint.
        kHintStyle = new SimpleAttributeSet( kInfoStyle );

        kUrlStyle = new SimpleAttributeSet( kBodyStyle );
        StyleConstants.setForeground( kUrlStyle, NewStyleConstants.kTextArealLinkFontColor );
        StyleConstants.setUnderline( kUrlStyle, true );

        kVisitedUrlStyle = new SimpleAttributeSet( kUrlStyle );
        StyleConstants.setForeground( kVisitedUrlStyle, NewStyleConstants.kTextArealVisitedLinkFontColor );
    }

    public SimpleRenderer()
    {
        this.itsDateFormat = new SimpleDateFormat( "HH:mm" );
    }

    /**
     * The two suppress flags are ignored: every message gets a full header, a body and a closing
     * newline.
     */
    public void renderMessage( StyledDocument doc, Message message, boolean suppressTimestamp,
        boolean suppressFrom )
    {
        try
        {
            renderFrom( doc, message );

            String body = message.getBody();
            // Only info messages get a different body colour; historical bodies use the normal
            // style, and only their header is tinted.
            SimpleAttributeSet style = kBodyStyle;
            if (message.isInfo())
            {
                style = kInfoStyle;
            }

            ChatHistoryDocumentUtils.formatAndInsertMessage( doc, body, this, style,
                itsEmoticonManager, getEmoticonThemeToUse(),
                itsLocalPreferences.isEmoticonsEnabled(),
                message.getFrom() );

            // The newline ends the message, so the next header starts on its own line.
            ChatHistoryDocumentUtils.insertNewline( doc, this );
        }
        catch ( BadLocationException e )
        {
            // ignore
        }
    }

    /**
     * Info is checked before historical, so a message that is both gets the grey info header.
     */
    private void renderFrom( StyledDocument doc, Message message ) throws BadLocationException
    {
        String from = message.getFrom().getNickname();
        // A fixed placeholder is used when the message has no valid timestamp.
        String time = "<unknown>";
        if ( message.hasValidTimestamp() )
        {
            time = itsDateFormat.format( message.getTimestamp() );
        }
        SimpleAttributeSet style;
        if ( message.getFrom().isMe() )
        {
            from = itsResources.getString( "messages.you" );
            if ( message.isInfo() )
            {
                style = kSentInfoFromStyle;
            }
            else if ( message.isHistorical() )
            {
                style = kSentHistoricFromStyle;
            }
            else
            {
                style = kSentFromStyle;
            }
        }
        else
        {
            if ( message.isInfo() )
            {
                style = kReceivedInfoFromStyle;
            }
            else if ( message.isHistorical() )
            {
                style = kReceivedHistoricFromStyle;
            }
            else
            {
                style = kReceivedFromStyle;
            }
        }

        // The resource pattern takes the nickname (or the localised "you") and the time as its two
        // arguments.
        doc.insertString( doc.getLength(), itsResources.formatString( "messages.simplerenderer.from", from,
            time ), style );
    }

    /**
     * Left empty because each header already shows its message's time.
     */
    public void renderTimestamp( StyledDocument document, Date date, boolean previousRenderedWasBlankLine )
    {
        // do nothing
    }

    /**
     * Inserts only the body in the normal style, with no header or closing newline.
     */
    public void renderNotificationMessage( StyledDocument doc, Message message )
    {
        ChatHistoryDocumentUtils.formatAndInsertMessage( doc, message.getBody(), this, kBodyStyle,
            itsEmoticonManager, getEmoticonThemeToUse(),
            itsLocalPreferences.isEmoticonsEnabled(),
            message.getFrom() );
    }

    public boolean usesPeriodicTimestamp()
    {
        return false;
    }

    public String getNameKey()
    {
        return "simple";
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

    /**
     * Inserts the hint in grey and ends the line, without changing the paragraph style.
     */
    public void renderEmptyChatHint( StyledDocument doc )
    {
        try
        {
            doc.insertString( doc.getLength(), itsResources.getString( "chathistory.will.appear.here" ), kHintStyle );
            ChatHistoryDocumentUtils.insertNewline( doc, this );
        }
        catch ( BadLocationException e )
        {
        }
    }

    /**
     * This style has no paragraph style of its own, so it returns null.
     */
    public AttributeSet getDefaultParagraphStyle()
    {
        return null;
    }
}
