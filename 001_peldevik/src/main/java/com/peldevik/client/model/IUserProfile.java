package com.peldevik.client.model;

import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.impl.usernetwork.IBulkContactsAddedCallback;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.usernetwork.IUserSearchResult;

import java.util.List;

/**
 * Account-level operations for the signed-in user. The async methods report their outcome only
 * through the supplied callbacks, never by return value.
 */
public interface IUserProfile {
	/**
	 * Returns true if change password link is provided by back-end server
	 * @return
	 */
	public boolean isChangePasswordByUrlLink();
	/**
	 * Provides url for forgot password / change password web page
	 * @param theUrlCallback callback that receives url string 
	 * @param theErrorCallback callback that handles all error situations including error responses from server, timeouts, and wrong urls
	 */
	public void getPasswordChangeUrl(IStringValueCallback theUrlCallback, IErrorCallback theErrorCallback);
	/**
	 * Provides url for manage account web page
	 * @param theUrlCallback callback that receives url string 
	 * @param theErrorCallback callback that handles all error situations including error responses from server, timeouts, and wrong urls
	 */
	public void getWebIdentityUrl(IStringValueCallback theUrlCallback, IErrorCallback theErrorCallback);


	/**
	 * Async method
	 * The theConfirmationCallback method will be called when a response has been received from the
	 * back-end server.	
	 * The theErrorCallback method will be called if an error occurs (such as user network error)
	 * or if server sends back an error. 
	 */
	public void changeMyNickname(String theNewNickname, IVoidCallback theConfirmationCallback, IErrorCallback theErrorCallback);

	/**
	 * Async method
	 * The theConfirmationCallback method will be called when a response has been received from the
	 * back-end server.	
	 * The theErrorCallback method will be called if an error occurs (such as user network error)
	 * or if server sends back an error. 
	 */
	public void changeMyPassword(String newPassword, IVoidCallback theConfirmationCallback, IErrorCallback theErrorCallback);
	
	/**
	 * Change a contact's nickname
	 * @param theContact
	 * @param theNewNickname
	 */
	public void changeNickname(Contact theContact, String theNewNickname);
	
	/**
	 * Re-send an invite to theContact
	 * @param theContact
	 */
	public void reinviteContact(Contact theContact);
	
	/**
	 * Remove contact from contacts list (unfriend)
	 * @param theContact
	 */
	public void removeContact(Contact theContact);
	/**
	 * Add contact if (s)he is not in the roster yet. If the user is on the roster
	 * and we sent subscription request, we will nudge the user to accept previously-sent
	 * subscription request. If we had never sent subscription request to such user,
	 * we will send an invitation.
	 * Invite message may be null (no custom message)
	 * @param theSearchResult
	 * @param theInviteMessage
	 */
	public void addContact(IUserSearchResult theSearchResult, String theInviteMessage);
	/**
	 * Add all from the list to the contact list at once and send these same invite message to all
	 * However will not send if already on contact list 
	 * 
	 * @param theListOfContacts
	 * @param theInviteMessage
	 * @param theCallback
	 */
	public void addBulkContacts(List<IUserSearchResult> theListOfContacts, String theInviteMessage, IBulkContactsAddedCallback theCallback);
	/**
	 * Update login location
	 * 
	 * @param theNewLocation
	 */
	public void changeLocation(String theNewLocation);
	/**
	 * Resend the selected invite.
	 * @param theInvite
	 * @param inviterName
	 * @param theDefaultReplyTo email address that will be used as reply-to address
	 * @param theNewInviteMessage
	 */
	public void reinviteContact(InviteItem theInvite,  String inviterName, String theDefaultReplyTo, String theNewInviteMessage);

	/**
	 * Shorter variant of the four-argument reinviteContact, taking only the invite and its new
	 * message text.
	 */
	public void reinviteContact(InviteItem theInvite, String theNewMessage);
	
	/**
	 * @return true if upgraded account 
	 */
	public boolean hasConferenceCalling();
	/**
	 * @return true if upgraded account 
	 */
	public boolean hasWebsharePasswordEnabled();
	/**
	 * @return true if upgraded account 
	 */
	public boolean hasConferenceCallInvitePanel();
	
	/**
	 * @return true if this is a teleconference account with multiple dialin numbers available 
	 */
	public boolean hasMultipleConferenceCallNumbers();
	
	/**
	 * True when the UI should show components that offer an account upgrade.
	 */
	public boolean isToSeeUpgradeUiComponents();

	/**
	 * True when the account may share individual applications.
	 */
	public boolean hasApplicationSharingEnabled();

	/** 
	 * Returns true if server has imposed a limit on the number of recipients in screen sharing
	 * */
	public boolean hasScreenShareLimit();
	
	/**
	 * Maximum number of screen-share recipients. Only meaningful when hasScreenShareLimit returns
	 * true.
	 */
	public int getScreenShareLimit();

}
