/*
 * Contact subtype that reports itself preferred over external, Skype and Peldevik contacts alike.
 * It decides Skype callability by consulting a contact connections store, and it sends visitors to
 * acceptPeldevikContact.
 */
package com.peldevik.client.model;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

public class PeldevikContact extends Contact {
	
	public PeldevikContact() {
	}
	
	public PeldevikContact(UserId aUserId, String aNickname, Jid aJid, Presence aPresence) {
		super(aUserId, aNickname, aJid, aPresence);
	}
	
	/**
	 * Double dispatch: asks the other contact whether it beats a PeldevikContact, so the other
	 * type decides. For two PeldevikContacts the answer is true, because
	 * isPreferredOverPeldevikContact here returns true.
	 */
	@Override
	protected boolean isPreferredByTypeOver(Contact aContact) {
		return aContact.isPreferredOverPeldevikContact();
	}
	
	@Override
	public boolean isPreferredOverExternalContact(IExternalAccountType anAccountType) {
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

	@Override
	public boolean isCallableUsingSkype(IContactConnectionsStore aContactConnectionsStore) {
		// Without a store no Skype link can be found, so the contact is reported as not callable.
		if ( aContactConnectionsStore == null ) {
			return false;
		}
		return aContactConnectionsStore.hasConnectedSkypeContactFor(this);
	}

	@Override
	public UserId getConnectedSkypeContactUserId(IContactConnectionsStore aContactConnectionsStore) {		
		return lookupConnectedSkypeContactUserId(aContactConnectionsStore);
	}
	
	@Override
	public void visit(IContactVisitor aVisitor) {
		aVisitor.acceptPeldevikContact(this);
	}
}
