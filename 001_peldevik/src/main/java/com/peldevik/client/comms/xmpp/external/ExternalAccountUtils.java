/*
 * Holds process-wide static state and helpers for external accounts. It keeps the known account
 * types used to classify JIDs, the gateway JIDs reported in error, and the listeners told about
 * new errors. The error and listener lists are Vectors, while the known types list is replaced
 * whole by setKnownAccountTypes. It also builds the Registration packets used to query, register
 * and unregister gateway accounts, naming the gateway from the account type and the server domain.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Registration;

public final class ExternalAccountUtils
{
	private ExternalAccountUtils()
	{
		// Don't allow instances
	}
	
	public static final String kRegistertedAttribute = "registered";

	public static final String kUsernameAttribute = "username";

	public static final String kPasswordAttribute = "password";

	public static final String kUnregisterAttribute = "remove";	
	
	/**
	 * Empty until setKnownAccountTypes is called, so before then no JID is classified as external.
	 */
	private static List kKnownAccountTypes = Collections.EMPTY_LIST;
	
	/**
	 * Gateway JIDs taken from received error messages. Duplicates are kept, so each clear removes
	 * only one occurrence.
	 */
	private static List kAccountErrors = new Vector();
	
	private static List kAccountErrorListeners = new Vector();	

	public static void addAccountErrorListener(IExternalAccountErrorListener errorListener)
	{
		kAccountErrorListeners.add(errorListener);
	}
	
	public static void removeAccountErrorListener(IExternalAccountErrorListener errorListener)
	{
		kAccountErrorListeners.remove(errorListener);
	}	

	public static List getKnownAccountTypes()
	{
		return kKnownAccountTypes;	
	}

	public static void setKnownAccountTypes(List knownAccountTypes)
	{
		ExternalAccountUtils.kKnownAccountTypes = knownAccountTypes;
	}

	/**
	 * Addressed to the conversation ID string, which for external conversations is the contact's
	 * JID.
	 */
	public static Message createMessage(Conversation conversation, String msg)
	{
		String to = conversation.getConversationId().toString();
		Message message = new Message(to, Message.Type.CHAT);
		message.setBody(msg);
		return message;
	}

	// ---------------------------------------------
	// Methods for determining type of jid
	// ---------------------------------------------

	public static IExternalAccountType getExternalType(String jid)
	{
		if (jid == null)
		{
			return null;
		}

		// The first type in list order whose isOriginOfJid accepts the JID wins, and a JID that no
		// type claims gives null.
		for (int loop = 0; loop < kKnownAccountTypes.size(); loop++)
		{
			IExternalAccountType accountType = (IExternalAccountType)kKnownAccountTypes.get(loop);
			if (accountType.isOriginOfJid(jid))
			{
				return accountType;
			}
		}

		return null;
	}

	public static boolean isExternalJid(String jid)
	{
		return getExternalType(jid) != null;
	}	

	public static boolean isGatewayJid(String jid)
	{
        // Any JID without an "@" counts as a gateway address. A null jid throws
        // NullPointerException here, unlike getExternalType.
        return jid.indexOf("@") == -1;
	}	
	
	public static boolean isSystemMessage(String jid)
	{
		IExternalAccountType externalType = getExternalType(jid);
		// A JID that belongs to no known type is never a system message.
		if (externalType != null)
		{
			return externalType.isSystemMessage(new Jid(jid));
		}

		return false;
	}	

	// ---------------------------------------------
	// Methods for building external account packets
	// ---------------------------------------------

	public static Registration buildRegistrationPacket(IExternalAccount accountDetails, String serverDomain)
	{
		Registration registrationPacket = new Registration();
		Map attributeMap = new HashMap();
		attributeMap.put(kUsernameAttribute, accountDetails.getUsername());
		attributeMap.put(kPasswordAttribute, accountDetails.getPassword());
		registrationPacket.setAttributes(attributeMap);
		registrationPacket.setType(IQ.Type.SET);
		registrationPacket.setTo(accountDetails.getType().getGatewayName(serverDomain));
		return registrationPacket;
	}

	public static Registration buildUnregisterPacket(IExternalAccount accountDetails, String serverDomain)
	{
		Registration registrationPacket = new Registration();
		Map attributeMap = new HashMap();
		// The remove attribute carries no value; its presence asks the gateway to cancel the
		// registration.
		attributeMap.put(kUnregisterAttribute, null);
		registrationPacket.setAttributes(attributeMap);
		registrationPacket.setType(IQ.Type.SET);
		registrationPacket.setTo(accountDetails.getType().getGatewayName(serverDomain));
		return registrationPacket;
	}

	public static Registration buildRegistrationQueryPacket(IExternalAccountType externalAccountType, String serverDomain)
	{
		// No type is set, so the packet keeps Smack's default IQ type, GET, which makes it a query
		// for the current registration.
		Registration registrationPacket = new Registration();
		registrationPacket.setTo(externalAccountType.getGatewayName(serverDomain));
		return registrationPacket;
	}
	
	// ---------------------------------------------
	// Methods for handling external accounts errors
	// ---------------------------------------------	
	
	public static void addExternalAccountError(String jid)
	{
		// The stored JID is what isAccountInErrorState later checks when ExternalAccountQuerier
		// builds account details.
		kAccountErrors.add(jid);
		
		// Listeners receive the type found for the gateway JID prefixed with the user part
		// "dummy@". If no known type claims that JID, they receive null.
		for (int loop = 0; loop < kAccountErrorListeners.size(); loop++)
		{
			((IExternalAccountErrorListener)kAccountErrorListeners.get(loop)).accountErrorReceived(getExternalType("dummy@" + jid));
		}
	}
	
	public static void clearExternalAccountError(String jid)
	{
		kAccountErrors.remove(jid);
	}
	
	public static boolean isAccountInErrorState(String jid)
	{
		return kAccountErrors.contains(jid);
	}		
}
