/*
 * Holds one incoming request to become a contact: the requesting user and whether that user's
 * email is verified. Accepting adds the requester through UserProfileManager under the nickname
 * given, and declining tells the same manager to decline that user. The manager and the requesting
 * user must be set before accept or decline is called.
 */
package com.peldevik.client.model.impl.usernetwork;

import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;
import com.peldevik.client.model.usernetwork.IUserSearchResult;

public class RequestToBecomeContact implements IRequestToBeContact {

	private UserProfileManager itsUserProfileManager;
	private IUserSearchResult itsRequestingUser;
	/**
	 * Stored only for isRequestingUserEmailVerified; accept and decline ignore it.
	 */
	private boolean itsIsRequestingUserEmailVerified;
	
	public void setUserProfileManager(UserProfileManager aUserProfileManager) {
		itsUserProfileManager = aUserProfileManager;
	}
	public void setRequestingUser(IUserSearchResult aRequestingUser) {
		itsRequestingUser = aRequestingUser;
	}
	public void setRequestingUserEmailVerified(boolean aIsRequestingUserEmailVerified) {
		itsIsRequestingUserEmailVerified = aIsRequestingUserEmailVerified;
	}
	
	
	/* (non-Javadoc)
	 * @see com.peldevik.client.model.usernetwork.IRequestToBeContact#accept(String)
	 */
	public void accept(String aInviterNickName) {
		itsUserProfileManager.addContact(itsRequestingUser, aInviterNickName);
	}

	/* (non-Javadoc)
	 * @see com.peldevik.client.model.usernetwork.IRequestToBeContact#decline()
	 */
	public void decline() {
		itsUserProfileManager.declineAsContact(itsRequestingUser);
	}

	/* (non-Javadoc)
	 * @see com.peldevik.client.model.usernetwork.IRequestToBeContact#getRequestingUser()
	 */
	public IUserSearchResult getRequestingUser() {
		return itsRequestingUser;
	}
	

	public boolean isRequestingUserEmailVerified() {
		return itsIsRequestingUserEmailVerified;
	}

	
}
