/*
 * Shows a request from another person to see this user's screen, with the requester's nickname as
 * title and a fixed label as body. The subtitle still comes from the base routing text, so a
 * conversation must be set. Accept and decline forward to the request, and the toaster is always
 * displayed.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IPendingShowMeRequest;

import javax.swing.JComponent;

public class ShowMeRequestNotificationModel extends BaseConversationNotificationModel {

    private IPendingShowMeRequest itsRequest;

    public ShowMeRequestNotificationModel(IPendingShowMeRequest request) {
        super("toaster.request.to.share.screen.ok.button", "toaster.request.to.share.screen.cancel.button", "sharescreenbutton16");
        itsRequest = request;
    }

    @Override
    public int getSecondsOnScreen() {
        return 0;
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
        itsRequest.accept();
    }

    @Override
    protected void markMessageAsRead() {
    }

    @Override
    protected String getTitle() {
        // The title comes from the request and not from a message.
        return itsRequest.getRequester().getNickname();
    }

    @Override
    protected JComponent getBodyComponent() {
        // Replaces the base body, so the base text-override path is not reached from this class.
        return itsLabelFactory.createDefaultLabel("toaster.request.to.share.screen");
    }

    @Override
    public boolean isToDisplay(IConversation conversation) {
        // always display show me requests
        return true;
    }
}
