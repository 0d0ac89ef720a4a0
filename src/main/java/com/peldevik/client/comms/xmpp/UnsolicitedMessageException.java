/*
 * Unchecked exception whose message names the given sender.
 */
package com.peldevik.client.comms.xmpp;

public class UnsolicitedMessageException extends RuntimeException
{
	public UnsolicitedMessageException(String aFrom)
	{
		super("Unsolicited message from: " + aFrom);
	}
}
