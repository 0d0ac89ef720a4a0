package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;

/**
 * Screen share protocol level, deciding on the fly
 * which image formats are supported by the
 * conversation's participants.
 *
 */
public class ScreenShareProtocolLevel implements IScreenShareProtocolLevel {
	
	private final IScreenShareConversationSource itsScreenShareConversationSource;
	
	public ScreenShareProtocolLevel(IScreenShareConversationSource theConversationSource) {
		itsScreenShareConversationSource = theConversationSource;
	}

	public boolean isFeedbackSupported() {
		// The lowest packet version in the conversation decides, so one older participant limits
		// everyone; versions above 1 mean feedback.
		return itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() > 1;
	}

	public boolean isOnly24bitRgbPngSupported() {
		// The exact negation of isFeedbackSupported: version 1 or lower allows only 24-bit RGB
		// PNG.
		return !(itsScreenShareConversationSource.getConversation().getLowestPeldevikXmppPacketVersion() > 1);
	}

}
