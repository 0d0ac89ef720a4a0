/*
 * Resolves the sender of a version-1 room message to a contact by reading the user's jid from the
 * occupant address's resource and looking it up in the ContactStore.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NullPerson;

public class MucV1ProtocolPersonLookupStrategy implements IPersonLookupStrategy
{
	private ContactStore itsContactStore;

	public void setContactStore(ContactStore contactStore)
	{
		itsContactStore = contactStore;
	}

	public IPerson lookup(String from, IConversation conversation)
	{
		Jid jid = MucV1ProtocolChatComms.getV1ProtocolChatJidFromRoomJid(from);
		// A room address with no resource yields a NullPerson rather than null.
		if (jid == null)
		{
			return new NullPerson();
		}

		IPerson person = itsContactStore.findByJid(jid);
		return person;
	}
}
