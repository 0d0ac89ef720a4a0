/*
 * Shows a conversation's messages in a read-only JTextPane inside a scroll pane that scrolls only
 * vertically. It also keeps its own list of Message objects so the document can be rebuilt.
 * History arrives through onChatHistoryAvailable, after startConversation asks the conversation
 * for it, and live messages arrive through the public addMessage. Both feed the private
 * addMessage, which asks the timestamper whether block timestamps are due and then has the current
 * renderer draw the message. The history, render and add paths lock on itsSyncObject so the list
 * and the document change together. The timestamper calls conversationIdle back when the
 * conversation goes quiet.
 */
package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.gui.components.chathistory.renderers.PeldevikClassicRenderer;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.Message;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ChatHistoryPane implements IConversationIdleListener, IConversationHistoryCallback
{
    // Instance variables
    // *********************************************************************
    private final List itsChatHistory;
    /**
     * Created with this pane as its idle listener, so its timer calls conversationIdle on this
     * pane.
     */
    private final ChatHistoryTimeStamper itsChatHistoryTimeStamper;
    /**
     * Lock shared by the renderer swap, history load and message add paths.
     */
    private final Object itsSyncObject;

    /**
     * Replaceable through setChatHistoryRenderer; the injectors below forward only to whichever
     * renderer is held when they are called.
     */
    private ChatHistoryRenderer itsChatHistoryRenderer;

    private JTextPane itsTextPane;
    private JScrollPane itsScrollPane;

    /**
     * Built around the text pane in build(); addHyperlinkListener relies on it existing.
     */
    private HyperlinkAndEmoticonHander itsHyperlinkHandler;

    /**
     * The text pane's own document; every render and every clear acts on this same instance.
     */
    private StyledDocument itsTextPaneDocument;
    
    
    // Constructor
    // *********************************************************************
    public ChatHistoryPane()
    {
        super();
        itsChatHistory = new ArrayList();
        itsChatHistoryRenderer = new PeldevikClassicRenderer();
        itsChatHistoryTimeStamper = new ChatHistoryTimeStamper( this );
        itsSyncObject = new Object();

        // Runs after the renderer and timestamper exist, and creates the text pane, document and
        // scroll pane used by every later method.
        build();
    }

    // Property injectors
    // *********************************************************************    
    public void setResources( IResources resources )
    {
        // Goes to the renderer held right now, not to any renderer set later.
        itsChatHistoryRenderer.setResources( resources );
    }
    
    public void setTextComponentFactory( TextComponentFactory textComponentFactory )
    {
        textComponentFactory.addCutPasteMenu( itsTextPane );
    }
    
    public void setLocalPreferences( ILocalPreferences localPreferences )
    {
        itsChatHistoryRenderer.setLocalPreferences( localPreferences );
    }
    
    public void setEmoticonManager( IEmoticonManager emoticonManager )
    {
        itsChatHistoryRenderer.setEmoticonManager( emoticonManager );
    }    
    
    // Public interface methods
    // *********************************************************************
    public void addHyperlinkListener( HyperlinkListener hyperlinkListener )
    {
        itsHyperlinkHandler.addHyperlinkListener( hyperlinkListener );
    }

    public JComponent getComponent()
    {
        // The scroll pane, not the text pane, is the component callers should place in their
        // layout.
        return itsScrollPane;
    }
    

    public void setChatHistoryRenderer( ChatHistoryRenderer chatHistoryRenderer )
    {
        synchronized( itsSyncObject )
        {
            itsChatHistoryRenderer = chatHistoryRenderer;
    
            // The document is emptied and every stored message is redrawn with the new renderer.
            // No timestamps are redrawn, and each message is passed isFirstInBlock=false.
            clearDocument();
            
            for( int i = 0; i < itsChatHistory.size(); i++ )
            {
                boolean sameSenderAsLast = false;
                Message message = (Message) itsChatHistory.get( i );
                
                if( i > 0 )
                {
                    Message lastMessage = (Message) itsChatHistory.get( i - 1 );
                    // Reference equality: sameSenderAsLast is true only when both messages return
                    // the very same sender object.
                    sameSenderAsLast = message.getFrom() == lastMessage.getFrom();
                }
                
                itsChatHistoryRenderer.renderMessage( itsTextPaneDocument, message, false, sameSenderAsLast );
            }
            
            itsTextPane.setCaretPosition( itsTextPaneDocument.getLength() );
        }
    }

    public void startConversation( IConversation conversation )
    {
        synchronized( itsSyncObject )
        {
            // The conversation answers through onChatHistoryAvailable or onChatHistoryLoadFailure.
            // If it does so on this same thread, Java's reentrant monitors let that callback take
            // itsSyncObject again.
            conversation.getHistory( this );
        }
    }
    
    public void onChatHistoryAvailable( List chatHistory )
    {
        synchronized( itsSyncObject )
        {
            // Replaces anything shown before, both in the document and in the stored list.
            clearDocument();

            itsChatHistory.clear();
            
            
            if( chatHistory.isEmpty() )
            {
                // The hint stays until the first message arrives; the private addMessage removes
                // it then, because the list is still empty.
                itsChatHistoryRenderer.renderEmptyChatHint( itsTextPaneDocument );
            }
            else
            {
                for( int i = 0; i < chatHistory.size(); i++ )
                {
                    // History messages are passed as not live, so the timestamper also reports the
                    // end of the previous block when a gap is found.
                    addMessage( (Message) chatHistory.get( i ), false );
                }
                
                // Timestamp at the end of the history, if one is due
                Date lastTimestamp = itsChatHistoryTimeStamper.getHistoryEndTimestamp();
                if( lastTimestamp != null )
                {
                    // Closes the history with the last message's time, but only once that time is
                    // more than ten minutes old.
                    itsChatHistoryRenderer.renderTimestamp( itsTextPaneDocument, lastTimestamp, false );
                }
            }
    
            itsTextPane.setCaretPosition( itsTextPaneDocument.getLength() );
        }
    }
    
    public void onChatHistoryLoadFailure()
    {
        // Compress the handling of a failure to loading an empty chat history
        onChatHistoryAvailable( new ArrayList() );
    }

    public void addMessage( Message message )
    {
        synchronized( itsSyncObject )
        {
            // Guard against double delivery of a message
            if( itsChatHistory.contains( message ) )
                return;

            addMessage( message, true );
        }
    }
    
    public void conversationIdle( Date timestamp )
    {
        // Runs when the timestamper's one-shot timer fires, and only does something if the current
        // renderer wants periodic timestamps.
        if( itsChatHistoryRenderer.usesPeriodicTimestamp() )
        {
            itsChatHistoryRenderer.renderTimestamp( itsTextPaneDocument, timestamp, false );
        }
    }


    // Private utility methods
    // *********************************************************************    
    private void build()
    {
        itsTextPane = new JTextPane();
        // Read-only, so the pane only displays the conversation.
        itsTextPane.setEditable( false );
        itsTextPane.setBorder( new EmptyBorder( 2, 2, 2, 2 ) );

        itsHyperlinkHandler = new HyperlinkAndEmoticonHander( itsTextPane );

        itsTextPaneDocument = itsTextPane.getStyledDocument();

        // Start the document with a paragraph style that has no spacing
        SimpleAttributeSet lp1 = new SimpleAttributeSet();
        StyleConstants.setSpaceAbove( lp1, 0.0f );
        StyleConstants.setSpaceBelow( lp1, 0.0f );
        StyleConstants.setLineSpacing( lp1, 0.0f );
        // Sets the starting paragraph to zero space above, zero space below and zero line spacing,
        // replacing its existing attributes.
        itsTextPaneDocument.setParagraphAttributes( 0, 0, lp1, true );
        
        itsScrollPane = new JScrollPane( itsTextPane, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
        itsScrollPane.setBorder( BorderFactory.createEmptyBorder() );
        itsScrollPane.setViewportBorder( BorderFactory.createEmptyBorder() );
    }

    private void addMessage( Message message, boolean isLiveMessage )
    {     
        // An empty list means this is the first message since the last clear, so the hint or any
        // other leftover text is removed first.
        boolean isEmpty = itsChatHistory.isEmpty();
        boolean sameSenderAsLast = false;
        
        if( isEmpty )
        {
            try
            {
                itsTextPaneDocument.remove( 0, itsTextPaneDocument.getLength() );
            }
            catch (BadLocationException e)
            {
                // Abnormal, should never happen.
            }
        }          
        else
        {   
            Message lastMessage = ( Message) itsChatHistory.get( itsChatHistory.size() - 1 );
            // Reference comparison of senders, the same test used when redrawing.
            sameSenderAsLast = message.getFrom() == lastMessage.getFrom();
        }
        
        itsChatHistory.add( message );

        // Messages without a valid timestamp skip the timestamper entirely, so they neither start
        // a block nor reset the idle timer.
        if( itsChatHistoryRenderer.usesPeriodicTimestamp() && message.hasValidTimestamp() )
        {
            ChatHistoryTimeStamper.TimestampDetails timestampDetails = itsChatHistoryTimeStamper
                    .generateMessageTimestamps( message.getTimestamp(), isLiveMessage );
            
            if( timestampDetails.getEndOldBlockDate() != null )
            {
                // The end of the old block is rendered before the start of the new one. After
                // either is drawn, isEmpty is false, so the message below is not treated as the
                // first item.
                itsChatHistoryRenderer.renderTimestamp( itsTextPaneDocument, timestampDetails.getEndOldBlockDate(), isEmpty );
                isEmpty = false;
            }
            if( timestampDetails.getStartNewBlockDate() != null )
            {
                itsChatHistoryRenderer.renderTimestamp( itsTextPaneDocument, timestampDetails.getStartNewBlockDate(), isEmpty );                
                isEmpty = false;
            }
        }
        
        // isEmpty stays true only for the first message with no timestamp drawn before it, and is
        // passed as isFirstInBlock.
        itsChatHistoryRenderer.renderMessage( itsTextPaneDocument, message, isEmpty, sameSenderAsLast );     
        // Moving the caret to the end scrolls the view to the newest text.
        itsTextPane.setCaretPosition( itsTextPaneDocument.getLength() );
    }
    
    private void clearDocument()
    {
        try
        {
            itsTextPaneDocument.remove( 0, itsTextPaneDocument.getLength() );
        }
        catch (BadLocationException e)
        {
            // Abnormal, should never happen.
        }
    }
    
    public void scrollToBottom()
    {
      itsTextPane.setCaretPosition( itsTextPaneDocument.getLength() );
    }
}
