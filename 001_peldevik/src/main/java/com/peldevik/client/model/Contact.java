/*
 * Abstract roster contact built on Person, adding a user ID and a JID. equals and hashCode use
 * only the user ID, so two contacts with the same user ID compare equal even when their nicknames,
 * JIDs or presence differ. isPreferredOver ranks two contacts first by whether their Smack
 * presence type is AVAILABLE. On a tie it hands the choice to the subclass hooks declared at the
 * end.
 */
package com.peldevik.client.model;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.Person;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

public abstract class Contact extends Person {
    protected UserId itsUserId;
    protected Jid itsJid;

    
    /* Signals there is a request from the contact that needs to be accepted before both users can see each others presence*/
    protected boolean itsIsSubscriptionRequestPending = false;
    
    // Creates an invalid placeholder contact
    public Contact(){
        // Placeholder values with an ERROR presence, so isAvailable treats the contact as
        // unavailable; itsIsValid is then cleared, and isValid returns that flag.
        this(new UserId("unknown"),"unknown",new Jid("unknown@unknown"), new Presence(Presence.Type.ERROR));
        itsIsValid = false;
    }
    
    public boolean isValid(){
        return itsIsValid;
    }
    
    public Contact(UserId userId, String nickName, Jid jid, Presence presence) {
        super(nickName, presence);
        itsUserId = userId;
        itsJid = jid;
    }

    public UserId getUserId() {
        return itsUserId;
    }

    public Jid getJid() {
        return itsJid;
    }

    /**
     * Nickname followed by the user ID's toString in parentheses.
     */
    public String toString() {
        return new StringBuffer().append(itsNickname).append(" (").append(itsUserId.toString()).append(")").toString();
    }

    public boolean equals(Object object) {
        if (object == null) {
            return false;
        }
        if (object instanceof Contact == false) {
            return false;
        }

        final Contact otherContact = (Contact) object;
        return itsUserId.equals(otherContact.itsUserId);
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

    /**
     * Returns either the nickname or the JID text, as the caller chooses; setNickname can change
     * the nickname, so that key can change over time.
     */
    public String getConversationUniqueId(boolean useNickname) {
        if(useNickname){
            return itsNickname;
        }else {
            return itsJid.toString();
        }
    }





    /**
     * Only the presence type is checked; a null contact, presence or type all count as
     * unavailable.
     */
    private static boolean isAvailable(Contact contact) {
        if (contact != null) {
            Presence contactPresence = contact.getPresence();
            if (contactPresence != null) {
                Presence.Type type = contactPresence.getType();
                if (type != null) {
                    return Presence.Type.AVAILABLE.equals(type);
                }
            }
        }
        return false;
    }

    /**
     * Example: this AVAILABLE and contact UNAVAILABLE returns true, and the reverse returns false.
     * When both or neither are available, the other contact's isPreferredByTypeOver is asked with
     * this as its argument; a null contact while this is unavailable gives true.
     */
    public boolean isPreferredOver(Contact contact) {
        boolean thisIsAvailable = isAvailable(this);
        boolean contactIsAvailable = isAvailable(contact);

        if(contactIsAvailable){
            if(thisIsAvailable){
                // both are available, so they are equally important..
            }else{
                return false; //contact is 'more important'
            }
        }else{
            //contact isn't available.. but we might be....
            if(thisIsAvailable){
                return true; //this is 'more important'
            }else{
                //neither is available..so defer to the type comparison
            }
        }

        if(contact!=null){
            return contact.isPreferredByTypeOver(this);
        }

        return true;
    }

    protected abstract boolean isPreferredByTypeOver(Contact otherContact);

    public abstract boolean isPreferredOverPeldevikContact();

    public abstract boolean isPreferredOverExternalContact(IExternalAccountType accountType);

    public abstract boolean isPreferredOverSkypeContact();
}
