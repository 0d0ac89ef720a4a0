/*
 * Models a notification that offers to answer or decline an incoming Skype call in a conversation.
 * update() reads the conversation's call status. While the call is ringing it registers this
 * object with the base class's conversation notification manager; otherwise it hides the
 * notification. The title, contents and the two button actions all read the conversation set
 * through setConversation, so that setter must run before update or rendering. Each action acts on
 * the call if one still exists, and then always hides the notification.
 */
package com.peldevik.client.gui.view.chatui.conversation.notification.models;

import com.peldevik.client.gui.view.chatui.conversation.notification.BaseConversationNotificationModel;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;

import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Shows an invitation to answer an incoming Skype call.
 */
public class JoinSkypeCallConversationNotification extends
        BaseConversationNotificationModel
{
    /**
     * Returned by getNotificationKey, which tells this kind of notification apart from the other
     * notification models.
     */
    public static final String kNotificationKey = "joinskypecall";

    /**
     * A fixed priority of 8, which is below the 9 of the video-call notification and the 10 of the
     * show-me notification.
     */
    private static final int kPriority = 8;

    /**
     * Stays null until setConversation runs; update treats a null conversation the same as "not
     * ringing".
     */
    private IConversation itsConversation;

    @Override
    public void setConversation(IConversation conversation)
    {
        itsConversation = conversation;
    }

    @Override
    public String getNotificationKey()
    {
        return kNotificationKey;
    }

    public void update()
    {
        // The notification is added only while the status is kIncomingRinging. Any other case
        // hides it, so calling update again after the call is answered or ended removes it: a null
        // conversation, no call, or a different status.
        if (itsConversation != null
                && itsConversation.getConversationCall() != null
                && itsConversation.getConversationCall().getCallStatus()
                        .equals(IConversationCall.CallStatus.kIncomingRinging))
        {
            itsConversationsNotificationManager.addNotification(this);
        }
        else
        {
            hideNotification();
        }
    }

    @Override
    public int getPriority()
    {
        return kPriority;
    }

    @Override
    protected String getNotificationTitle()
    {
        // Reads the call without a null check, so this relies on the conversation having a call;
        // update only adds the notification when that holds.
        return itsConversation.getConversationCall().getNameOfHost();
    }

    @Override
    protected Date getNotificationTime()
    {
        // An incoming Skype call has no time of its own, so the current time is shown.
        return new Date();
    }

    @Override
    protected String getIconName()
    {
        return "skype_16";
    }

    @Override
    protected void buildContents(JPanel contentHolder)
    {
        JLabel messageTextLabel = itsLabelFactory
                .createMultilineLabelUsingHtml("messages.info.skypecall.incoming");

        JButton acceptButton = itsButtonFactory.createButton("toaster.query.ok",
                new AcceptSkypeCallAction());

        JButton declineButton = itsButtonFactory.createButton(
                "toaster.query.cancel", new DeclineSkypeCallAction());

        // "wrap" keeps the message on its own row. In the next row, "span, split" puts both
        // buttons into one cell, and the ok and cancel tags let MigLayout order them by platform
        // convention.
        contentHolder.add(messageTextLabel, "wrap");
        contentHolder.add(acceptButton, "span, split, tag ok");
        contentHolder.add(declineButton, "tag cancel");
    }

    // ****************************************************************
    // Private classes
    // ****************************************************************

    private class AcceptSkypeCallAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // The conversation or its call may be gone by the time the button is clicked; the
            // notification is still hidden afterwards.
            if ((itsConversation != null)
                    && (itsConversation.getConversationCall() != null))
            {
                itsConversation.getConversationCall().answerCall();
            }
            hideNotification();
        }
    }

    private class DeclineSkypeCallAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            if ((itsConversation != null)
                    && (itsConversation.getConversationCall() != null))
            {
                itsConversation.getConversationCall().endCall();
            }
            hideNotification();
        }
    }

}
