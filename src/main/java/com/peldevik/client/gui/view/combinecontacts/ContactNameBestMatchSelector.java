package com.peldevik.client.gui.view.combinecontacts;

import com.peldevik.client.model.Contact;

import java.util.List;

/**
 * Chooses the candidate whose nickname is most likely to match the master's name, to highlight in
 * the candidate list.
 */
public class ContactNameBestMatchSelector {

	private final String itsNameToMatch;
	private final List<Contact> itsCandidateContacts;
	private Contact itsBestMatch;

	public ContactNameBestMatchSelector(String aNameToMatch,
			List<Contact> aCandidateContacts) {
		super();
		// Lower-casing both names here and on each candidate makes the comparison
		// case-insensitive, so "Bob" equals "bob".
		this.itsNameToMatch = aNameToMatch.toLowerCase();
		this.itsCandidateContacts = aCandidateContacts;
		select();
	}

	/*
	 * Whatever kind of advanced textual similarity algorithm we could apply
	 * here, we only take this approach as a first iteration. Every contact in
	 * the list is tested, and whatever shares the same first character is put
	 * 'aside' to be returned. If a contact with exactly the same name shows
	 * up, this will be returned.
	 */
	private void select() {
		// An empty name to match, or an empty candidate nickname, throws
		// StringIndexOutOfBoundsException at charAt(0).
		char firstCharOfNameToMatch = itsNameToMatch.charAt(0);
		itsBestMatch = null;
		for (Contact candidateContact : itsCandidateContacts) {
			String name = candidateContact.getNickname().toLowerCase();
			char firsCharOfCandidate = name.charAt(0);
			if ( firsCharOfCandidate == firstCharOfNameToMatch  ){
				if ( itsNameToMatch.equals(name)){
					itsBestMatch = candidateContact;
					break;
				}
				// Keeps the first candidate with the same first letter. A later exact match still
				// replaces it and stops the loop; with no candidate sharing the first letter, the
				// result is null.
				if ( itsBestMatch == null ){
					itsBestMatch = candidateContact;
				}
			}
		}
	}

	public Contact getBestMatch() {
		return itsBestMatch;
	}
}
