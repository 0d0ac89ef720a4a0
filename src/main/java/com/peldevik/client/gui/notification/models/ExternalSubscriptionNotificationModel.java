package com.peldevik.client.gui.notification.models;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;

import javax.swing.JComponent;

/**
 * A toaster for an approve subscription or subscribe request.
 */
public class ExternalSubscriptionNotificationModel extends BaseConversationNotificationModel {

    private IExternalRequestToBeContact itsExternalRequestToBeContact;

    public ExternalSubscriptionNotificationModel() {
        // The action icon key is replaced once setExternalRequestToBeContact runs, so that setter
        // must be called before createView.
        super("external.subscription.ok", "external.subscription.cancel", "set later");
    }

    public void setExternalRequestToBeContact(IExternalRequestToBeContact external) {
        itsExternalRequestToBeContact = external;
        // The icon key is built from the network name, for example "icon_" + name + "_network".
        itsActionIconKey = "icon_" + getNetwork().getName() + "_network";
    }

    /**
     * The network is looked up from the string form of the requesting user each time this is
     * called.
     */
    private IExternalAccountType getNetwork() {
        return ExternalAccountUtils.getExternalType(itsExternalRequestToBeContact.getRequestingUser().toString());
    }

    @Override
    protected void markMessageAsRead() {
    }

    /**
     * @return the screenname of the subscribing or subscribed to contact (we don't have first and last name for this
     *         person so we display the screenname)
     */
    protected String getTitle() {
        return getNetwork().convertJidToExternalId(itsExternalRequestToBeContact.getRequestingUser());
    }

    /**
     * @return the network the external accounts are on
     */
    protected String getSubTitle() {
        // The resource key is built from the network object's toString, not its getName, unlike
        // the icon key.
        return itsResources.getString("federation.protocols." + getNetwork());
    }

    /**
     * Render what the action of this notification is
     */
    @Override
    protected JComponent getBodyComponent() {
        return itsLabelFactory.createDefaultLabel("view.external.subscription.request.dialog.wants.to.be.added");
    }

    protected void doAcceptAction() {
        itsExternalRequestToBeContact.accept();
    }

    protected void doDeclineAction() {
        // decline
        itsExternalRequestToBeContact.decline();
    }

    @Override
    public int getSecondsOnScreen() {
        return 0;
    }
}
