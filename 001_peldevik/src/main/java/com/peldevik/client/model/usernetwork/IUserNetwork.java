/*
 * Asynchronous operations on the user network: sign-up, lookups of details and last activity for
 * each contact, searches by one or many email addresses, and handling of pending invites. No
 * method returns a value. Each one delivers its outcome later through the callback objects passed
 * to it.
 */
package com.peldevik.client.model.usernetwork;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;

import java.util.List;

public interface IUserNetwork {
	void signUp(String emailAddress, String password, String formattedName, IVoidCallback successCallback, IErrorCallback errorCallback, String confirmationEmailUrl);
	void getBasicDetails(Contact contact, IBasicUserDetailsCallback basicUserDetailsCallback);
	void getEmailAddress(Contact theContact, final IStringValueCallback callback);
	void getLastActivityTime(Contact contact, ILastActivityValueCallback valueCallback);
	void searchByEmailAddress(String emailAddress, final IUserSearchResultValueCallback callback, IErrorCallback errorCallback);
	void searchByBulkEmailAddresses(List<String> emailAddressList, final IBulkUserSearchResultValueCallback callback, IErrorCallback errorCallback);
	void getPendingInvitesForMe(IPendingInvitesAvailableCallback callback);
	
	/**
	 * Takes a raw List, so this signature does not fix the element type.
	 */
	void removePendingInvites(List inviteList);
}
