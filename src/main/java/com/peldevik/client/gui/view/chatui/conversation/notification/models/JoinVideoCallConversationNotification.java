/*
 * Models a notification that invites the user to join or reject a video call. Everything it shows
 * and does comes from the IVideoCall given to setVideoCall: the title is the host's nickname, the
 * time is the call's start time, and the buttons call joinCall or rejectCall. None of these paths
 * checks for null, so setVideoCall must run before the notification is built, titled or clicked.
 * The label and button factories come from the base class.
 */
package com.peldevik.client.gui.view.chatui.conversation.notification.models;

import com.peldevik.client.gui.view.chatui.conversation.notification.BaseConversationNotificationModel;
import com.peldevik.client.model.call.video.IVideoCall;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Answer invitations to join a video call.
 */
public class JoinVideoCallConversationNotification extends
        BaseConversationNotificationModel
{
    public static final String kNotificationKey = "joinvideocall";

    /**
     * A fixed priority of 9, which sits between the Skype notification (8) and the show-me
     * notification (10).
     */
    private static final int kPriority = 9;

    private IVideoCall itsVideoCall;

    // Getters / Setters for internal fields:

    public void setVideoCall(IVideoCall videoCall)
    {
        itsVideoCall = videoCall;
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
    protected void buildContents(JPanel contentHolder)
    {
        JLabel messageTextLabel = itsLabelFactory
                .createMultilineLabelUsingHtml("toaster.video.subtitle");

        JButton joinButton = itsButtonFactory.createButton(
                "toaster.video.join", new JoinVideoCallAction());

        JButton rejectButton = itsButtonFactory.createButton(
                "toaster.video.reject", new RejectVideoCallAction());

        // This uses the same layout as the other call notifications: the message on one row, then
        // join and reject sharing a cell, with MigLayout ok and cancel tags deciding their order.
        contentHolder.add(messageTextLabel, "wrap");
        contentHolder.add(joinButton, "span, split, tag ok");
        contentHolder.add(rejectButton, "tag cancel");
    }

    @Override
    protected String getNotificationTitle()
    {
        return itsVideoCall.getHost().getNickname();
    }

    @Override
    protected Date getNotificationTime()
    {
        // Unlike the Skype notification, this shows when the call started rather than the current
        // time.
        return itsVideoCall.getStartTime();
    }

    @Override
    protected String getIconName()
    {
        return "videocamera";
    }

    // ****************************************************************
    // Private classes
    // ****************************************************************

    private class JoinVideoCallAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // The notification is hidden before the call is joined, so it is already gone even if
            // joinCall fails.
            hideNotification();
            itsVideoCall.joinCall();
        }
    }

    private class RejectVideoCallAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // Rejecting follows the same order as joining: hide first, then tell the call.
            hideNotification();
            itsVideoCall.rejectCall();
        }
    }

}
