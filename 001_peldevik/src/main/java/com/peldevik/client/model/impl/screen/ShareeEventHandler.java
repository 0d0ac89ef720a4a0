package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharee.IShareeEventHandler;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;

import java.awt.image.BufferedImage;

/**
 * Converts the feedback from the sharee into notification 
 * to the various listeners.
 *
 */
public class ShareeEventHandler implements IShareeEventHandler {
	
	private IScreenShareConversationSource itsConversationSource;
	private ScreenShareStatusListenerNotifier itsListenerNotifier;
	
	/**
	 * Constructor
	 * @param theConversationSource the source of the screen share's conversation
	 * @param theListenerNotifier notifies the listeners
	 */
	public ShareeEventHandler(IScreenShareConversationSource theConversationSource,
							  ScreenShareStatusListenerNotifier theListenerNotifier) {
		itsConversationSource = theConversationSource;
		itsListenerNotifier = theListenerNotifier;
	}

	public void connectionLost() {
		// Each event is tagged with the conversation source so listeners can tell which share it
		// came from.
		itsListenerNotifier.fireConnectionLost(itsConversationSource); 
	}

	public void imageReceiveProgress(int theNoOfTilesReceived) {
		itsListenerNotifier.fireImageReceiveProgress(itsConversationSource, theNoOfTilesReceived);
	}

	public void imageReceived(BufferedImage theImage) {
		itsListenerNotifier.fireImageReceived(itsConversationSource, theImage);		
	}

}
