package com.peldevik.client.model.impl;

import com.peldevik.client.gui.person.ContactGroupAnalyser;

/**
 * Responsibility: work out based on some heuristics how to set up a call: Peldevik call?
 * Skype call? 
 */
public class CommsProtocolChooser {
	private final ICommsProtocolChooserCallback itsCallback;
	
	public CommsProtocolChooser(ICommsProtocolChooserCallback aCallback) {
		itsCallback = aCallback; 
	}
	

	/**
	 * Peldevik is preferred whenever every member is a Peldevik user; the final fallback in both
	 * branches is also Peldevik.
	 */
	public void selectProtocol(ContactGroupAnalyser aCGA) {
		if (aCGA.isGroup()) {
			if (aCGA.hasAllPeldevikUsers()) {
				// Hooray can do a Peldevik call! Preference #1 is Peldevik calls, if possible.
				itsCallback.usePeldevikChat(aCGA.getAllPeldevikUsers());
			} else if (aCGA.hasAllSkypeContacts()) {
				// No Peldevik users? Good time for a Skype call!
				itsCallback.useSkypeChat(aCGA.getSkypeContacts());
			} else {
				// Not all Peldevik users? Pretty weird if you have a mixed group of
				// Skype and Peldevik but this really shouldn't happen and it might be
				// more confusing to show a dialog saying Not Connected than to just
				// start a Peldevik call. 
				// NB Also used when you select an offline Skype contact
				itsCallback.usePeldevikChat(aCGA.getAllPeldevikUsers());
			}
		} else { 
			// For a single contact, external services come before Skype; groups never choose the
			// external chat.
			if (aCGA.hasAllPeldevikUsers()) {
				// Hooray you can have a Peldevik call!
				itsCallback.usePeldevikChat(aCGA.getAllPeldevikUsers());
			} else if (aCGA.hasAnyExternalContacts()) {
				// The contact group contains users of an external service.
				itsCallback.useExternalChat(aCGA.getExternalContacts());
			} else if (aCGA.hasAllSkypeContacts()) {
				// Reached only when there are no external contacts.
				itsCallback.useSkypeChat(aCGA.getSkypeContacts());
			} else {
				// typically calling a contact that doesn't yet exist or is offline
				// (remember a contact group may only have one person in it)
				itsCallback.usePeldevikChat(aCGA.getAllPeldevikUsers());
			}
		}
	}
}
