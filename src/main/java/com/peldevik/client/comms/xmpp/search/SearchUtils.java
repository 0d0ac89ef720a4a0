/*
 * Looks up account details by sending an account-verification request IQ, for a given user name,
 * to the registration service of the server domain. The nickname lookup blocks until a reply
 * arrives. The email lookup is asynchronous and always ends with exactly one call to the result
 * handler. setCommsManager must be called first, because both lookups use the comms manager to
 * find the domain and to send.
 */
package com.peldevik.client.comms.xmpp.search;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationInboundIQ;
import com.peldevik.client.comms.xmpp.packet.registation.accountverification.AccountVerificationRequestIQ;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.IQ;

public class SearchUtils
{

	public static final String kUserIdField = "Username";
	public static final String kNicknameField = "Name";
	public static final String kEmailField = "Email";

	/**
	 * Null until setCommsManager is called. Both lookups dereference it at once.
	 */
	private XmppCommsManager itsCommsManager;


	public void setCommsManager( final XmppCommsManager aCommsManager )
	{
		itsCommsManager = aCommsManager;
	}


	/**
	 * Blocks the calling thread until the comms manager returns a response, and casts that
	 * response to AccountVerificationInboundIQ. A reply with no nickname is treated as an unknown
	 * user and throws SearchUserNotFoundException, so this method never returns null.
	 */
	public String findNicknameByJidBlocking( final Jid aJid )
	{
		final AccountVerificationRequestIQ iq = new AccountVerificationRequestIQ();
		iq.setUsername( aJid.getUserName() );
		iq.addressToRegistrationService( itsCommsManager.getServerDomain() );
		final AccountVerificationInboundIQ resp = (AccountVerificationInboundIQ)itsCommsManager
				.sendPacketAndBlockWaitingForResponse( iq );
		if( resp.getNickname() == null )
		{
			throw new SearchUserNotFoundException( aJid );
		}
		return resp.getNickname();
	}


    /**
     * Does not block. On timeout or error the handler is given an empty string. A normal reply
     * with no Email element also yields an empty string, so an empty result means either "no
     * address" or "lookup failed".
     */
    public void findEmailAddressByUserId( final UserId aId, final ISingleUniqeValueSearchResultHandler aResultHandler )
	{
		final AccountVerificationRequestIQ iq = new AccountVerificationRequestIQ();
		iq.setUsername( aId.toString() );
		iq.addressToRegistrationService( itsCommsManager.getServerDomain() );
		final IqResultHandlerAdapter handler = new IqResultHandlerAdapter( iq )
		{
			@Override
			public void onTimeout()
			{
				// The adapter's own timeout handling runs first, and only then does the caller get
				// its empty result.
				super.onTimeout();
				aResultHandler.result( "" );
			}


			@Override
			public void onError( final IQ aPacket )
			{
				super.onError( aPacket );
				aResultHandler.result( "" );
			}


			@Override
			public void onResult( final IQ aPacket )
			{
				String email = "";
				final AccountVerificationInboundIQ.Email emailAddress = ( (AccountVerificationInboundIQ)aPacket )
						.getEmail();
				if( emailAddress != null )
				{
					email = emailAddress.getEmail();
				}
				aResultHandler.result( email );
			}
		};
		itsCommsManager.sendIq( iq, handler );
	}

}
