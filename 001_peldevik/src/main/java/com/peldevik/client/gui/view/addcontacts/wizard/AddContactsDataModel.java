/*
 * Holds the state that the add-contacts wizard pages share: typed or harvested email addresses
 * turned into a contact-details collector, plus the entered account email, password, import file
 * name, account type and custom invitation message. Either setManualEmailInput or
 * setHarvestedEmailAddresses must run first, because collectBulkDetails and the query methods all
 * read the collector those two create. Each such call replaces the previous collector and its
 * results. setApplication should come before them, since the application is handed to each new
 * collector and is used by addBulkContactsToRoster.
 */
package com.peldevik.client.gui.view.addcontacts.wizard;

import com.peldevik.client.gui.view.addcontacts.wizard.pages.ContactDetailsCollector;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.IBackgroundProcessCompletedCallback;
import com.peldevik.client.gui.view.addcontacts.wizard.pages.NewContact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.currentuser.NicknameFudger;
import com.peldevik.client.util.harvesting.HarvestedEMailAddress;
import com.peldevik.common.StringUtils;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class AddContactsDataModel {

	private IApplication itsApplication;
	private String itsManualEmailInput;
	private ContactDetailsCollector itsCollector;
	private String itsEnteredEmailAddress;
	private String itsEnteredPassword;
	private String itsEnteredImportFileName;
	/**
	 * Stored and returned unchanged; it stays 0 until setSelectedEmailAccountType is called.
	 */
	private int itsEmailAccountType = 0;
	private String itsCustomMessage;

	public AddContactsDataModel() {
	}


	public void setApplication(IApplication pApplication) {
		itsApplication = pApplication;
	}


	public void setSelectedEmailAccountType(int pId) {
		itsEmailAccountType = pId;
	}
	
	
	/**
	 * Keeps the raw text for getManualEmailInput before it is cleaned. A null argument throws a
	 * NullPointerException at the first replace.
	 */
	public void setManualEmailInput(String pEmail) {
		itsManualEmailInput = pEmail;

		// We have a really relaxed parsing algorithm here.
		// We eliminate most special characters, convert to lower case, split into tokens based on spaces
		// then anything left is anything that looks like an email address...
		pEmail = itsManualEmailInput.replaceAll("\"", "");
		pEmail = pEmail.replace('(', ' ');
		pEmail = pEmail.replace(')', ' ');
		pEmail = pEmail.replace('<', ' ');
		pEmail = pEmail.replace('>', ' ');
		pEmail = pEmail.replace('[', ' ');
		pEmail = pEmail.replace(']', ' ');
		pEmail = pEmail.replace('{', ' ');
		pEmail = pEmail.replace('}', ' ');
		pEmail = pEmail.replace(',', ' ');
		pEmail = pEmail.replace(';', ' ');
		pEmail = pEmail.replace(':', ' ');
		pEmail = pEmail.replace('\t', ' ');
		pEmail = pEmail.replace('\n', ' ');
		pEmail = pEmail.replace('\r', ' ');
		pEmail = pEmail.toLowerCase();

		// Treat every remaining non-empty token as a candidate email address
		itsCollector = new ContactDetailsCollector();
		itsCollector.setApplication(itsApplication);
		String[] zSplit = pEmail.split(" ");
		for(int i = 0; i < zSplit.length; i++) {
			String zString = zSplit[i];
			// Splitting on single spaces yields empty strings wherever separators were adjacent,
			// and these are skipped.
			if(zString == null || zString.length() <= 0) {
				continue;
			}

			String zEmailAddress = zString;
			// Typed input carries no separate name, so a nickname is derived from the address.
			// Manual entries pass true as the last argument, while harvested entries pass false.
			String zName = NicknameFudger.getNickname(zEmailAddress, null);
			itsCollector.addEmailAddress(zEmailAddress, zName, true);
		}
	}


	/**
	 * The raw list is read as HarvestedEMailAddress elements, so any other element type raises a
	 * ClassCastException. Entries with a null or empty address are dropped.
	 */
	public void setHarvestedEmailAddresses(List pAddresses) {
		itsCollector = new ContactDetailsCollector();
		itsCollector.setApplication(itsApplication);
		Iterator<HarvestedEMailAddress> zIt = pAddresses.iterator();
		while(zIt.hasNext()) {
			HarvestedEMailAddress zHarvested = zIt.next();
			String zEmailAddress = zHarvested.itsAddress;
			if(zEmailAddress != null && zEmailAddress.length() != 0) {
				String zName = zHarvested.itsName;
				if(zName == null || zName.length() == 0) {
					// No harvested name, guess a nickname
					zName = NicknameFudger.getNickname(zEmailAddress, null);
				}
				itsCollector.addEmailAddress(zEmailAddress, zName, false);
			}
		}
	}


	/**
	 * Needs a collector created by one of the two address setters; the collector reports back
	 * through the callback.
	 */
	public void collectBulkDetails(IBackgroundProcessCompletedCallback pCallback) {
		itsCollector.collectBulkDetails(pCallback);
	}


	public boolean hasValidInput() {
		return itsCollector.hasValidInput();
	}

	public Collection getNewContactList() {
		return itsCollector.getNewContactsList();
	}


	public String getManualEmailInput() {
		return itsManualEmailInput;
	}


	public String getAlreadyInRosterEmails() {
		Collection zCollection = itsCollector.getAlreadyInRosterContactsList();
		if(zCollection.size() == 0) {
			return null;
		}

		StringBuffer zBuffer = new StringBuffer();
		Iterator zIt = zCollection.iterator();
		while(zIt.hasNext()) {
			NewContact zContact = (NewContact) zIt.next();
			zBuffer.append(zContact.getName());
			zBuffer.append(" <").append(zContact.getEmailAddress()).append(">");
			if(zIt.hasNext()) {
				zBuffer.append(", ");
			}
		}
		return zBuffer.toString();
	}

	/**
	 * Returns only the first entry of the collector's list, cast to String, or null when the list
	 * is empty.
	 */
	public String getYouEmail() {
		Collection zCollection = itsCollector.getYouContactsList();
		if(zCollection.size() == 0) {
			return null;
		} else {
			Iterator zIt = zCollection.iterator();
			return (String) zIt.next();
		}
	}
	
	/**
	 * Returns null when there are no bad addresses; otherwise it joins them with ", ".
	 */
	public String getInvalidEmailAddresses() {
		Collection zCollection = itsCollector.getBadEmailAddresses();
		if(zCollection.size() == 0) {
			return null;
		}
		return StringUtils.join(zCollection, ", ");
	}


	public void setEnteredEmailAndPassword(String pEmailAddress, String pPassword) {
		itsEnteredEmailAddress = pEmailAddress;
		itsEnteredPassword = pPassword;
	}


	public String getEnteredEmailAddress() {
		return itsEnteredEmailAddress;
	}

	public String getEnteredPassword() {
		return itsEnteredPassword;
	}


	public void setEnteredImportFileName(String pFileName) {
		itsEnteredImportFileName = pFileName;
	}


	public String getEnteredImportFileName() {
		return itsEnteredImportFileName;
	}


	public int getEmailAccountType() {
		return itsEmailAccountType;
	}


	/**
	 * The message comes from the caller; itsCustomMessage is not read here.
	 */
	public void addBulkContactsToRoster(List pSelectedContacts, String pCustomMessage) {
		itsApplication.addBulkContactsToRoster(pSelectedContacts, pCustomMessage);
	}


	public void setCustomMessage(String pText) {
		itsCustomMessage = pText;
	}


	public String getCustomMessage() {
		return itsCustomMessage;
	}


}
