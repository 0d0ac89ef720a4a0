/*
 * Represents a contact reached through an external account type. It always reports itself valid
 * and never has a subscription request pending. It ranks against other contacts by double
 * dispatch: each side asks the other how it compares with its own kind. It is never callable
 * through Skype, and its external id is derived from the JID by its account type.
 */
package com.peldevik.client.model.impl.externalaccounts;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Presence;

public class ExternalContact extends Contact {
	private final IExternalAccountType itsType;

	public ExternalContact(UserId aUserId, String aDisplayName,Jid aJid, IExternalAccountType aType,Presence aPresence) {
		super(aUserId,aDisplayName,aJid,aPresence);
		itsType = aType;
	}

	public boolean isSubscriptionRequestPending() {
		return false;
	}

	public boolean isValid() {
		return true;
	}

	public IExternalAccountType getType() {
		return itsType;
	}

	public String getExternalId() {
		// itsJid is inherited from Contact; the rules for converting it belong to the account
		// type.
		return itsType.convertJidToExternalId(itsJid);
	}

	public void visit(IContactVisitor aVisitor) {
		aVisitor.acceptExternalContact(this);
	}

	@Override
	protected boolean isPreferredByTypeOver(Contact aContact) {
		// The other contact decides, given this contact's type, so a Peldevik, Skype or external
		// contact can each answer for its own kind.
		return aContact.isPreferredOverExternalContact(getType());
	}

	@Override
	public boolean isPreferredOverExternalContact(IExternalAccountType aType) {
		// Trace: when external contact A asks whether it is preferred over external contact B,
		// this runs on B with A's type, so the answer comes from A's type asked about B's type.
		return aType.isPreferredOverByType(this.getType());
	}

	/**
	 * External contacts rank above Skype contacts but below Peldevik contacts.
	 */
	@Override
	public boolean isPreferredOverSkypeContact() {
		return true;
	}

	@Override
	public boolean isPreferredOverPeldevikContact() {
		return false;
	}

	public boolean isCallableUsingSkype(IContactConnectionsStore aConnectionsStore) {
		return false;
	}

	public UserId getConnectedSkypeContactUserId(
			IContactConnectionsStore aConnectionsStore) {
		return UserId.kNullUserId;
	}
}
