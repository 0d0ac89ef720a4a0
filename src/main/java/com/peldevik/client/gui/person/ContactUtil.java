package com.peldevik.client.gui.person;

import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.util.resources.IResources;

import java.util.Collection;

import javax.swing.Icon;
import javax.swing.JLabel;

import org.jivesoftware.smack.packet.Presence;

/**
 * Static utilities for manipulating contacts and groups of contacts.
 */
public class ContactUtil {

  public static Icon getNetworkIcon(final IPerson theContact, final IResources theResources) {
    if (theContact instanceof ExternalContact) {
      final ExternalContact externalContact = (ExternalContact) theContact;
      // The icon key is built from the network type name, so every external network type needs a
      // matching resource.
      return theResources.getIcon("icon_" + externalContact.getType().getName() + "_network");
    } else if (theContact instanceof SkypeContact) {
      return theResources.getIcon("icon_skype_network");
    }
    // Peldevik contacts and non-contacts have no network icon and get null.
    return null;
  }

  public static JLabel getNetworkIconLabel(final IPerson theContact, final IResources theResources) {
    final JLabel icon = new JLabel();
    final Icon networkIcon = getNetworkIcon(theContact, theResources);
    icon.setIcon(networkIcon);
    return icon;
  }

  /**
   * Any AVAILABLE presence with away, extended away, do not disturb or available mode counts as
   * online. A null contact, a null presence, a null mode, or another presence type counts as
   * offline.
   */
  public static boolean isAvailable(final IPerson theContact) {
    if (theContact == null) {
      return false;
    }

    final Presence presence = theContact.getPresence();
    if (presence != null) {
      if (presence.getType() == Presence.Type.AVAILABLE) {
        if (presence.getMode() == Presence.Mode.AWAY) {
          return true;
        } else if (presence.getMode() == Presence.Mode.EXTENDED_AWAY) {
          return true;
        } else if (presence.getMode() == Presence.Mode.DO_NOT_DISTURB) {
          return true;
        } else if (presence.getMode() == Presence.Mode.AVAILABLE) {
          return true;
        }
      }
    }
    return false;
  }


  /**
   * Single recipients never switch. A group switches to web share if any external contact is
   * online, or if it is neither all Peldevik users nor all online Skype.
   */
  public static boolean isToSwitchRecipientGroupToWebShare(final Collection<IPerson> theRecipients,
      final IContactConnectionsStore theConnectionsStore, final ContactStore theContactStore) {
    final ContactGroupAnalyser theAnalyser = new ContactGroupAnalyser(theConnectionsStore, theContactStore);
    theAnalyser.analyse(theRecipients);

    if (!theAnalyser.isGroup()) {
      return false;
    }

    if (theAnalyser.hasOnlineExternalContacts()) {
      return true;
    }
    // Checked after online external contacts, so even an all-Peldevik group switches when one of
    // them is online.
    if (theAnalyser.hasAllPeldevikUsers()) {
      return false;
    }
    if (theAnalyser.hasAllSkypeContacts()) {
      return false;
    }

    return true;
  }

  public static boolean isToSwitchRecipientGroupToSkypeConversation(final Collection<IPerson> theRecipients,
      final IContactConnectionsStore theConnectionsStore, final ContactStore theContactStore) {

    final ContactGroupAnalyser theAnalyser = new ContactGroupAnalyser(theConnectionsStore, theContactStore);
    theAnalyser.analyse(theRecipients);

    if (!theAnalyser.isGroup()) {
      return false;
    }

    // Switch only when every recipient is reachable on Skype and at least one is not a Peldevik
    // user.
    if (theAnalyser.hasAllSkypeContacts() && !theAnalyser.hasAllPeldevikUsers() && !theAnalyser.hasOnlineExternalContacts()) {
      return true;
    }
    return false;
  }

}
