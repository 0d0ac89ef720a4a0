/*
 * Passes sharer connection events (lost, connected, and receiver frame-rate feedback) to the
 * status listener notifier. Each event is tagged with the conversation source given at
 * construction, so listeners can tell which conversation's share changed. The handler keeps no
 * state beyond these two references.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharer.ISharerEventHandler;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;

public class SharerEventHandler implements ISharerEventHandler
{
	private IScreenShareConversationSource itsConversationSource;
	private ScreenShareStatusListenerNotifier itsListenerNotifier;
	
	public SharerEventHandler(IScreenShareConversationSource aConversationSource, ScreenShareStatusListenerNotifier aNotifier)
	{
		this.itsConversationSource = aConversationSource;
		this.itsListenerNotifier = aNotifier;
	}

	public void connectionLost()
	{
		this.itsListenerNotifier.fireConnectionLost(this.itsConversationSource);
	}

	public void connected()
	{
		this.itsListenerNotifier.fireConnected(this.itsConversationSource);
	}
	
	public void receiverFeedback(int aFps)
	{
		this.itsListenerNotifier.fireReceiverFeedback(this.itsConversationSource, aFps);
	}
}
