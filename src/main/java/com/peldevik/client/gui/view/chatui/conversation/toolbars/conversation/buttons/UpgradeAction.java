/*
 * A Swing action that, when fired, builds a must-read, error-toned user notification from resource
 * strings and hands it to the Gui together with a parent component. The message key is formatted
 * with the URL resolved from the URL key, and that same URL becomes the notification's link. The
 * main action points to a fixed learn-more resource instead. Keys are stored at construction and
 * resolved on each firing, so the text reflects whatever the resources return at that moment.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationTone;
import com.peldevik.common.model.usernotification.UserNotificationType;

import java.awt.Component;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Shows a notification about a reached feature limit and explains how to upgrade.
 */
public class UpgradeAction extends AbstractAction {

    private String itsMessageKey;
    private String itsUrlKey;
    private IResources itsResources;
    private Gui itsGui;
    private Component itsParentPanel;

    public UpgradeAction(String inMessageKey, String inUrlKey, IResources inResources, Gui inGui, Component inParentPanel) {
        itsMessageKey = inMessageKey;
        itsUrlKey = inUrlKey;
        itsResources = inResources;
        itsGui = inGui;
        itsParentPanel = inParentPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        UserNotification userNotification = new UserNotification();
        // The URL is resolved once and used twice, as the message's format argument and as the
        // link target, so both show the same address.
        String url = itsResources.getString(itsUrlKey);
        userNotification.setTitle(itsResources.getString("dialog.websharelimits.title"));
        userNotification.setMessage(itsResources.formatString(itsMessageKey, url));
        userNotification.setCloseText(itsResources.getString("action.feature.limit.dialog.cancel.name"));
        userNotification.setDisplayTone(UserNotificationTone.kError);
        // The main action uses a fixed resource URL, not the one from itsUrlKey; only the link
        // carries the caller's URL.
        userNotification.setMainActionRef(itsResources.getString("website.participant.limits.learn.more.url"));
        userNotification.setMainActionText(itsResources.getString("action.contacts.roster.upgrade.name"));
        userNotification.setLinkRef(url);
        userNotification.setLinkText(itsResources.getString("dialog.websharelimits.learnmore.link"));
        userNotification.setDisplayType(UserNotificationType.kMustRead);
        itsGui.showUserNotification(userNotification, itsParentPanel);
    }
}
