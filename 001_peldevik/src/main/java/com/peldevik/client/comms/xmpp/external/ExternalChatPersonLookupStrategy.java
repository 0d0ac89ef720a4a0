/*
 * Resolves a participant JID string to a person by parsing it into a Jid and looking it up in the
 * contact store, which must be set through setContactStore before lookup is called. The
 * conversation argument is not used.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.muc.IPersonLookupStrategy;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;

public class ExternalChatPersonLookupStrategy implements IPersonLookupStrategy {
	
	private ContactStore itsContactStore;

	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}

	public IPerson lookup(String aMucParticipantJid, IConversation anIConversation) {
		Jid jid = new Jid(aMucParticipantJid);
		IPerson result = itsContactStore.findByJid(jid);
		return result;
	}
	
	
}
