/*
 * Models a notification for a pending request to share the user's screen with another person. All
 * of its content comes from the IPendingShowMeRequest given to setPendingShowMeRequest: the title
 * is the requester's nickname and the time is the request time. Both buttons answer the request
 * and then clear every show-me request for that request's conversation through the global
 * notification manager, before hiding this notification. The request is dereferenced without null
 * checks, so it must be set before the notification is shown.
 */
package com.peldevik.client.gui.view.chatui.conversation.notification.models;

import com.peldevik.client.gui.view.chatui.conversation.notification.BaseConversationNotificationModel;
import com.peldevik.client.model.screen.IPendingShowMeRequest;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

public class ShowMeConversationNotification extends
        BaseConversationNotificationModel
{
    /** The key for all ShowMeConversationNotifications. */
    public static final String kNotificationKey = "showme";

    /**
     * A fixed priority of 10, which is the highest of the three call and request notifications in
     * this package.
     */
    private static final int kPriority = 10;

    /**
     * The request that the title, the time and both actions read.
     */
    private IPendingShowMeRequest itsPendingShowMeRequest;

    // Construction:

    public void setPendingShowMeRequest(IPendingShowMeRequest pendingShowMeRequest)
    {
        itsPendingShowMeRequest = pendingShowMeRequest;
    }

    // Abstract methods implemented as required by
    // BaseConversationNotificationModel:

    @Override
    protected String getNotificationTitle()
    {
        return itsPendingShowMeRequest.getRequester().getNickname();
    }

    @Override
    protected String getIconName()
    {
        return "sharescreenbutton16";
    }

    @Override
    public String getNotificationKey()
    {
        return kNotificationKey;
    }

    @Override
    public int getPriority()
    {
        return kPriority;
    }

    @Override
    protected Date getNotificationTime()
    {
        return itsPendingShowMeRequest.getRequestTime();
    }

    @Override
    protected void buildContents(JPanel contentHolder)
    {
        // Build the UI:
        JLabel messageTextLabel = itsLabelFactory
                .createMultilineLabelUsingHtml(
                        "toaster.request.to.share.screen");

        JButton acceptButton = itsButtonFactory.createButton(
                "toaster.request.to.share.screen.ok.button",
                new AcceptScreenShareAction());

        JButton declineButton = itsButtonFactory.createButton(
                "toaster.request.to.share.screen.cancel.button",
                new DeclineScreenShareAction());

        // The message sits on its own row, and the accept and decline buttons share one cell on
        // the next row, ordered by the MigLayout ok and cancel tags.
        contentHolder.add(messageTextLabel, "wrap");
        contentHolder.add(acceptButton, "span, split, tag ok");
        contentHolder.add(declineButton, "tag cancel");
    }

    // Private Classes:

    private class AcceptScreenShareAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // The request is answered first. Its conversation is then used to drop all show-me
            // requests for that conversation, so one answer also clears any other pending requests
            // there. Hiding comes last.
            itsPendingShowMeRequest.accept();
            itsGlobalNotificationManager.removeAllShowMeRequests(itsPendingShowMeRequest.getConversation());
            hideNotification();
        }
    }

    private class DeclineScreenShareAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Declining runs the same three steps in the same order as accepting, with decline in
            // place of accept.
            itsPendingShowMeRequest.decline();
            itsGlobalNotificationManager.removeAllShowMeRequests(itsPendingShowMeRequest.getConversation());
            hideNotification();
        }
    }
}
