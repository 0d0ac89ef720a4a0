/*
 * Asks the user to grant control and forwards accept and decline to the pending request. A popup
 * that times out also declines the request. isToDisplay always returns true, so it is shown
 * whatever the active conversation or read state.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IPendingControlRequest;

public class ControlRequestNotificationModel extends BaseConversationNotificationModel {

	private IPendingControlRequest itsRequest;

	public ControlRequestNotificationModel(IPendingControlRequest theRequest) {
		super("toaster.control.ok", "toaster.query.cancel", "request_control16");
		this.itsRequest = theRequest;
	}

	@Override
	protected String getText() {
		return itsResources.getString("toaster.control.text");
	}
	
	@Override
	protected void doDeclineAction() {
		itsRequest.decline();
	}

	@Override
	protected void doAcceptAction() {
		itsRequest.accept();
	}
	
	@Override
	public void timedOut() {
		itsRequest.decline();
	}

	@Override
	public boolean isToDisplay(IConversation theConversation) {
		return true;
	}

}
