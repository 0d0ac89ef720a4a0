/*
 * Shows a conversation's messages in a read-only styled text pane inside a scroll pane, and keeps
 * the list of shown messages so that a new renderer can redraw them. startConversation asks the
 * conversation for its history, which comes back through onChatHistoryAvailable or
 * onChatHistoryLoadFailure. Later messages come in through the public addMessage, which skips any
 * message already listed. Both paths use the private addMessage, which decides whether the sender
 * repeats, adds periodic timestamps from the time stamper, and passes the message to the current
 * renderer. Most methods that touch the list, document or renderer hold one lock object, and
 * scrolling is deferred to the Swing event thread.
 */
package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.gui.components.chathistory.renderers.PeldevikClassicRenderer;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.scrollpane.EnhancedScrollPane;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationHistoryCallback;
import com.peldevik.client.model.Message;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTextPane;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

public class ChatHistoryPane implements IConversationIdleListener, IConversationHistoryCallback {
	/**
	 * Messages in display order. setChatHistoryRenderer replays this list, and the private
	 * addMessage checks whether it is empty and compares a new message's sender with its last
	 * entry.
	 */
	private final List<Message> itsChatHistory = new ArrayList<Message>();
	
	private ChatHistoryRenderer itsChatHistoryRenderer = new PeldevikClassicRenderer();
	/**
	 * Given this pane, it turns message times into timestamp block boundaries and reports the end
	 * time of the loaded history.
	 */
	private final ChatHistoryTimeStamper itsChatHistoryTimeStamper = new ChatHistoryTimeStamper(this);
	
    private EnhancedScrollPane  itsScrollPane;
    private JTextPane           itsTextPane; 
    private StyledDocument      itsTextPaneDocument;
    /**
     * The lock held by the methods that read or change the list, the document or the renderer.
     */
    private final Object        itsSyncObject                       = new Object();
	private HyperlinkAndEmoticonHander itsHyperlinkHandler;
	
	/**
	 * build() runs here so that the text pane, document and hyperlink handler exist before any
	 * setter uses them; otherwise addHyperlinkListener would hit a null handler.
	 */
	public ChatHistoryPane() {
		build();
	}
	
	/**
	 * These setters pass their value only to the renderer installed at that moment; a renderer set
	 * later through setChatHistoryRenderer does not receive it from this class.
	 */
	public void setResources(IResources resources) {
		itsChatHistoryRenderer.setResources(resources);
	}

	public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
		textComponentFactory.addCutPasteMenu(itsTextPane);
	}
	
	public void setLocalPreferences(ILocalPreferences preferences) {
		itsChatHistoryRenderer.setLocalPreferences(preferences);
	}

	public void setEmoticonManager(IEmoticonManager emoticonManager) {
		itsChatHistoryRenderer.setEmoticonManager(emoticonManager);
	}	

	public void addHyperlinkListener(HyperlinkListener listener) {
		itsHyperlinkHandler.addHyperlinkListener(listener);
	}
	
    public JComponent getComponent() {
        return itsScrollPane;
    }

	/**
	 * Clears the document and renders every stored message again with the new renderer. For
	 * senders A, A, B, the second A is rendered as a repeat and B is not. Timestamps and the
	 * empty-chat hint are not redrawn, and no message is marked as first.
	 */
	public void setChatHistoryRenderer(ChatHistoryRenderer chatHistoryRenderer) {
		synchronized (itsSyncObject) {
			itsChatHistoryRenderer = chatHistoryRenderer;
			clearDocument();
			
			for (int i = 0; i < itsChatHistory.size(); i++) {
				boolean isMessageFromSenderAsLast = false;
				Message message = itsChatHistory.get(i);
				if (i > 0) {
					Message previousMessage = itsChatHistory.get(i-1);
					// The == test compares references, so two senders count as the same only if
					// they are the same object.
					isMessageFromSenderAsLast = message.getFrom() == previousMessage.getFrom();
				}
				itsChatHistoryRenderer.renderMessage(itsTextPaneDocument, message, false, isMessageFromSenderAsLast);
			}
			
			scrollToBottom();
		}
	}

	/**
	 * The lock is reentrant, so if getHistory calls onChatHistoryAvailable on this same thread,
	 * that call can take the lock again without blocking.
	 */
	public void startConversation(IConversation conversation) {
		synchronized (itsSyncObject) {
			conversation.getHistory(this);
		}
	}

	/**
	 * Replaces the whole display. An empty list shows only the empty-chat hint. Otherwise each
	 * message is added as an old one, followed by the history's end timestamp if the time stamper
	 * has one.
	 */
	public void onChatHistoryAvailable(List<Message> history) {
		synchronized (itsSyncObject) {
			clearDocument();
			itsChatHistory.clear();
			if (history.isEmpty()) {
				itsChatHistoryRenderer.renderEmptyChatHint(itsTextPaneDocument);
			} else {
				for (Message message : history)
					addMessage(message, false);
				
				Date historyEndTimestamp = itsChatHistoryTimeStamper.getHistoryEndTimestamp();
				if (historyEndTimestamp != null)
					itsChatHistoryRenderer.renderTimestamp(itsTextPaneDocument, historyEndTimestamp, false);
			}
			scrollToBottom();
		}
	}
	
	/**
	 * A failed load is handled as an empty history, so the user sees the empty-chat hint.
	 */
	public void onChatHistoryLoadFailure() {
		onChatHistoryAvailable(new ArrayList<Message>());
	}
	
	/**
	 * A message already in the list, judged by Message.equals, is ignored, so the same message
	 * delivered twice appears once.
	 */
	public void addMessage(Message message) {
		synchronized (itsSyncObject) {
			if (itsChatHistory.contains(message))
				return;
			addMessage(message, true);
		}
	}
	
	/**
	 * Runs without the lock, and adds the idle time only for renderers that use periodic
	 * timestamps.
	 */
	public void conversationIdle(Date time) {
		if (itsChatHistoryRenderer.usesPeriodicTimestamp())
			itsChatHistoryRenderer.renderTimestamp(itsTextPaneDocument, time, false);
	}
	
	private void build() {
        itsTextPane = new JTextPane();
        itsTextPane.setEditable(false);
        itsTextPane.setBorder(new EmptyBorder(8,15,8,15));
        
        itsHyperlinkHandler = new HyperlinkAndEmoticonHander(itsTextPane);
        
        itsTextPaneDocument = itsTextPane.getStyledDocument();
        SimpleAttributeSet attributes = new SimpleAttributeSet();
        StyleConstants.setSpaceAbove(attributes, 0);
        StyleConstants.setSpaceBelow(attributes, 0);
        StyleConstants.setLineSpacing(attributes, 0);
        // A zero-length range at offset 0 with replace set to true makes these zero spacing values
        // the paragraph attributes at the start of the document.
        itsTextPaneDocument.setParagraphAttributes(0, 0, attributes, true);
        
        // The horizontal scroll bar is disabled, and the vertical one shows only when the content
        // overflows.
        itsScrollPane = new EnhancedScrollPane(itsTextPane, ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER, true);
        itsScrollPane.setCompactMode(true);
        itsScrollPane.setBorder(BorderFactory.createEmptyBorder());
	}
	
	private void addMessage(Message message, boolean isNewMessage) {
		Logger logger = PeldevikLogger.getLogger();
        if (logger.isLoggable(Level.FINE)) {
            logger.fine("ChatHistoryPane.addMessage() Message: " + message.toString() + " Is New Message: " + Boolean.toString(isNewMessage));
        }

		// An empty list means this is the first message, so the document is cleared first to
		// remove the empty-chat hint or any other earlier text.
		boolean firstMessageInRenderer = itsChatHistory.isEmpty();
		boolean isMessageFromSenderAsLast = false;
		if (firstMessageInRenderer) {
			try {
				itsTextPaneDocument.remove(0, itsTextPaneDocument.getLength());
			}
			catch (BadLocationException ble) {
				//We can't handle this exception in any meaningful way so for now let's just ignore it.
			}
		} else {
			Message previousMessage = itsChatHistory.get(itsChatHistory.size()-1);
			isMessageFromSenderAsLast = message.getFrom() == previousMessage.getFrom();
		}
		
		itsChatHistory.add(message);

		// Up to two timestamps go before the message: the end of the old block, then the start of
		// the new one. Whichever is drawn first takes the isFirst flag, so the message is then not
		// marked as first.
		if (itsChatHistoryRenderer.usesPeriodicTimestamp()) {
			if (message.hasValidTimestamp()) {
				ChatHistoryTimeStamper.TimestampDetails details = itsChatHistoryTimeStamper.generateMessageTimestamps(message.getTimestamp(), isNewMessage);
				if (details.getEndOldBlockDate() != null) {
					itsChatHistoryRenderer.renderTimestamp(itsTextPaneDocument, details.getEndOldBlockDate(), firstMessageInRenderer);
					firstMessageInRenderer = false;
				}
				if (details.getStartNewBlockDate() != null) {
					itsChatHistoryRenderer.renderTimestamp(itsTextPaneDocument, details.getStartNewBlockDate(), firstMessageInRenderer);
					firstMessageInRenderer = false;
				}
			}
		}
		
		itsChatHistoryRenderer.renderMessage(itsTextPaneDocument, message, firstMessageInRenderer, isMessageFromSenderAsLast);
		scrollToBottom();
	}

	/**
	 * Removes every character; a BadLocationException is ignored, leaving the document as it was.
	 */
	private void clearDocument() {
		try {
			itsTextPaneDocument.remove(0, itsTextPaneDocument.getLength());
		}
		catch (BadLocationException ble) {
			//We can't handle this exception in any meaningful way so for now let's just ignore it.
		}
	}
	
	
	/**
	 * Scroll to the bottom of the pane. This method delays
	 * the actual scroll until all text has been rendered,
	 * which means we should get a decent result.
	 */
	public void scrollToBottom() {
        // invokeLater queues the scroll after pending event-thread work, such as layout of text
        // just inserted.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                itsScrollPane.scrollToBottom();
            }
        });
	}
	
}
