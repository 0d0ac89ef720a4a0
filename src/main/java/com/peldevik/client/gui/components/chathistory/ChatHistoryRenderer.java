package com.peldevik.client.gui.components.chathistory;

import com.peldevik.client.model.Message;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.util.Date;

import javax.swing.text.AttributeSet;
import javax.swing.text.StyledDocument;

/**
 * Turns messages, timestamps and hints into styled document content. The setters must be called
 * before rendering, because the fields start out null.
 */
public abstract class ChatHistoryRenderer {
	protected IResources itsResources;
	protected ILocalPreferences itsLocalPreferences;
	protected IEmoticonManager itsEmoticonManager;

	/**
	 * Returned by toString, so the name key is what lists or combo boxes display for a renderer.
	 */
	public abstract String getNameKey();
	
	/**
	 * isFirst is true only when the timestamp is the first content written to an emptied document.
	 */
	public abstract void renderTimestamp(StyledDocument document, Date timestamp, boolean isFirst);
	
	/**
	 * Renders the specified message to the document.
	 */
	public abstract void renderMessage(StyledDocument document, Message message, boolean isFirstMessage, boolean isMessageFromSenderAsLast);
	
	/**
	 * Renders a notification message to the document.
	 */
	public abstract void renderNotificationMessage(StyledDocument document, Message message);
	
	/**
	 * Renders a hint shown when the chat history is empty.
	 */
	public abstract void renderEmptyChatHint(StyledDocument document);
	
	/**
	 * Return the default style for the body of a message
	 */
	public abstract AttributeSet getDefaultBodyStyle();
	
	/**
	 * Return the default style for links that have not been visited yet
	 */
	public abstract AttributeSet getUnvisitedLinkStyle();

	/**
	 * Return the style for links that have been visited
	 */
	public abstract AttributeSet getVisitedLinkStyle();
	
	/**
	 * Return the default paragraph style
	 */
	public abstract AttributeSet getDefaultParagraphStyle();
	
	/**
	 * Does this chat history renderer normally show the periodic timestamp
	 */
	public abstract boolean usesPeriodicTimestamp();
	
	/**
	 * Set the resources for this chat history renderer
	 */
	public void setResources(IResources resources) {
		itsResources = resources;
	}

	public void setLocalPreferences(ILocalPreferences localPreferences) {
		itsLocalPreferences = localPreferences;
	}

	public void setEmoticonManager(IEmoticonManager emoticonManager) {
		itsEmoticonManager = emoticonManager;
	}

	/**
	 * Helper method to decide which emoticon theme to use when
	 * rendering emoticons
	 */
	protected IEmoticonTheme getEmoticonThemeToUse() {
		// Throws NullPointerException if setEmoticonManager has not been called.
		return itsEmoticonManager.getDefaultEmoticonTheme();
	}
	
	/**
	 * Return a string representatin of the renderer
	 */
	public String toString() {
		return getNameKey();
	}
}
