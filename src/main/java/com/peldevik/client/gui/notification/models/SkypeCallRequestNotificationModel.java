/*
 * Shows an incoming call request in a conversation. Accept opens the conversation and then answers
 * the call, decline ends the call, and time-out does nothing to the call. The base display test
 * still applies.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversationCall;

public class SkypeCallRequestNotificationModel extends BaseConversationNotificationModel {
    private IConversationCall itsRequestingCall;

    public SkypeCallRequestNotificationModel(IConversationCall requestingCall) {
        super("toaster.query.ok", "toaster.query.cancel", "unread");
        itsRequestingCall = requestingCall;
    }

    @Override
    protected void doAcceptAction() {
        // The conversation is shown before the call is answered.
        viewConversation();
        itsRequestingCall.answerCall();        
    }

    @Override
    protected void doDeclineAction() {
        itsRequestingCall.endCall();
    }

    @Override
    public void timedOut() {
        // do nothing
    }
}
