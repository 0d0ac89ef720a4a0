/*
 * Shows a screen-share request using fixed resource text in the base rendered body. Accept opens
 * the conversation and then accepts the request, and decline forwards to the request. It keeps the
 * base display test, so a read message hides it.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.screen.IPendingShareRequest;

public class ScreenShareRequestNotificationModel extends BaseConversationNotificationModel {
    private final IPendingShareRequest itsRequest;

    public ScreenShareRequestNotificationModel(IPendingShareRequest request) {
        super("toaster.query.ok", "toaster.query.cancel", "sharescreenbutton16");
        itsRequest = request;

    }

    @Override
    protected String getTextOverride() {
        return itsResources.getString("toaster.screenshare.text");
    }

    @Override
    protected void doDeclineAction() {
        itsRequest.decline();
    }

    @Override
    protected void doAcceptAction() {
        // The conversation is brought into view before the request is accepted.
        viewConversation();
        itsRequest.accept();
    }
}
