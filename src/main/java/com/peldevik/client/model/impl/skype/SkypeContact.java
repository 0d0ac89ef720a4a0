/*
 * Represents a contact that exists only as a Skype id. It builds its UserId from the id and the
 * service name, is always valid and always callable through Skype, and serves as its own connected
 * Skype contact. Preference between contact types is settled by double dispatch: each class
 * answers whether it is preferred over a Skype, external or Peldevik contact.
 */
package com.peldevik.client.model.impl.skype;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.common.model.UserId;

public class SkypeContact extends Contact
{
	/**
	 * The same service name both builds Skype user ids and recognises them in isSkypeUserId.
	 */
	private static final String kSkypeServiceName = "skype";

	public SkypeContact(String aSkypeId)
	{
		itsUserId = getUserIdForSkypeId(aSkypeId);
	}

	@Override
	public boolean isValid()
	{
		return true;
	}

	public static UserId getUserIdForSkypeId(String aSkypeId)
	{
		return new UserId(aSkypeId, kSkypeServiceName);
	}

	public static boolean isSkypeUserId(UserId aUserId)
	{
		return aUserId.isUsingExternalService(kSkypeServiceName);
	}

	/**
	 * Answers by asking the other contact for its isPreferredOverSkypeContact value, so the result
	 * depends on the other contact's class.
	 */
	@Override
	protected boolean isPreferredByTypeOver(Contact aContact)
	{
		return aContact.isPreferredOverSkypeContact();
	}	

	@Override
	public boolean isPreferredOverExternalContact(IExternalAccountType aExternalAccountType)
	{
		return false;
	}
	
	@Override
	public boolean isPreferredOverSkypeContact()
	{
		return true;
	}

	@Override
	public boolean isPreferredOverPeldevikContact()
	{
		return false;
	}
	
	/**
	 * The web flag is ignored: web and non-web conversations with this contact share the same id,
	 * the full UserId string.
	 */
	public String getConversationUniqueId(boolean aIsWebConversation)
	{
		return itsUserId.toString();
	}

	@Override
	public boolean isCallableUsingSkype(IContactConnectionsStore aContactConnectionsStore)
	{
		return true;
	}
	
	@Override
	public UserId getConnectedSkypeContactUserId(IContactConnectionsStore aContactConnectionsStore)
	{
		// A Skype contact needs no connection lookup; the store is not consulted.
		return getUserId();
	}


	@Override
	public void visit(IContactVisitor aContactVisitor)
	{
		aContactVisitor.acceptSkypeContact(this);
	}
	
	/**
	 * @return the private part of the JID, which is also the Skype ID
	 */
	
	public String getSkypeId()
	{
		return itsUserId.getIdPartOnly();
	}

}
