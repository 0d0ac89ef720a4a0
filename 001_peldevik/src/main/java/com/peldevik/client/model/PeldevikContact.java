package com.peldevik.client.model;

import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

/**
 * Native contact type. It reports itself as preferred over every other contact type.
 */
public class PeldevikContact extends Contact {
	public PeldevikContact() {
		super();
	}

	public PeldevikContact(UserId theId, String theNickname, Jid theJid, Presence thePresence) {
		super(theId, theNickname, theJid, thePresence);
	}

	@Override
	protected boolean isPreferredByTypeOver(Contact theOtherContact) {
		// Delegates to the other contact, so the result depends on that contact's rule for Peldevik
		// contacts. Against another PeldevikContact this is true.
		return theOtherContact.isPreferredOverPeldevikContact();
	}

	@Override
	public boolean isPreferredOverExternalContact(IExternalAccountType theExternalAccountType) {
		return true;
	}

	@Override
	public boolean isPreferredOverSkypeContact() {
		return true;
	}

	@Override
	public boolean isPreferredOverPeldevikContact() {
		return true;
	}
}
