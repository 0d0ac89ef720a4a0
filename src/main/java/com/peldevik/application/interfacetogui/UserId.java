package com.peldevik.application.interfacetogui;

/**
 *
 * String that represents a user Id regardless of the xmpp server under which the id resides.  Converts 
 * to lower case
 */
public class UserId {

    private String itsUserId;
    
    public UserId(String anId) {
        // Lower-casing here means equals and hashCode agree: both compare the stored lower-case
        // form. A null id throws NullPointerException.
        itsUserId = anId.toLowerCase();
        // Only an '@' after the first character is rejected, so "a@b" throws but "@b" is accepted.
        if (itsUserId.indexOf("@") > 0) {
            throw new RuntimeException("XMPP ID is not a user ID");
        }
    }

    public String toString() {
        return itsUserId;
    }

    public boolean equals(Object aThat) {
        if (aThat == null) {
            return false;
        }
        if (!(aThat instanceof UserId)) {
            return false;
        }
        UserId that = (UserId) aThat;
        return this.itsUserId.equalsIgnoreCase(that.itsUserId);
    }

    public int hashCode() {
        return this.itsUserId.hashCode();
    }
}
