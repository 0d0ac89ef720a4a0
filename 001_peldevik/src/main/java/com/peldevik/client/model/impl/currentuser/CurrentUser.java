/*
 * Models the logged-in user as a Contact. It keeps the user's identity, last login credentials and
 * email account info, and hands presence changes and profile work to a CurrentUserPresence and a
 * UserProfileManager, both of which must be set before use. Logging out resets the user to a
 * placeholder identity with an error presence. Setting new email account info can rewrite the
 * stored credentials so that they use the new address. The methods that would rank this user
 * against other contacts throw UnsupportedOperationException.
 */
package com.peldevik.client.model.impl.currentuser;

import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.LoginCredentials;
import com.peldevik.common.model.Participant;
import com.peldevik.common.model.Participants;
import com.peldevik.common.model.accountinfo.AccountInfo;
import com.peldevik.common.model.accountinfo.EmailAccountInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.Presence;

public class CurrentUser extends Contact implements
    ICurrentUser,
    IUserStateHolder,
    IAccountInfoChanger {
  private LoginCredentials itsLastLoginCredentials;
  private CurrentUserPresence itsCurrentUserPresence;
  private UserProfileManager itsUserProfileManager;
  private EmailAccountInfo itsEmailAccountInfo;

  public CurrentUser() {
  }

  /*
   * (non-Javadoc)
   *
   * @see com.peldevik.client.model.impl.IUserStateHolder#currentUserLoggedOut()
   */
  public void currentUserLoggedOut() {
    // The assignments to itsNickname, itsIsValid and itsPresence below change fields inherited
    // from Contact.
    itsLastLoginCredentials = null;
    itsNickname = "unknown";
    // This goes through setJid so that the user id is also recomputed from the placeholder JID.
    setJid(new Jid("unknown@unknown"));
    itsIsValid = false;
    itsEmailAccountInfo = null;
    itsPresence = new Presence(Presence.Type.ERROR);
  }

  public void setUserProfileManager(UserProfileManager aUserProfileManager) {
    itsUserProfileManager = aUserProfileManager;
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

  public void setJid(Jid aJid) {
    // The JID and the user id are set together; assigning itsJid on its own would leave itsUserId
    // out of step with it.
    itsJid = aJid;
    itsUserId = IdUtils.getUserIdFromJid(itsJid);
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.Contact#isMe(com.peldevik.client.model.impl.Jid)
   */
  public boolean isMe(Jid aJid) {
    // Compares the argument with the stored JID using equals, so aJid must be non-null.
    return aJid.equals(itsJid);
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.Contact#isMe()
   */
  public boolean isMe() {
    // Always returns true, because this object is the current user.
    return true;
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#isEmailAddressVerified()
   */
  public boolean isEmailAddressVerified() {
    // If there is no account info yet, as after logout, the address counts as unverified.
    if (itsEmailAccountInfo == null) {
      return false;
    }
    return itsEmailAccountInfo.isVerified();
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#getEmailAddress()
   */
  public String getEmailAddress() {
    if (itsEmailAccountInfo == null) {
      return null;
    }
    return itsEmailAccountInfo.getAddress();
  }

  public void setEmailAccountInfo(EmailAccountInfo aEmailAccountInfo) {
    itsEmailAccountInfo = aEmailAccountInfo;

    // Credentials are replaced only when both addresses are known and they differ, and the
    // password is kept. Example: stored credentials for address A with password p, plus new info
    // for address B, become credentials for B with p. If credentials are stored, aEmailAccountInfo
    // must be non-null.
    if (itsLastLoginCredentials != null) {
      final String loginCredentialsEmail = itsLastLoginCredentials.getUserEmail();
      final String newEmail = itsEmailAccountInfo.getAddress();
      if ((loginCredentialsEmail != null) && (newEmail != null) && !loginCredentialsEmail.equals(newEmail)) {
        final String password = itsLastLoginCredentials.getPassword();
        itsLastLoginCredentials = new LoginCredentials(newEmail, password);
      }
    }
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#changePresenceToAvailable(java.lang.String)
   */
  public void changePresenceToAvailable(String aStatus) {
    itsCurrentUserPresence.changePresenceToAvailable(aStatus);
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#changePresenceToDoNotDisturb(java.lang.String)
   */
  public void changePresenceToDoNotDisturb(String aStatus) {
    itsCurrentUserPresence.changePresenceToDoNotDisturb(aStatus);
  }

  public void changePresenceToIdle() {
    itsCurrentUserPresence.changePresenceToIdle();
  }

  public void changePresenceToNotIdle() {
    itsCurrentUserPresence.changePresenceToNotIdle();
  }

  /* (non-Javadoc)
   * @see com.peldevik.client.model.ICurrentUser#getProfile()
   */
  public IUserProfile getProfile() {
    // The UserProfileManager itself acts as the profile.
    return itsUserProfileManager;
  }

  public void accountInfoUpdated(AccountInfo aAccountInfo) {
    itsUserProfileManager.accountInfoUpdated(aAccountInfo);
  }

  /**
   * The list must contain Contact objects; each one becomes a Participant by its user id, and this
   * user is passed separately as the first argument to Participants.
   */
  public Participants createParticipantsFromContactIncludingMe(List participants) {
    List<Participant> receivedParticipants = new ArrayList<Participant>();
    for (Iterator iter = participants.iterator(); iter.hasNext();) {
      Contact participant = (Contact) iter.next();
      receivedParticipants.add(new Participant(participant.getUserId()));
    }
    Participant currentUser = new Participant(getUserId());
    Participants p = new Participants(currentUser, receivedParticipants);
    return p;
  }

  protected boolean isPreferredByTypeOver(Contact aOtherContact) {
    // Calling any of the ranking methods on the current user throws UnsupportedOperationException.
    throw new UnsupportedOperationException();
  }

  public boolean isPreferredOverExternalContact(IExternalAccountType aTheOtherExternalAccountContact) {
    throw new UnsupportedOperationException();
  }

  public boolean isPreferredOverSkypeContact() {
    throw new UnsupportedOperationException();
  }

  public boolean isPreferredOverPeldevikContact() {
    throw new UnsupportedOperationException();
  }
}
