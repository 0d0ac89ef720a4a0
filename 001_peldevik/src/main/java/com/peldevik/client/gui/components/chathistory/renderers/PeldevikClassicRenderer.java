/*
 * Renders chat history into a styled document in a compact layout: a bold sender prefix on the
 * same line as the body, with timestamps and the empty-history hint as centred info-coloured
 * lines. Character styles are built once in static blocks, each copying a parent and overriding a
 * few attributes, so changing kFromStyle's font also changes body, info, URL and visited-URL text.
 * The per-instance flag itsLastRenderedWasTimestamp is set by renderTimestamp and cleared by the
 * hint and message methods. It decides whether a run of messages from one sender drops repeated
 * names, and whether two timestamps in a row get an extra blank line.
 */
package com.peldevik.client.gui.components.chathistory.renderers;

import com.peldevik.client.gui.components.chathistory.ChatHistoryDocumentUtils;
import com.peldevik.client.gui.components.chathistory.ChatHistoryRenderer;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.model.Message;

import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * <Nickname> <body>
 * <utility body ... ie, statuses such as notifications>
 */
public class PeldevikClassicRenderer extends ChatHistoryRenderer {

	private static final SimpleAttributeSet kFromStyle = new SimpleAttributeSet();
	static {
		StyleConstants.setForeground(kFromStyle, StyleGuide.kChatInfoColour);
		StyleConstants.setBold(kFromStyle, true);
		StyleConstants.setFontFamily(kFromStyle, "Arial");
		StyleConstants.setFontSize(kFromStyle, 12);
	}

	/**
	 * Copies the from style, inheriting Arial 12, then switches to the default colour and turns
	 * bold off.
	 */
	private static final SimpleAttributeSet kBodyStyle = new SimpleAttributeSet(kFromStyle);
	static {
		StyleConstants.setForeground(kBodyStyle, StyleGuide.kDefaultFontColour);
		StyleConstants.setBold(kBodyStyle, false);
	}


	private static final SimpleAttributeSet kInfoBodyStyle = new SimpleAttributeSet(kBodyStyle);
	static {
		StyleConstants.setForeground(kInfoBodyStyle, StyleGuide.kChatInfoColour);
	}


	/**
	 * Holds the same attributes as kInfoBodyStyle; used for hint and timestamp text.
	 */
	private static final SimpleAttributeSet kUtilStyle = new SimpleAttributeSet(kInfoBodyStyle);


	private static final SimpleAttributeSet kUrlStyle = new SimpleAttributeSet(kBodyStyle);
	static {
		StyleConstants.setForeground(kUrlStyle, StyleGuide.kLinkFontColor);
		StyleConstants.setUnderline(kUrlStyle, true);
	}

	private static final SimpleAttributeSet kVisitedUrlStyle = new SimpleAttributeSet(kUrlStyle);
	static {
		StyleConstants.setForeground(kVisitedUrlStyle, StyleGuide.kVisitedLinkFontColor);
	}

	
	/**
	 * Five points below each paragraph separate messages; the continuing-line style removes this
	 * gap for all but a message's last line.
	 */
	private static final SimpleAttributeSet kDefaultParagraphStyle = new SimpleAttributeSet();
	static {
		StyleConstants.setSpaceBelow(kDefaultParagraphStyle, 5f);
		StyleConstants.setAlignment(kDefaultParagraphStyle, StyleConstants.ALIGN_LEFT);
	}
	
	
	private static final SimpleAttributeSet kUtilParagraphStyle = new SimpleAttributeSet(kDefaultParagraphStyle);
	static {
		StyleConstants.setAlignment(kUtilParagraphStyle, StyleConstants.ALIGN_CENTER);
		StyleConstants.setSpaceBelow(kUtilParagraphStyle, 0f);
	}

	
	private static final SimpleAttributeSet kContinuingLineParagraphStyle = new SimpleAttributeSet(kDefaultParagraphStyle);
	static {
		StyleConstants.setSpaceBelow(kContinuingLineParagraphStyle, 0f);
	}
	
	
	/**
	 * True only right after renderTimestamp. renderMessage and renderEmptyChatHint reset it;
	 * renderNotificationMessage leaves it unchanged.
	 */
	private boolean itsLastRenderedWasTimestamp;


	public PeldevikClassicRenderer() {
		super();
	}


	public String getNameKey() {
		return "classic";
	}


	@Override
	public void renderEmptyChatHint(StyledDocument doc) {

		itsLastRenderedWasTimestamp = false;
		try {
			int startOffset = doc.getLength();
			doc.insertString(doc.getLength(), itsResources.getString("chathistory.will.appear.here"), kUtilStyle);
			ChatHistoryDocumentUtils.insertNewline(doc, this);
			ChatHistoryDocumentUtils.setParagraphStyleOfInsertedText(doc, startOffset, kUtilParagraphStyle);

		} catch (BadLocationException e) {
			// Give up
		}
	}

	
	public void renderMessage(StyledDocument doc, Message message, boolean firstInConversation, boolean previousMessageSameSender) {

		// Blank messages leave both the document and the timestamp flag untouched.
		if (message.isBlank()) {
			return;
		}
		
		// If the previous message was a time stamp, then don't collapse the from (nickname).
		boolean renderFrom = true;
		// Names collapse only when the previous message had the same sender and no timestamp came
		// between them.
		if (!itsLastRenderedWasTimestamp && previousMessageSameSender) {
			renderFrom = false;
		}
		
		itsLastRenderedWasTimestamp = false;
		
		
		String fromString = "";

		// Start a new line, unless it's the first to be appended.
		if (!firstInConversation) {
			ChatHistoryDocumentUtils.insertNewline(doc, this);
		}

		int startOffset = doc.getLength();
		
		// Only render the from when there is a sender and it isn't collapsed
		if (message.getFrom() != null && renderFrom) {

			String from = message.getFrom().getNickname();
			if (message.getFrom().isMe()) {
				from = itsResources.getString("messages.you");
			}
			// The resource pattern receives the nickname, or the localised "you" for the local
			// user.
			fromString = itsResources.formatString("messages.yuuguuclassic.from", from);

			try {
				doc.insertString(doc.getLength(), fromString, kFromStyle);

			} catch (BadLocationException e) {
				// Give up on the from
			}

		} 

		// Info and historical messages share the info colour; whether the local user sent the
		// message does not affect body colour here.
		SimpleAttributeSet bodyStyle = kBodyStyle;

		if (message.isInfo() || message.isHistorical()) {
			bodyStyle = kInfoBodyStyle;
		}

		// Insert the message body
		ChatHistoryDocumentUtils.formatAndInsertMessage(doc, message.getBody(), this, bodyStyle, itsEmoticonManager, getEmoticonThemeToUse(), itsLocalPreferences.isEmoticonsEnabled(),
					message.getFrom());

		// Multi-line bodies get zero space below every paragraph up to and including the last line
		// break, so only the final line keeps the default 5pt gap. Example: with a 5-character
		// from prefix and body "a\nb", lastNewLine is 1, the end offset is 6, and 7 characters
		// from startOffset are restyled.
		int lastNewLine = message.getBody().trim().lastIndexOf('\n');
		if (lastNewLine != -1) {
			
			int endOfListLine = lastNewLine + fromString.length(); // Offset of the last line break, including the from section
			doc.setParagraphAttributes(startOffset, endOfListLine + 1, kContinuingLineParagraphStyle, false);
		}
	}

	
	public void renderTimestamp(StyledDocument doc, Date timestamp, boolean isFirstInDocument) {
		
		try {
			// startOffset is taken after the separating newline but before the extra one, so the
			// centred style also covers the blank line between consecutive timestamps.
			if (!isFirstInDocument) {
				ChatHistoryDocumentUtils.insertNewline(doc, this);
			}
			
			int startOffset = doc.getLength();
			
			if (itsLastRenderedWasTimestamp) {
				ChatHistoryDocumentUtils.insertNewline(doc, this);
			}
			
			doc.insertString(doc.getLength(), formatTimestamp(timestamp), kUtilStyle);
			ChatHistoryDocumentUtils.setParagraphStyleOfInsertedText(doc, startOffset, kUtilParagraphStyle);
			
			itsLastRenderedWasTimestamp = true;
			
		} catch (BadLocationException e) {
			// Give up
		}
	}


	/**
	 * Inserted with the plain body style, with no newline, no sender name and no change to the
	 * timestamp flag.
	 */
	public void renderNotificationMessage(StyledDocument doc, Message message) {
		ChatHistoryDocumentUtils.formatAndInsertMessage(doc, message.getBody(), this, kBodyStyle, itsEmoticonManager, getEmoticonThemeToUse(), itsLocalPreferences.isEmoticonsEnabled(),
			message.getFrom());
	}


	@Override
	public boolean usesPeriodicTimestamp() {
		return true;
	}


	@Override
    public AttributeSet getDefaultBodyStyle() {
	    return kBodyStyle;
    }


	@Override
    public AttributeSet getDefaultParagraphStyle() {
	    return kDefaultParagraphStyle;
    }


	@Override
    public AttributeSet getUnvisitedLinkStyle() {
	    return kUrlStyle;
    }
	
	
	@Override
    public AttributeSet getVisitedLinkStyle() {
	    return kVisitedUrlStyle;
    }
	
	
	/**
	 * Builds a fresh DateFormatter on each call, set to the longer format with the time always
	 * shown.
	 */
	private String formatTimestamp(Date timestamp) {
		DateFormatter formatter = new DateFormatter();
		formatter.setUseLongerFormat(true);
		formatter.setAlwaysDisplayTime(true);
		formatter.setDateToFormat(timestamp);
		return formatter.getFormattedDate();
	}
	
}
