package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.model.impl.screen.IScreenShareConversationSource;
import com.peldevik.client.model.impl.screen.ScreenShare;
import com.peldevik.client.util.resources.IResources;

/**
 * Handles the in-band messages that viewers send to the sharer through the media relay (joining,
 * leaving, asking for and releasing control).
 */
public interface ISharerInBandMessageHandler {

	public void setScreenShareConversationSource(IScreenShareConversationSource aScreenShareConversationSource);

	public void setScreenShare(ScreenShare aScreenShare);

	public void setResources(IResources aResources);

	public void requestControl(InBandMessageConnectionId aId);

	public void shareeJoined(InBandMessageConnectionId aId);

	public void shareeLeft(InBandMessageConnectionId aId);

	public void releaseControl(InBandMessageConnectionId aId);

}
