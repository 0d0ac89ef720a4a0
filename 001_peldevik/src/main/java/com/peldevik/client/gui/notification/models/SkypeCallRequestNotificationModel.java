/*
 * Toaster for an incoming call in a conversation. Accept first calls viewConversation and then
 * answers the call, decline ends the call, and a timeout does nothing, leaving the call as it is.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversationCall;

public class SkypeCallRequestNotificationModel extends BaseConversationNotificationModel
{
	private IConversationCall itsRequestingCall;
	
	public SkypeCallRequestNotificationModel(IConversationCall requestingCall)
	{
		super("toaster.query.ok", "toaster.query.cancel", "unread");
		itsRequestingCall = requestingCall;
	}

	@Override
	protected void doAcceptAction()
	{
		viewConversation();
		itsRequestingCall.answerCall();
	}

	@Override
	protected void doDeclineAction()
	{
		itsRequestingCall.endCall();
	}

	public void timedOut()
	{
		// do nothing
	}
}
