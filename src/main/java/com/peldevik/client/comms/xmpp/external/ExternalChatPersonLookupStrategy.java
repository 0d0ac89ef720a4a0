/*
 * Resolves a chat sender's user ID to a person by asking the contact store; setContactStore must
 * be called before any lookup.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.common.model.UserId;

public class ExternalChatPersonLookupStrategy implements IPersonLookupStrategy
{
	private ContactStore itsContactStore;
	
	public void setContactStore(ContactStore contactStore)
	{
		itsContactStore = contactStore;
	}

	public IXmppAddressablePerson lookup(UserId userId)
	{
		return itsContactStore.findByUserId(userId);
	}

}
