package com.peldevik.client.gui.view.addcontacts.wizard.pages;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.usernetwork.IBulkUserSearchResultValueCallback;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.common.validators.InputValidator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Validates entered email addresses, then sorts them by the result of one bulk server search.
 */
public class ContactDetailsCollector {

	private IApplication itsApplication;

	// Bad email addresses (populated after validation)
						// <String, email> // email, email
	private final HashMap itsBadEmailAddresses = new HashMap();

	// Email addresses entered that belong to you
	private final List itsYouContactsList = new ArrayList();

	// Valid email addresses to process (populated after validation, but augmented with network search results)
						// <String, NewContact> // email, object
	private final HashMap itsEmailAddressesToProcess = new HashMap();

	// New contacts that are not in the roster, whether on Peldevik or not (populated with network search results) 
	private final List itsNewContactsList = new ArrayList(); // <NewContact>

	// Contacts that are on Peldevik and in the roster (populated with network search results) 
	// The nickname is retrieved from the peldevik servers
	private final List itsAlreadyInRosterContactsList = new ArrayList(); // <NewContact>

	// The search results from the Peldevik servers
	// These objects are used to ascertain if a user is in the roster
						// <String, IUserSearchResult> // email, object
	private final Map itsSearchResults = new HashMap();

	private IBackgroundProcessCompletedCallback itsCallback;

	public ContactDetailsCollector() {
	}

	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;

	}

	public boolean hasValidInput() {
		int validEmailAddressCount = itsEmailAddressesToProcess.size();
		if (validEmailAddressCount > 0) {
			return true;
		}
		return false;
	}

	// accessors

	public Collection getNewContactsList() {
		return itsNewContactsList;
	}

	public Collection getYouContactsList() {
		return itsYouContactsList;
	}

	public Collection getAlreadyInRosterContactsList() {
		return itsAlreadyInRosterContactsList;
	}

	public Collection getBadEmailAddresses() {
		return itsBadEmailAddresses.values();
	}

	public IUserSearchResult getResultForEmail(String anEmailAddress)
	{
		IUserSearchResult result = (IUserSearchResult)itsSearchResults.get(anEmailAddress);
		return result;
	}

	/**
	 * Adds an email address to the data model, recording it as bad if it
	 * fails validation
	 */
	public void addEmailAddress(String anEmailAddress, String aName, boolean selectForInvite) {
		try {
			// dodgy email address
			InputValidator.validateEmail(anEmailAddress, true);
		} catch (Exception ex1) {
			// Keyed by the raw address, so repeated bad entries appear only once.
			itsBadEmailAddresses.put(anEmailAddress, anEmailAddress);
			return;
		}

		// Work with LC email address because case is unimportant
		String lcEmailAddress = anEmailAddress.toLowerCase();

		NewContact contact = new NewContact();
		contact.setEmailAddress(lcEmailAddress);
		contact.setName(aName);
		contact.setSelected(selectForInvite);
		itsEmailAddressesToProcess.put(lcEmailAddress, contact);
	}

	/**
	 * Seeds the NewContact objects with all the extra details that the
	 * UserNetwork (Peldevik servers) knows about, neatly splitting them into
	 * "Existing contacts in your roster", "New contacts that are on Peldevik,
	 * but you don't know about them yet" and "New contacts that aren't on
	 * Peldevik"
	 */
	public void collectBulkDetails(IBackgroundProcessCompletedCallback aCallback) {
		itsCallback = aCallback;

		// With nothing valid to search, completion is reported at once and no network call is
		// made.
		if (itsEmailAddressesToProcess.size() == 0) {
			itsCallback.onBackgroundProcessCompleted();
			return;
		}
		BulkSearch bulkSearch = new BulkSearch();

		// User search the new contacts
		bulkSearch.search();
	}

	private void processBulkSearchResults(List aResults) {
		Iterator i = aResults.iterator();

		while (i.hasNext()) {
			IUserSearchResult res = (IUserSearchResult) i.next();
			String email = res.getEmail();

			// since these results should already be in the HashMap...
			NewContact contact = (NewContact) itsEmailAddressesToProcess.get(email);
			processSearchResult(contact, res);
		}
	}

	private void processSearchResult(NewContact aContact, IUserSearchResult aResult) {
		itsSearchResults.put(aContact.getEmailAddress(), aResult);

		// Order matters: a user not in the network is never checked for being you or on your
		// roster.
		if (aResult.isInNetwork() == false) {
			// Not on Peldevik
			aContact.setAlreadyOnPeldevik(false);
			itsNewContactsList.add(aContact);
			return;
		}
		if (aResult.isMe()) {
			// The contact is you...
			itsYouContactsList.add(aContact.getEmailAddress());
			return;
		}
		if (aResult.isOnMyRoster()) {
			// Active on Peldevik and in your roster
			aContact.setSelected(true);
			// Replaces the name the user typed with the server nickname.
			aContact.setName(aResult.getNickname());
			itsAlreadyInRosterContactsList.add(aContact);
			return;
		}

		// Active on Peldevik but not in your roster
		aContact.setSelected(true);
		aContact.setAlreadyOnPeldevik(true);
		aContact.setName(aResult.getNickname());
		aContact.setJid(aResult.getJid());
		aContact.setUserId(aResult.getUserId());
		itsNewContactsList.add(aContact);
	}

	/**
	 * Performs the bulk search
	 */
	private class BulkSearch implements IBulkUserSearchResultValueCallback, IErrorCallback {

		public void search() {
			ArrayList list = new ArrayList();

			// Get a string array of all email addresses
			Iterator i = itsEmailAddressesToProcess.values().iterator();
			while (i.hasNext()) {
				NewContact c = (NewContact) i.next();
				list.add(c.getEmailAddress());
			}

			// Go for the jugular
			itsApplication.getUserNetwork().searchByBulkEmailAddresses(list, this, this);
		}

		/**
		 * Results are sorted before completion is signalled, so the callback sees the filled
		 * lists.
		 */
		public void onResponse(List aResults) {
			processBulkSearchResults(aResults);
			itsCallback.onBackgroundProcessCompleted();
		}

		public void onError(Exception anEx) {
			itsCallback.onBackgroundProcessOnError(anEx);
		}

		public void onTimeout() {
			itsCallback.onBackgroundProcessOnTimeout();
		}

		/**
		 * Throws a NullPointerException for any result email that was not queued.
		 */
		protected void populateNewContactDetails(List aResults) {
			Iterator i = aResults.iterator();

			while (i.hasNext()) {
				IUserSearchResult res = (IUserSearchResult) i.next();
				String email = res.getEmail();
				NewContact contact = (NewContact) itsEmailAddressesToProcess.get(email);
				contact.setJid(res.getJid());
			}
		}
	}
}
