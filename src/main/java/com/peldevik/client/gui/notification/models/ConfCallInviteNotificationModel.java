/*
 * Shows a conference call invite from one person: the title is that person's nickname, there is no
 * subtitle, and the body is an HTML label. setIsStart picks the start text or the end text for the
 * body. Decline, mark-read and time-out do nothing, and accept uses the base viewConversation.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import javax.swing.JComponent;
import javax.swing.JLabel;

import org.apache.commons.lang.StringEscapeUtils;

public class ConfCallInviteNotificationModel extends BaseConversationNotificationModel {

    private IPerson itsFrom;
    /**
     * Stays false unless setIsStart(true) is called before createView, so the end text is used by
     * default.
     */
    private boolean itsIsStart = false;

    public ConfCallInviteNotificationModel(IPerson from) {
        super("toaster.confcallinvite.ok.button", "toaster.confcallinvite.cancel.button", "phone_round22");
        itsFrom = from;
    }

    @Override
    protected void doDeclineAction() {
    }

    @Override
    protected void markMessageAsRead() {
    }

    @Override
    public void timedOut() {
    }

    @Override
    protected String getTitle() {
        return itsFrom.getNickname();
    }

    @Override
    protected String getSubTitle() {
        return kNoSubTitle;
    }

    @Override
    protected JComponent getBodyComponent() {
        // get the text
        String messageKey = "toaster.confcallinvite.text";
        if (!itsIsStart) {
            messageKey = "toaster.confcallinvite.end.text";
        }

        JLabel label = NewLabelFactory.createMultilineLabelUsingHtml();

        // The nickname is HTML-escaped because the label renders its text as HTML, then it is
        // formatted into the chosen resource string.
        label.setText(itsResources.formatString(messageKey, StringEscapeUtils.escapeHtml(itsFrom.getNickname())));
        return label;
    }

    /**
     * Leaves out the base read-message check, so this test does not need setMessage.
     */
    @Override
    public boolean isToDisplay(IConversation conversation) {
        boolean shouldDisplay = true;
        if (isForActiveConversation(conversation)) {
            shouldDisplay = false;
        } else if (itsLocalPreferences.isNotificationsDisabled()) {
            shouldDisplay = false;
        }
        return shouldDisplay;
    }

    /**
     * @param isStart
     *            the isStart to set
     */
    public void setIsStart(boolean isStart) {
        itsIsStart = isStart;
    }

}
