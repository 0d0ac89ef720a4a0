/*
 * Callback asking for the screen-share status of a conversation's share to be shown.
 */
package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IScreenShare;

public interface IShowScreenShareStatusListener
{
	public void showScreenShareStatus(IConversation aConversation, IScreenShare aScreenShare);
}
