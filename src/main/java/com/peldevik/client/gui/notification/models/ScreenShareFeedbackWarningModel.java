/*
 * Shows a warning about screen-share feedback that is not tied to any conversation. Accept calls
 * the callback's viewAdvice, decline uses the empty base hook, and the toaster is hidden only when
 * notifications are turned off.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;

import javax.swing.JComponent;

public class ScreenShareFeedbackWarningModel extends BaseConversationNotificationModel {

    private final IShowScreenShareFeedbackAdviceCallback itsShowScreenShareFeedbackAdviceCallback;

    public ScreenShareFeedbackWarningModel(IShowScreenShareFeedbackAdviceCallback showScreenShareFeedbackAdviceCallback) {
        super("toaster.screensharefeedbackwarning.ok", "toaster.screensharefeedbackwarning.cancel", "sharescreenbutton16");
        itsShowScreenShareFeedbackAdviceCallback = showScreenShareFeedbackAdviceCallback;
    }

    @Override
    public int getSecondsOnScreen() {
        return 0;
    }

    @Override
    protected void doAcceptAction() {
        itsShowScreenShareFeedbackAdviceCallback.viewAdvice();
    }

    @Override
    protected void markMessageAsRead() {
        // nothing to mark as read for this one
    }

    @Override
    public boolean isToDisplay(IConversation conversation) {
        boolean shouldDisplay = true;
        // Only the preference is checked, so a read or missing message never hides this toaster.
        if (itsLocalPreferences.isNotificationsDisabled()) {
            shouldDisplay = false;
        }
        return shouldDisplay;
    }

    /**
     * Returning false also makes the base isForActiveConversation false for any non-null
     * conversation.
     */
    @Override
    public boolean isForConversation(IConversation conversation) {
        // don't attach this to a conversation
        return false;
    }

    @Override
    protected String getTitle() {
        return itsResources.getString("app.name");
    }

    @Override
    protected String getSubTitle() {
        return kNoSubTitle;
    }

    @Override
    protected JComponent getBodyComponent() {
        return itsLabelFactory.createMultilineLabelUsingHtml("toaster.screensharefeedbackwarning.text");
    }
}
