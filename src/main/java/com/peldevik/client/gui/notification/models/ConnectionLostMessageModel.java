/*
 * Shows a lost-connection notice: the title is the application name, there is no subtitle, the
 * body is a fixed HTML label and there is one OK button. The notice is always displayed, and OK
 * only closes it, since the accept and mark-read hooks are empty.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.model.IConversation;

import javax.swing.JComponent;

public class ConnectionLostMessageModel extends BaseConversationNotificationModel {
    public ConnectionLostMessageModel() {
        // kNoButton leaves out the decline button, so accept is the only button.
        super("toaster.connectionlostmessage.ok", kNoButton, "stopsharescreenbutton");
    }

    @Override
    public int getSecondsOnScreen() {
        return 0;
    }

    @Override
    protected void markMessageAsRead() {
    }

    @Override
    protected String getTitle() {
        return itsResources.getString("app.name");
    }

    @Override
    protected String getSubTitle() {
        return kNoSubTitle;
    }

    /**
     * Empty, so the OK button only runs remove through the base action.
     */
    @Override
    protected void doAcceptAction() {
    }

    @Override
    protected JComponent getBodyComponent() {
        return itsLabelFactory.createMultilineLabelUsingHtml("toaster.connectionlostmessage.text");
    }

    @Override
    public boolean isToDisplay(IConversation conversation) {
        // must always be displayed
        return true;
    }
}
