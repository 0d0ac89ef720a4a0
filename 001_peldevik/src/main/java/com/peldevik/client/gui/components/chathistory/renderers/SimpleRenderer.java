/*
 * Renders chat history as a coloured header line per message, holding the sender and sent time,
 * followed by the body and a newline. Every message is laid out the same way whatever its position
 * or sender run. The renderer never emits timestamps and reports false from usesPeriodicTimestamp.
 * The header colour depends on whether the local user sent the message and whether it is info or
 * historical. Styles are built once in static blocks, each copying a parent and overriding its
 * foreground, so font changes to kReceivedFromStyle reach all six header styles.
 */
package com.peldevik.client.gui.components.chathistory.renderers;

import com.peldevik.client.gui.components.chathistory.ChatHistoryDocumentUtils;
import com.peldevik.client.gui.components.chathistory.ChatHistoryRenderer;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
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
 * Renders each message as a from line followed by the message body.
 *
 */
public class SimpleRenderer extends ChatHistoryRenderer {


	/**
	 * Received headers are dark red and sent ones dark blue; the historic variants are muted
	 * versions of each.
	 */
	private static final Color kInfoColour = Color.gray;
	private static final Color kReceivedColour = new Color(128, 0,0 );
	private static final Color kHistoricReceivedColour = new Color(150, 80, 80);
	private static final Color kSentColour = new Color(0,0,128 );
	private static final Color kHistoricSentColour = new Color(80, 80, 150);
	
	
	private static final SimpleAttributeSet kReceivedFromStyle = new SimpleAttributeSet();
	static {
		StyleConstants.setFontFamily(kReceivedFromStyle, "Arial");
		StyleConstants.setFontSize(kReceivedFromStyle, 12);
		StyleConstants.setBold(kReceivedFromStyle, true);
		StyleConstants.setForeground(kReceivedFromStyle, kReceivedColour );
	}
	private static final SimpleAttributeSet kReceivedInfoFromStyle = new SimpleAttributeSet(kReceivedFromStyle);
	static {
		StyleConstants.setForeground(kReceivedInfoFromStyle, kInfoColour);
	}
	private static final SimpleAttributeSet kReceivedHistoricFromStyle = new SimpleAttributeSet(kReceivedFromStyle);
	static {
		StyleConstants.setForeground(kReceivedHistoricFromStyle, kHistoricReceivedColour);
	}
	
	/**
	 * Sent styles copy the received base, keeping Arial 12 bold and replacing only the colour.
	 */
	private static final SimpleAttributeSet kSentFromStyle = new SimpleAttributeSet(kReceivedFromStyle);
	static {
		StyleConstants.setForeground(kSentFromStyle, kSentColour);
	}
	private static final SimpleAttributeSet kSentInfoFromStyle = new SimpleAttributeSet(kSentFromStyle);
	static {
		StyleConstants.setForeground(kSentInfoFromStyle, kInfoColour);
	}
	private static final SimpleAttributeSet kSentHistoricFromStyle = new SimpleAttributeSet(kSentFromStyle);
	static {
		StyleConstants.setForeground(kSentHistoricFromStyle, kHistoricSentColour);
	}
	
	private static final SimpleAttributeSet kBodyStyle = new SimpleAttributeSet();
	static {
		StyleConstants.setFontFamily(kBodyStyle, "Arial");
		StyleConstants.setFontSize(kBodyStyle, 12);
	}
	/**
	 * Info body text keeps Arial 12 and turns gray; the hint style copies it unchanged.
	 */
	private static final SimpleAttributeSet kInfoStyle = new SimpleAttributeSet(kBodyStyle);
	static {
		StyleConstants.setForeground(kInfoStyle, kInfoColour);
	}
	private static final SimpleAttributeSet kHintStyle = new SimpleAttributeSet(kInfoStyle);
	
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
	 * Formats sent times as 24-hour hours and minutes, for example 14:05; each renderer holds its
	 * own formatter instance.
	 */
	private final DateFormat itsDateFormat;
	
	
	public SimpleRenderer() {
		itsDateFormat = new SimpleDateFormat("HH:mm");
	}

	
	@Override
	public void renderMessage(StyledDocument doc, Message message, boolean isFirst, boolean sameSender) {

		try {

			renderFrom(doc, message);

			String messageBody = message.getBody();
			SimpleAttributeSet bodyStyle = kBodyStyle;

			// Only info changes the body colour; historical messages differ only in their header.
			if (message.isInfo()) {
				bodyStyle = kInfoStyle;
			}


			ChatHistoryDocumentUtils.formatAndInsertMessage(doc, messageBody, this, bodyStyle, itsEmoticonManager, getEmoticonThemeToUse(), itsLocalPreferences.isEmoticonsEnabled(),
					message.getFrom());


			// End the message with a newline.
			ChatHistoryDocumentUtils.insertNewline(doc, this);

		} catch (BadLocationException e) {
			// Give up
		}
	}




	/**
	 * Renders a from line, containing the sender and the sent time.
	 * @param doc
	 * @param message
	 * @throws BadLocationException 
	 */
	private void renderFrom(StyledDocument doc, Message message) throws BadLocationException {
		
		// getFrom() is used without a null check, so messages rendered here need a sender.
		String from = message.getFrom().getNickname();
		String sent = "<unknown>"; // Default if we don't have a valid timestamp
		// Without a valid timestamp, the header shows the literal placeholder instead of a time.
		if (message.hasValidTimestamp()) {
			sent = itsDateFormat.format(message.getTimestamp());
		}

		AttributeSet fromStyle;

		if (message.getFrom().isMe()) {
			from = itsResources.getString("messages.you");

			// Info is checked before historical, so a message that is both gets the info colour.
			if (message.isInfo()) {
				fromStyle = kSentInfoFromStyle;
			} else if (message.isHistorical()) {
				fromStyle = kSentHistoricFromStyle;
			} else {
				fromStyle = kSentFromStyle;
			}
		} else {
			if (message.isInfo()) {
				fromStyle = kReceivedInfoFromStyle;
			} else if (message.isHistorical()) {
				fromStyle = kReceivedHistoricFromStyle;
			} else {
				fromStyle = kReceivedFromStyle;
			}
		}

		// The resource pattern receives two arguments: the display name, then the formatted time.
		doc.insertString(doc.getLength(), itsResources.formatString("messages.simplerenderer.from", new String[] {from, sent}), fromStyle);
	}
	
	


	@Override
    public void renderTimestamp(StyledDocument doc, Date timestamp, boolean isFirstInConversation) {
		// Never renders a timestamp
    }

	
	@Override
    public void renderNotificationMessage(StyledDocument doc, Message message) {
		// Notification text gets the plain body style, with no header and no trailing newline.
		ChatHistoryDocumentUtils.formatAndInsertMessage(doc, message.getBody(), this, kBodyStyle, itsEmoticonManager, getEmoticonThemeToUse(), itsLocalPreferences.isEmoticonsEnabled(),
				message.getFrom());
    }


	@Override
	public boolean usesPeriodicTimestamp() {
		return false;
	}



	/**
	 * Renders a hint, for when the chat history is empty.
	 * 
	 * @param doc
	 *            The document to render the hint to
	 */
	public void renderEmptyChatHint(StyledDocument doc) {

		try {

			// Hint text uses the gray hint style and ends with a newline, as a message does.
			doc.insertString(doc.getLength(), itsResources.getString("chathistory.will.appear.here"), kHintStyle);
			ChatHistoryDocumentUtils.insertNewline(doc, this);

		} catch (BadLocationException e) {
			// Give up
		}
	}

	
	@Override
	public String getNameKey() {
		return "simple";
	}

	
	@Override
	public AttributeSet getDefaultBodyStyle() {
		return kBodyStyle;
	}



	@Override
    public AttributeSet getDefaultParagraphStyle() {
	    // Returns null; this layout defines no paragraph style.
	    return null;
    }


	@Override
    public AttributeSet getUnvisitedLinkStyle() {
	    return kUrlStyle;
    }
	
	
	@Override
    public AttributeSet getVisitedLinkStyle() {
	    return kVisitedUrlStyle;
    }
	
}
