/*
 * Presents a screen-share request in a conversation popup. Declining declines the request,
 * accepting opens the conversation and then accepts it, and timing out takes no action on the
 * request. Display follows the base rule: the message is unread and its conversation is not
 * active.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.screen.IPendingShareRequest;

/**
 * Notification model for handling the building/display of screenshare requests
 */
public class ScreenShareRequestNotificationModel extends BaseConversationNotificationModel {

	private IPendingShareRequest itsRequest;

	public ScreenShareRequestNotificationModel(IPendingShareRequest theRequest) {
		super("toaster.query.ok", "toaster.query.cancel","sharescreenbutton16");
		this.itsRequest = theRequest;
	}

	@Override
	protected String getText() {
		return itsResources.getString("toaster.screenshare.text");
	}
	
	@Override
	protected void doDeclineAction() {
		itsRequest.decline();
	}

	@Override
	protected void doAcceptAction() {
		viewConversation();
		itsRequest.accept();
	}
	
	@Override
	public void timedOut() {
		//Do nothing
	}


}
