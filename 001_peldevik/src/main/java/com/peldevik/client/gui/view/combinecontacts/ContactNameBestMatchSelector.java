/*
 * Picks, once at construction, the candidate contact whose nickname best matches a given name,
 * ignoring case. An exact match wins at once; otherwise the first candidate whose nickname shares
 * the first letter is kept, and null remains when none does.
 */
package com.peldevik.client.gui.view.combinecontacts;

import com.peldevik.client.model.Contact;

import java.util.Iterator;
import java.util.List;

public class ContactNameBestMatchSelector {

	private final String itsNameToMatch;
	private final List itsCandidateContacts;
	private Contact itsBestMatch;

	public ContactNameBestMatchSelector(String nameToMatch, List candidateContacts) {
		itsNameToMatch = nameToMatch.toLowerCase();
		itsCandidateContacts = candidateContacts;
		select();
	}

	/**
	 * Example: for "Anna" with candidates "alex" and "anna", alex is kept first, then anna matches
	 * exactly and replaces it.
	 */
	private void select() {
		char firstCharacter = itsNameToMatch.charAt(0);
		itsBestMatch = null;

		for (Iterator iter = itsCandidateContacts.iterator(); iter.hasNext();) {
			Contact externalContact = (Contact) iter.next();
			String candidateName = externalContact.getNickname().toLowerCase();
			
			if (candidateName.charAt(0) == firstCharacter) {
				if (itsNameToMatch.equals(candidateName)) {
					itsBestMatch = externalContact;
					return;
				} else if (itsBestMatch == null) {
					itsBestMatch = externalContact;
				}
			}
		}
	}

	public Contact getBestMatch() {
		return itsBestMatch;
	}

}
