/*
 * Builds a fixed error-level action bar notification about the Skype connection, with a constant
 * key, a title from resources and one multiline message label; nothing in it depends on instance
 * state.
 */
package com.peldevik.client.gui.view.actionbar.notification.models;

import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotification;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotificationManager;

public class SkypeConnectionNotification extends ActionBarNotification {

    /**
     * Public so other code can refer to this notification by its key without creating one.
     */
    public static final String kNotificationKey = "skype.connection";

    public String getNotificationKey() {
        return kNotificationKey;
    }

    public String getTitle() {
        return itsResources.getString("actionbar.notification.skype.connection.title");
    }

    public ActionBarNotificationManager.NotificationLevel getNotificationLevel() {
        return ActionBarNotificationManager.NotificationLevel.Error;
    }

    protected void initContents() {
        itsContentPanel.add(itsLabelFactory.createDefaultMultilineLabel("actionbar.notification.skype.connection.message"));
    }

    /**
     * Left empty because the message never changes after initContents has built it.
     */
    protected void updateContents() {}
}
