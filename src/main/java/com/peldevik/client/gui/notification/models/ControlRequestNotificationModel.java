/*
 * Shows a request for control: the body renders fixed resource text in place of the message body,
 * while the title still comes from the message sender. Accept, decline and time-out forward to the
 * pending request, and the toaster always shows.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IPendingControlRequest;

public class ControlRequestNotificationModel extends BaseConversationNotificationModel {

    private IPendingControlRequest itsRequest;

    public ControlRequestNotificationModel(IPendingControlRequest request) {
        super("toaster.control.ok", "toaster.query.cancel", "request_control16");
        itsRequest = request;
    }

    @Override
    protected String getTextOverride() {
        // Shown in the toaster in place of the body of the Message passed in.
        return itsResources.getString("toaster.control.text");
    }

    @Override
    protected void doDeclineAction() {
        // The base action then marks the message read and closes the toaster.
        itsRequest.decline();
    }

    @Override
    protected void doAcceptAction() {
        itsRequest.accept();
    }

    /**
     * A toaster that times out declines the request, the same as pressing the decline button.
     */
    @Override
    public void timedOut() {
        itsRequest.decline();
    }

    @Override
    public boolean isToDisplay(IConversation conversation) {
        // must always be displayed
        return true;
    }
}
