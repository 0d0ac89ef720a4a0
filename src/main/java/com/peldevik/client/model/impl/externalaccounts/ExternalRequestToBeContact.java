/*
 * Incoming request from an external user to become a contact. Accepting or declining passes the
 * requesting JID to UserProfileManager. Both setters must be called first: with no profile
 * manager, accept and decline throw NullPointerException.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;

public class ExternalRequestToBeContact implements IExternalRequestToBeContact {

    private Jid itsRequestingUser;
    private UserProfileManager itsUserProfileManager;

    public Jid getRequestingUser() {
        return itsRequestingUser;
    }

    public void setRequestingUser(Jid requestingUser) {
        itsRequestingUser = requestingUser;
    }
    
    public void setUserProfileManager(UserProfileManager userProfileManager) {
        itsUserProfileManager = userProfileManager;
    }
    
    /**
     * Delegates entirely; this object keeps no record of whether the request was answered.
     */
    public void accept() {
        itsUserProfileManager.addExternalContact(itsRequestingUser);
    }

    public void decline() {
        itsUserProfileManager.declineExternalContact(itsRequestingUser);
    }
}
