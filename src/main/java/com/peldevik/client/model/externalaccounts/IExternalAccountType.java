package com.peldevik.client.model.externalaccounts;

import com.peldevik.client.model.impl.Jid;

/**
 * Describes one kind of external service: how its jids and gateway are formed, and how it ranks
 * against the other kinds.
 */
public interface IExternalAccountType
{
	public String getName();

	/**
	 * Returns the Gateway JID for this type of external account taking the
	 * domain as a parameter.
	 */
	public String getGatewayName( String domain );

	/**
	 * Given an xmpp jid, this function returns whether the jid came from this
	 * account type.
	 */
	public boolean isOriginOfJid( String jid );

	/** Given a jid, this function will return the username. */
	public String convertJidToExternalId( Jid jid );

	/**
	 * Some external service messages are used for internal purposes. This
	 * returns true if the jid is not a jid that should be displayed to the
	 * user.
	 */
	public boolean isSystemMessage( Jid itsJid );

	/**
	 * Returns the username to use for this service, or throws with a reason when the name is not
	 * valid for it.
	 */
	String validateUsername( String userName ) throws InvalidUsernameException;

	/**
	 * Returns if the specified account type is of a higher priority than the
	 * current account type.
	 */
	public boolean isPreferredOverByType( IExternalAccountType type );

	/** Returns if this account type is preferred over a google talk account. */
	boolean isPreferredOverGtalk();

	/** Returns if this account type is preferred over a msn account. */
	boolean isPreferredOverMsn();

	/** Returns if this account type is preferred over a yahoo account. */
	boolean isPreferredOverYahoo();

	/** Returns if this account type is preferred over an aim account. */
	boolean isPreferredOverAim();
	
	/** Returns if this account type is preferred over an ICQ account. */
	boolean isPreferredOverIcq();
	
	
}
