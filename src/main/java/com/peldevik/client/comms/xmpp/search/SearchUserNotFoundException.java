/*
 * Unchecked exception that records the Jid a user lookup could not find, and puts that Jid into
 * its message.
 */
package com.peldevik.client.comms.xmpp.search;

import com.peldevik.client.model.impl.Jid;

public class SearchUserNotFoundException extends RuntimeException
{
	private final Jid itsJid;


	public SearchUserNotFoundException( final Jid aJid )
	{
		itsJid = aJid;
	}


	@Override
	public String getMessage()
	{
		return "User not found on server: " + itsJid;
	}
}
