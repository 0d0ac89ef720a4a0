/*
 * Represents a roster contact reached through an external network. It carries the account type
 * that network belongs to. Ranking between duplicate contacts is done by double dispatch: the
 * other contact, and then the account types, decide the result.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

public class ExternalContact extends Contact {
    
    /**
     * Fixed at construction. getExternalId and every preference method go through it, so a null
     * type would make them throw NullPointerException.
     */
    private final IExternalAccountType itsType;

    public ExternalContact (UserId userId, String userDisplayName, Jid jid,
            IExternalAccountType type, Presence presence) {
        super(userId, userDisplayName, jid, presence);
        this.itsType = type;
    }
    
    /**
     * External contacts never report a pending subscription request, and isValid always reports
     * true.
     */
    public boolean isSubscriptionRequestPending() {
        return false;
    }
    
    public boolean isValid() {
        return true;
    }
    
    public IExternalAccountType getType() {
        return itsType;
    }

    public String getExternalId() {
        // The type decides how the inherited JID becomes a network id, for example whether the
        // user part is unescaped.
        return itsType.convertJidToExternalId(itsJid);
    }

    /**
     * Chain for two external contacts: A of type aim and B of type icq. A.isPreferredByTypeOver(B)
     * calls B.isPreferredOverExternalContact(aim), which calls aim.isPreferredOverByType(icq),
     * which returns icq.isPreferredOverAim(), which is false.
     */
    protected boolean isPreferredByTypeOver(Contact otherContact) {
        return otherContact.isPreferredOverExternalContact(getType());
    }
    
    public boolean isPreferredOverExternalContact(IExternalAccountType otherType) {
        return otherType.isPreferredOverByType(getType());
    }
    
    public boolean isPreferredOverSkypeContact() {
        return true; // Always prefer external network
    }
    
    public boolean isPreferredOverPeldevikContact() {
        return false; // Always prefer Peldevik
    }

}
