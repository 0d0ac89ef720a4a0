/*
 * Abstract contact identified by a user id and a jid, adding favourite status and client features
 * to Person's nickname and presence. Equality and hashing use only the user id, so contacts with
 * the same id but different nicknames or jids count as one. isPreferredOver() ranks an available
 * contact above an unavailable one. When availability ties, it hands the choice to the other
 * contact's type-specific isPreferredByTypeOver(), which the concrete subclasses supply along with
 * the other preference and Skype hooks.
 */
package com.peldevik.client.model;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.LegacyClientFeatures;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.Person;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

public abstract class Contact extends Person implements IXmppAddressablePerson {

    protected UserId itsUserId;
    protected Jid itsJid;
    protected boolean itsIsSubscriptionRequestPending = false;

    protected IClientFeatures itsClientFeatures;

    private boolean itsIsFavourite;

    /**
     * Create a default 'non-peldevik' contact.
     */
    public Contact() {
        // Placeholder values fill every field and the inherited validity flag is cleared, so
        // isValid() returns false for such a contact.
        this(new UserId("unknown"), "unknown", new Jid("unknown@unknown"), new Presence(Presence.Type.ERROR));
        itsIsValid = false;
    }

    public Contact(UserId userId, String nickname, Jid jid, Presence presence) {
        super(nickname, presence);

        itsUserId = userId;
        itsJid = jid;
        // Client features start as legacy until setClientFeatures() replaces them.
        itsClientFeatures = new LegacyClientFeatures();
    }

    public boolean isValid() {
        return itsIsValid;
    }

    public UserId getUserId() {
        return itsUserId;
    }

    public Jid getJid() {
        return itsJid;
    }

    public String toString() {
        // Gives "nickname (userId)".
        return itsNickname + " (" + itsUserId.toString() + ")";
    }

    public boolean equals(Object obj) {

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof Contact)) {
            return false;
        }

        Contact compareContact = (Contact)obj;
        // Only the user id is compared, which keeps equals consistent with hashCode below.
        return itsUserId.equals(compareContact.itsUserId);
    }

    public int hashCode() {
        return itsUserId.hashCode();
    }

    public void setNickname(String nickname) {
        itsNickname = nickname;
    }

    public void setPresence(Presence presence) {
        itsPresence = presence;
    }

    @Override
    public String getConversationUniqueId() {
        return itsJid.toString();
    }

    /**
     * A null contact, a null presence or a null presence type all count as unavailable. Only type
     * AVAILABLE returns true.
     */
    private static boolean isAvailable(final Contact contact) {
        if (contact != null) {
            final Presence presence = contact.getPresence();
            if (presence != null) {
                final Presence.Type type = presence.getType();
                if (type != null) {
                    return Presence.Type.AVAILABLE.equals(type);
                }
            }
        }
        return false;
    }

    /**
     * Returns null when the store has no connected group for this contact. Otherwise it returns
     * the group's Skype user id, which may itself be null.
     */
    protected UserId lookupConnectedSkypeContactUserId(final IContactConnectionsStore connectionsStore) {

        final ConnectedContactGroup group = connectionsStore.getConnectedContactGroupFor(this);

        if (null==group) {
            return null;
        }

        return group.getConnectedSkypeUserId();
    }

    /**
     * Examples: if this contact is available and the other is not, it returns true; if this one is
     * unavailable and the other is available, it returns false. A null other contact counts as
     * unavailable, so if this one is unavailable too the result is true.
     */
    public boolean isPreferredOver(final Contact theOtherContact) {
        final boolean thisContactIsAvailable = isAvailable(this);

        if (!isAvailable(theOtherContact)) {
            if (thisContactIsAvailable) {
                return true;
            }
        } else if (!thisContactIsAvailable) {
            return false;
        }

        // both are available, or both are unavailable. We favour this contact over the other on the basis
        // of the type of the two contacts.
        if (null!=theOtherContact) {
            // Breaks the tie by calling the other contact's isPreferredByTypeOver(), passing this
            // contact.
            return theOtherContact.isPreferredByTypeOver(this);
        }

        return true;
    }

    protected abstract boolean isPreferredByTypeOver(final Contact other);

    public abstract boolean isPreferredOverPeldevikContact();

    public abstract boolean isPreferredOverExternalContact(final IExternalAccountType other);

    public abstract boolean isPreferredOverSkypeContact();

    /**
     * The Skype queries take the connections store so subclasses can use
     * lookupConnectedSkypeContactUserId().
     */
    public abstract boolean isCallableUsingSkype(IContactConnectionsStore connectionsStore);

    public abstract UserId getConnectedSkypeContactUserId(IContactConnectionsStore connectionsStore);

    public abstract void visit(IContactVisitor visitor);

    public boolean isFavourite() {
        return itsIsFavourite;
    }

    /**
     * A plain flag with no effect on equality or preference.
     */
    public void setIsFavourite(final boolean isFavourite) {
        itsIsFavourite = isFavourite;
    }

    public IClientFeatures getClientFeatures() {
        return itsClientFeatures;
    }

    public void setClientFeatures(final IClientFeatures features) {
        itsClientFeatures = features;
    }
}
