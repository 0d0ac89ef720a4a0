/*
 * Builds an error-level action bar notification for one external account protocol. Its key, its
 * title and its message all come from the protocol key passed to setProtocolKey. The static key
 * builder lets other code name this notification without holding an instance, and the instance key
 * calls it, so both always agree.
 */
package com.peldevik.client.gui.view.actionbar.notification.models;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotification;
import com.peldevik.client.gui.view.actionbar.notification.ActionBarNotificationManager;

import javax.swing.JTextArea;

public class ExternalAccountNotification extends ActionBarNotification {

    /**
     * The key is the base prefix plus the protocol key, so protocol key "x" gives
     * "externalaccount.connection.x"; a null protocol key adds the text "null".
     */
    public static final String getNotificationKey(String protocolKey){
        return kBaseNotificationKey + protocolKey;
    }

    private static final String kBaseNotificationKey = "externalaccount.connection.";

    private String itsProtocolKey;
    public void setProtocolKey(String protocolKey) {
        itsProtocolKey = protocolKey;
    }

    @Override
    public String getNotificationKey() {
        return getNotificationKey(itsProtocolKey);
    }

    @Override
    public ActionBarNotificationManager.NotificationLevel getNotificationLevel() {
        return ActionBarNotificationManager.NotificationLevel.Error;
    }

    @Override
    public String getTitle() {
        return itsResources.formatString("actionbar.notification.externalaccount.title", getNetworkName());
    }

    @Override
    protected void initContents() {
        String message = itsResources.formatString("actionbar.notification.externalaccount.message", getNetworkName());

        JTextArea messageText = NewLabelFactory.createDefaultMultilineLabel();
        messageText.setText(message);
        // "wrap" ends the row so the link goes below the text; "wmin 0" lets the text area shrink
        // and wrap its text instead of forcing the panel wider; "pushx, growx" give it the spare
        // width.
        itsContentPanel.add(messageText,"wrap, wmin 0, pushx, growx");

        itsContentPanel.add(itsButtonFactory.createHyperLinkButton("actionbar.notification.externalaccount.link",
                                                                        "federation.problems.url"));

    }

    @Override
    protected void updateContents() { }

    private String getNetworkName() {
        // setProtocolKey must run before the title or contents are built, because the display name
        // is looked up under "federation.protocols." plus that key.
        return itsResources.getString("federation.protocols." + itsProtocolKey);
    }
}
