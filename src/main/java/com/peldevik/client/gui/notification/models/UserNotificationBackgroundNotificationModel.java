package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.usernotification.UserNotification;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.border.LineBorder;
import javax.swing.text.View;

import net.miginfocom.swing.MigLayout;

public class UserNotificationBackgroundNotificationModel implements INotificationModel {

    private Notifications itsNotifications;
    private ButtonFactory itsButtonFactory;
    private IResources itsResources;
    private IBrowserLauncher itsBrowserLauncher;
    private JTextPane itsMessagePane = NewLabelFactory.createHtmlTextPane();
    private UserNotification itsUserNotification;

    public void setNotifications(Notifications notifications) {
        itsNotifications = notifications;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setBrowserLauncher(IBrowserLauncher browserLauncher) {
        itsBrowserLauncher = browserLauncher;
    }

    public void setUserNotification(UserNotification userNotification) {
        itsUserNotification = userNotification;
    }

    public JComponent createView() {
        JLabel titleLabel = NewLabelFactory.createMultilineHeaderLabelUsingHtml();
        titleLabel.setText(itsUserNotification.getTitle());

        JLabel notificationDot = new JLabel();
        notificationDot.setIcon(itsResources.getIcon("icon_16"));

        itsMessagePane.setText(itsUserNotification.getMessage());

        LinkAction linkAction = new LinkAction();
        JButton linkButton = new LinkButton(linkAction);
        if (itsUserNotification.hasLink()) {
            linkAction.itsLinkUrl = itsUserNotification.getLinkRef();
            linkButton.setText(itsUserNotification.getLinkText());
        } else {
            linkButton.setVisible(false);
        }

        JButton cancelButton = itsButtonFactory.createButton(null, new CancelAction());
        cancelButton.setText(itsUserNotification.getCloseText());

        LinkAction mainActionLinkAction = new LinkAction();
        mainActionLinkAction.itsLinkUrl = itsUserNotification.getMainActionRef();
        JButton mainActionButton = itsButtonFactory.createImportantButton(null, mainActionLinkAction);
        mainActionButton.setText(itsUserNotification.getMainActionText());

        JPanel panel = new JPanel(new MigLayout("insets 5, gapy 5, hidemode 2, wrap", "[grow]", "[][]10px[]push[]"));
        panel.add(titleLabel, "split 2, grow");
        panel.add(notificationDot);
        panel.add(itsMessagePane);
        panel.add(linkButton);
        panel.add(cancelButton, "split, tag cancel");
        panel.add(mainActionButton, "tag ok");

        panel.setBorder(new LineBorder(NewStyleConstants.kToasterBorderColour));

        return panel;
    }

    public Dimension getSize() {
        // Lay the message out at the toaster width to find the height it needs.
        View view = itsMessagePane.getUI().getRootView(itsMessagePane);
        view.setSize(NotificationFactory.kDefaultSize.width - 10, Integer.MAX_VALUE);
        int textHeight = (int) view.getPreferredSpan(View.Y_AXIS);

        Dimension size = new Dimension(NotificationFactory.kDefaultSize);
        size.height = Math.max(size.height, textHeight + 90);

        return size;
    }

    public int getSecondsOnScreen() {
        return 0;
    }

    public void timedOut() {
        // Do nothing
    }

    public String getSoundName() {
        return "alert";
    }

    public boolean isSoundContinuous() {
        return false;
    }

    private class CancelAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            itsNotifications.cancel(UserNotificationBackgroundNotificationModel.this);
        }
    }

    private class LinkAction extends AbstractAction {

        private String itsLinkUrl;

        public void actionPerformed(ActionEvent e) {
            itsBrowserLauncher.openUrl(itsLinkUrl);
            itsNotifications.cancel(UserNotificationBackgroundNotificationModel.this);
        }
    }
}
