/*
 * Models the logged-in user as a contact that also holds that user's own presence, profile and
 * account data. Presence, avatar and client-feature changes are handed to a CurrentUserPresence,
 * and both profile getters return the UserProfileManager, so both must be injected through their
 * setters before those methods run. The last login credentials are kept so that a later email
 * account update can rewrite them with the account's address. Logging out clears the credentials
 * and email info and resets the inherited identity fields to placeholder values.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.IUserScreenSharingProfile;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.clientfeatures.IModifiableClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.ClientFeatures;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.LoginCredentials;
import com.peldevik.common.model.Participant;
import com.peldevik.common.model.Participants;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.EmailAccountInfo;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class CurrentUser extends PeldevikContact implements ICurrentUser, IUserStateHolder, IAccountInfoChanger {

    
    private CurrentUserPresence itsCurrentUserPresence;
    private UserProfileManager itsUserProfileManager;
    private EmailAccountInfo itsEmailAccountInfo;
    private AccountInfo itsAccountInfo;
    private LoginCredentials itsLastLoginCredentials;
    
    /**
     * Only the inherited client features are set here; the presence delegate and the profile
     * manager stay null until their setters are called.
     */
    public CurrentUser() {
        itsClientFeatures = new ClientFeatures();
    }

    /**
     * The placeholder jid goes through setJid, so the inherited user id is recomputed from
     * "unknown@unknown" rather than left over from the previous login.
     */
    public void currentUserLoggedOut() {
        itsLastLoginCredentials = null;
        itsNickname = "unknown";
        setJid(new Jid("unknown@unknown"));
        itsIsValid = false;
        itsEmailAccountInfo = null;
        itsPresence = new Presence(Presence.Type.ERROR);
    }
   
    public void setUserProfileManager(UserProfileManager userProfileManager) {
        itsUserProfileManager = userProfileManager;
    }

    public void setCurrentUserPresence(CurrentUserPresence aCurrentUserPresence) {
        itsCurrentUserPresence = aCurrentUserPresence;
    }
    
    public void storeLoginCredientials(LoginCredentials aLoginCredentials) {
        itsLastLoginCredentials = aLoginCredentials;
    }
    
    public LoginCredentials getLastLoginCredentials() {
        return itsLastLoginCredentials;
    }

    /**
     * Keeps the jid and the derived user id in step; assigning the jid any other way would leave
     * getUserId reporting the old user.
     */
    public void setJid(Jid aJid) {
        itsJid = aJid;
        itsUserId = IdUtils.getUserIdFromJid(aJid);
    }   
        
    /**
     * Compares by equals on the stored jid, so aJid must not be null.
     */
    public boolean isMe(Jid aJid) {
        return aJid.equals(itsJid);
    }
    
    @Override
    public boolean isMe() {
        return true;
    }

    /**
     * With no email account info (before it is supplied, or after logout) the address counts as
     * unverified.
     */
    @Override
    public boolean isEmailAddressVerified() {
        if (itsEmailAccountInfo == null) {
            return false;
        }
        return itsEmailAccountInfo.isVerified(); 
    }

    @Override
    public String getEmailAddress() {
        if (itsEmailAccountInfo == null) {
            return null;
        }
        return itsEmailAccountInfo.getAddress();
    }
    
    /**
     * When credentials are stored and both addresses are non-null but differ, the credentials are
     * replaced with new ones that keep the password and resource and use the account's address:
     * stored "a@x" with account "b@x" gives credentials for "b@x". aEmailAccountInfo must not be
     * null while credentials are stored, because getAddress is called on it.
     */
    public void setEmailAccountInfo(EmailAccountInfo aEmailAccountInfo) {
        itsEmailAccountInfo = aEmailAccountInfo;
        if (itsLastLoginCredentials != null) {
            String loginCredentialUserEmail = itsLastLoginCredentials.getUserEmail();
            String accountInfoEmailAddress = aEmailAccountInfo.getAddress();
            if (loginCredentialUserEmail != null 
                    && accountInfoEmailAddress != null 
                    && !loginCredentialUserEmail.equals(accountInfoEmailAddress)) {
                String password = itsLastLoginCredentials.getPassword();
                String resource = itsLastLoginCredentials.getResource();
                itsLastLoginCredentials = new LoginCredentials(accountInfoEmailAddress, password, resource);
            }
        }
    }

    @Override
    public void changePresenceToAvailable(String aStatus) {
        itsCurrentUserPresence.changePresenceToAvailable(aStatus);
    }

    @Override
    public void changePresenceToDoNotDisturb(String aStatus) {
        itsCurrentUserPresence.changePresenceToDoNotDisturb(aStatus);
    }

    @Override
    public void changePresenceToIdle() {
        itsCurrentUserPresence.changePresenceToIdle();
    }

    @Override
    public void changePresenceToNotIdle() {
        itsCurrentUserPresence.changePresenceToNotIdle();
    }

    /**
     * The same manager object serves as both the profile and the screen sharing profile.
     */
    @Override
    public IUserProfile getProfile() {
        return itsUserProfileManager;
    }

    @Override
    public IUserScreenSharingProfile getScreenSharingProfile() {
        return itsUserProfileManager;
    }

    /**
     * The profile manager is updated first; the info is then cached for getAccountInfo.
     */
    @Override
    public void accountInfoUpdated(AccountInfo aAccountInfo) {
        itsUserProfileManager.accountInfoUpdated(aAccountInfo);
        itsAccountInfo = aAccountInfo;
    }

    /**
     * Every element must be a Contact or the cast throws ClassCastException. The current user is
     * passed separately as the first argument, not added to the list of others.
     */
    public Participants createParticipantsFromContactIncludingMe(List<? extends IPerson> aOtherContacts) {
        List<Participant> otherParticipants = new ArrayList<Participant>();
        for (IPerson person : aOtherContacts) {
            Contact contact = (Contact) person;
            otherParticipants.add(new Participant(contact.getUserId()));
        }
        Participant myParticipant = new Participant(getUserId());
        return new Participants(myParticipant, otherParticipants);
    }

    public void changeAvatarHash(String aAvatarHash) {
        itsCurrentUserPresence.changeAvatarHash(aAvatarHash);
    }

    public AccountInfo getAccountInfo() {
        return itsAccountInfo;
    }

    /**
     * The cast relies on the inherited features object being the ClientFeatures created in the
     * constructor.
     */
    @Override
    public IModifiableClientFeatures getModifiableClientFeatures() {
        return (IModifiableClientFeatures) itsClientFeatures;
    }

    /**
     * The inherited features object is left as it is; the presence delegate compares the given
     * features and puts them on the outgoing presence.
     */
    @Override
    public void changeClientFeatures(IModifiableClientFeatures aClientFeatures) {
        itsCurrentUserPresence.changeClientFeatures(aClientFeatures);
    }

}
