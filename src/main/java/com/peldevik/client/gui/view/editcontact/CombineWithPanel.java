/*
 * Shows, in the edit-contact dialog's "combined with" row, which contacts are joined with the
 * shown contact, and records the Peldevik contact that acts as master of that group. Each update()
 * clears the row's panel and reads the contact's connection group from the user's private data. It
 * then lists third-party network icons for a Peldevik contact, shows the connected Peldevik
 * contact's nickname for any other contact, or hides the label, panel and button. The owning
 * dialog calls update() when it builds the row and again whenever the connection store changes,
 * and reads the recorded master back through getCombinedWithPeldevikContact().
 */
package com.peldevik.client.gui.view.editcontact;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.UserId;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

/**
 * Fills the "combined with" row of the edit-contact dialog using a label, panel and button it does
 * not create, and remembers which Peldevik contact the shown contact is combined with.
 */
public class CombineWithPanel {

    private JLabel itsLabel;
    private JPanel itsCombinedWith;
    private JButton itsButton;
    private IApplication itsApplication;
    private IResources itsResources;
    private Contact itsContact;
    /**
     * Master of the contact's group: null until update() resolves one, and not cleared by a later
     * update() that hides the row.
     */
    private Contact itsCombinedWithPeldevikContact = null;

    public CombineWithPanel(Contact theContact, JLabel theLabel, JPanel theCombinedWith, JButton theButton, IApplication theApplication,
            IResources theResources) {
        itsLabel = theLabel;
        itsCombinedWith = theCombinedWith;
        itsButton = theButton;
        itsApplication = theApplication;
        itsResources = theResources;
        itsContact = theContact;
    }

    public void update() {
        // With federation off, the whole row is hidden before any store is read.
        if (!itsApplication.getCurrentUser().getProfile().isIMFederationEnabled()) {
            disable();
            return;
        }
        // Clearing first lets update() run repeatedly without adding a second copy of the icons or
        // labels.
        itsCombinedWith.removeAll();
        ContactStore contactStore = itsApplication.getContactStore();
        ConnectedContactGroup connectedContactGroup =
                itsApplication.getUserPrivateData().getContactConnectionsStore().getConnectedContactGroupFor(itsContact);
        if (itsContact instanceof PeldevikContact) {
            // A Peldevik contact is its own master, so this is set even when nothing is combined
            // with it.
            itsCombinedWithPeldevikContact = itsContact;
            populateCombinedWithForPeldevikContact(connectedContactGroup, contactStore);
        } else {
            Contact connectedPeldevikContact = getConnectedPeldevikContact(connectedContactGroup, contactStore);
            // An empty PeldevikContact stands for "no connection"; only a valid one is shown and
            // kept.
            if (connectedPeldevikContact.isValid()) {
                itsCombinedWithPeldevikContact = connectedPeldevikContact;
                populateCombinedWithForNonPeldevikContact(connectedPeldevikContact);
            } else {
                disable();
            }
        }
        // Swing needs revalidate and repaint after children are removed or added at runtime, or
        // the row keeps its old layout.
        itsCombinedWith.revalidate();
        itsCombinedWith.repaint();
    }

    public Contact getCombinedWithPeldevikContact() {
        return itsCombinedWithPeldevikContact;
    }

    /**
     * Hides the label, value panel and button together; none of this class's methods shows them
     * again.
     */
    private void disable() {
        itsLabel.setVisible(false);
        itsCombinedWith.setVisible(false);
        itsButton.setVisible(false);
    }

    /**
     * Returns a fresh PeldevikContact when the group is null or has no connections, so the caller
     * tests isValid() instead of null; otherwise looks up the group's Peldevik user id in the
     * contact store.
     */
    private Contact getConnectedPeldevikContact(ConnectedContactGroup connectedContactGroup, ContactStore contactStore) {
        if (!hasConnectedContacts(connectedContactGroup)) {
            return new PeldevikContact();
        } else {
            return contactStore.findByUserId(connectedContactGroup.getConnectedPeldevikUserId());
        }
    }

    private void populateCombinedWithForPeldevikContact(ConnectedContactGroup connectedContactGroup, ContactStore contactStore) {
        if (!hasConnectedContacts(connectedContactGroup)) {
            setCombinedWithNobody();
        } else {
            // show third party contacts that are combined with the selected Peldevik user
            for (UserId userId : connectedContactGroup.getUserIds()) {
                // Skips the Peldevik user itself; only third-party network identities are listed as
                // icons.
                if (!userId.isPeldevikUser()) {
                    Contact thirdPartyContact = contactStore.findByUserId(userId);
                    JLabel networkIconLabel = ContactUtil.getNetworkIconLabel(thirdPartyContact, itsResources);
                    // Only external contacts get a tooltip, made of the nickname followed by the
                    // external id in parentheses; other network contacts show just the icon.
                    if (thirdPartyContact instanceof ExternalContact) {
                        String type = ((ExternalContact) thirdPartyContact).getExternalId();
                        networkIconLabel.setToolTipText(thirdPartyContact.getNickname() + " (" + type + ")");
                    }
                    itsCombinedWith.add(networkIconLabel);
                }
            }
        }
    }

    private void setCombinedWithNobody() {
        String noLabel = itsResources.getString("view.editcontact.combinedwith.nobody.label");
        JLabel nobodyLabel = NewLabelFactory.createDefaultLabel();
        nobodyLabel.setText(noLabel);
        itsCombinedWith.add(nobodyLabel);
    }

    private void populateCombinedWithForNonPeldevikContact(Contact connectedPeldevikContact) {
        JLabel nicknameLabel = NewLabelFactory.createDefaultLabel();
        nicknameLabel.setText(connectedPeldevikContact.getNickname());
        itsCombinedWith.add(nicknameLabel);
    }

    private boolean hasConnectedContacts(ConnectedContactGroup connectedContactGroup) {
        // A contact with no group at all is treated like one whose group has no connections.
        return connectedContactGroup != null && connectedContactGroup.hasConnectedContacts();
    }

}
