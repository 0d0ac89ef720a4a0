/*
 * Asks the user to accept or decline a pending screen-share request, titled with the requester's
 * nickname and timed by the request. setPendingShareRequest must run before buildView, because the
 * title and time are read from the request. Both buttons clear every screen-share request for that
 * conversation from the global notification manager, answer the request, then hide this
 * notification. Priority 10 puts it ahead of the conference call notification.
 */
package com.peldevik.client.gui.view.chatui.conversation.notification.models;

import com.peldevik.client.gui.view.chatui.conversation.notification.BaseConversationNotificationModel;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IPendingShareRequest;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class JoinScreenShareConversationNotification extends BaseConversationNotificationModel {

    /**
     * Shared by all instances, so a newer request replaces the older one in the conversation's
     * manager.
     */
    public static final String kNotificationKey = "joinscreenshare";
    private static final int kPriority = 10;
    private IPendingShareRequest itsPendingShareRequest;

    public void setPendingShareRequest(IPendingShareRequest aPendingShareRequest) {
        itsPendingShareRequest = aPendingShareRequest;
    }

    @Override
    protected String getNotificationTitle() {
        return itsPendingShareRequest.getRequester().getNickname();
    }

    @Override
    protected String getIconName() {
        return "sharescreenbutton16";
    }

    public String getNotificationKey() {
        return kNotificationKey;
    }

    public int getPriority() {
        return kPriority;
    }

    @Override
    protected void buildContents(JPanel aPanel) {
        // just give more details
        JLabel screenShareLabel = itsLabelFactory.createMultilineLabelUsingHtml("toaster.screenshare.text");
        JButton acceptButton = itsButtonFactory.createButton("toaster.query.ok", new AcceptScreenShareAction());
        JButton declineButton = itsButtonFactory.createButton("toaster.query.cancel", new DeclineScreenShareAction());

        aPanel.add(screenShareLabel, "wrap");
        // span and split put both buttons on one new row; the ok and cancel tags let MigLayout
        // order them by platform button order.
        aPanel.add(acceptButton, "span, split, tag ok");
        aPanel.add(declineButton, "tag cancel");
    }

    @Override
    protected Date getNotificationTime() {
        return itsPendingShareRequest.getRequestTime();
    }

    private class AcceptScreenShareAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            IConversation conversation = itsPendingShareRequest.getConversation();
            // Clearing the global requests first leaves no other notifications for this
            // conversation once the request is answered.
            itsGlobalNotificationManager.removeAllScreenShareRequestsFor(conversation);
            itsPendingShareRequest.accept();
            // Removes this notification by key, so the next one by priority, if any, takes its
            // place.
            hideNotification();
        }
    }

    private class DeclineScreenShareAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            IConversation conversation = itsPendingShareRequest.getConversation();
            itsGlobalNotificationManager.removeAllScreenShareRequestsFor(conversation);
            itsPendingShareRequest.decline();
            hideNotification();
        }
    }

}
