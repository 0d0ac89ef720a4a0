/*
 * Shows a UserNotification in the action bar. The title, level and message come from that
 * notification, and its link and main-action references become buttons that open their URL through
 * the browser launcher when clicked. setUserNotification must be called before the title, level or
 * contents are requested; the launcher is read only when a button is clicked. Each instance takes
 * a new id from a static counter, so no two instances share a key, even when their content is the
 * same.
 */
package com.peldevik.client.gui.view.actionbar.notification.models;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotification;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotificationManager;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.common.model.usernotification.UserNotification;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JTextArea;

public class UserNotificationInformationalNotification extends ActionBarNotification {

    private static final String kBaseNotificationKey = "user.notification-";
    /**
     * Shared by all instances and raised once per construction, so the first instance gets 1 and
     * the next gets 2.
     */
    private static int kNextNotificationId = 1;

    private final int itsNotificationId;
    private IBrowserLauncher itsBrowserLauncher;
    private UserNotification itsUserNotification;

    public UserNotificationInformationalNotification() {
        itsNotificationId = getNextNotificationId();
    }

    public void setBrowserLauncher(IBrowserLauncher browserLauncher) {
        itsBrowserLauncher = browserLauncher;
    }

    public void setUserNotification(UserNotification userNotification) {
        itsUserNotification = userNotification;
    }

    @Override
    public String getNotificationKey() {
        // With ids 1 and 2 the keys are "user.notification-1" and "user.notification-2".
        return kBaseNotificationKey + itsNotificationId;
    }

    @Override
    public String getTitle() {
        return itsUserNotification.getTitle();
    }

    @Override
    public ActionBarNotificationManager.NotificationLevel getNotificationLevel() {
        // Only the error and warning tones get their own levels; every other tone is shown as
        // Info.
        switch(itsUserNotification.getDisplayTone()) {
            case kError:
               return ActionBarNotificationManager.NotificationLevel.Error;
            case kWarning:
               return ActionBarNotificationManager.NotificationLevel.Warning;
            default:
               return ActionBarNotificationManager.NotificationLevel.Info;
        }
    }

    @Override
    protected void initContents() {
        // display the content of the notification
        JTextArea messageText = NewLabelFactory.createDefaultMultilineLabel();
        messageText.setText(itsUserNotification.getMessage());
        itsContentPanel.add(messageText, "wrap, wmin 0, pushx, growx");

        // display the action link button if required
        if(itsUserNotification.hasLink()) {
            final UserNotificationLinkAction action = new UserNotificationLinkAction(itsUserNotification.getLinkRef(),
                                                                                     itsUserNotification.getLinkText());
            // The optional link takes its own row above the main action button.
            itsContentPanel.add(new LinkButton(action), "wrap, wmin 0");
        }

        // always display at least one button
        final UserNotificationLinkAction action = new UserNotificationLinkAction(itsUserNotification.getMainActionRef(),
                                                                                 itsUserNotification.getMainActionText());
        // Added with no condition, so the notification always offers the main action; its label
        // and URL come from the main action fields.
        itsContentPanel.add(new JButton(action));
    }

    @Override
    protected void updateContents() { }

    private static int getNextNotificationId() {
        return kNextNotificationId++;
    }

    /**
     * An inner class rather than a static one, so actionPerformed reads the enclosing
     * itsBrowserLauncher at click time; the launcher can therefore be set after the buttons are
     * built.
     */
    private class UserNotificationLinkAction extends AbstractAction {

        private String itsUrl;

        private UserNotificationLinkAction(String url, String text) {
            super(text);

            itsUrl = url;
        }

        @Override
        public void actionPerformed(ActionEvent actionEvent) {
            itsBrowserLauncher.openUrl(itsUrl);
        }
    }
}
