/*
 * Static state and packet builders shared by the external-account classes. It holds the known
 * account types, used to tell which type a JID belongs to, and a list of gateways currently in
 * error. It also keeps the error listeners that are told when a gateway enters or leaves that
 * state. The Registration builders address each packet to the gateway name that the account type
 * derives from the server domain.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.StringUtils;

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
	public static final String kRegistertedAttribute = "registered";	
	public static final String kUsernameAttribute = "username";
	public static final String kPasswordAttribute = "password";
	public static final String kUnregisterAttribute = "remove";
	
	/**
	 * This starts as an empty list, so lookups made before setKnownAccountTypes return null
	 * instead of failing. The setter stores the caller's list by reference.
	 */
	private static List<IExternalAccountType> kKnownAccountTypes = Collections.emptyList();	
	/**
	 * Vector makes each single call synchronized; the index loops below read the size and then
	 * get, one call at a time.
	 */
	private static List<String> kAccountErrors = new Vector<String>();
	private static List<IExternalAccountErrorListener> kAccountErrorListeners = new Vector<IExternalAccountErrorListener>();

	private ExternalAccountUtils()
	{
		// No implementation
	}
	
	public static void addAccountErrorListener(IExternalAccountErrorListener errorListener)
	{
		kAccountErrorListeners.add(errorListener);
	}
	
	public static void removeAccountErrorListener(IExternalAccountErrorListener errorListener)
	{
		kAccountErrorListeners.remove(errorListener);
	}
	
	public static List<IExternalAccountType> getKnownAccountTypes()
	{
		return kKnownAccountTypes;
	}
	public static void setKnownAccountTypes(List<IExternalAccountType> knownAccountTypes)
	{
		kKnownAccountTypes = knownAccountTypes;
	}


	public static Message createMessage(Conversation conversation, String body)
	{
		String recipient = conversation.getConversationId().toString();
		Message message = new Message(recipient, Message.Type.CHAT);
		String encodedBody = StringUtils.encodeNonValidXMLCharacters(body);
		message.setBody(encodedBody);
		return message;
	}
	
	/**
	 * Returns the first type, in list order, whose isOriginOfJid accepts the JID, or null when the
	 * JID is null or no type matches.
	 */
	public static IExternalAccountType getExternalType(String jid)
	{
		if (jid == null)
		{
			return null;
		}
		
		for (int i = 0; i < kKnownAccountTypes.size(); ++i)
		{
			IExternalAccountType accountType = kKnownAccountTypes.get(i);
			if (accountType.isOriginOfJid(jid))
			{
				return accountType;
			}
		}
		return null;
	}
	
	public static boolean isExternalJid(String jid)
	{
		return (getExternalType(jid) != null);
	}
	
	public static boolean isGatewayJid(String jid)
	{
		// A JID with no '@' has no user part, so a gateway's own address counts as a gateway; the
		// JID must not be null.
		return jid.indexOf("@") == -1;
	}
	
	public static boolean isSystemMessage(String jid)
	{
		IExternalAccountType accountType = getExternalType(jid);
		if (accountType != null)
		{
			return accountType.isSystemMessage(new Jid(jid));
		}
		
		return false;
	}
	
	public static Registration buildRegistrationPacket(IExternalAccount account, String serverDomain)
	{
		Registration registration = new Registration();
		Map<String, String> attributes = new HashMap<String, String>();
		// Only the username and password go in the attributes; the account's type picks the
		// gateway address.
		attributes.put(kUsernameAttribute, account.getUsername());
		attributes.put(kPasswordAttribute, account.getPassword());
		registration.setAttributes(attributes);
		
		registration.setType(IQ.Type.SET);
		registration.setTo(account.getType().getGatewayName(serverDomain));
		
		return registration;
	}
	
	public static Registration buildUnregisterPacket(IExternalAccount account, String serverDomain)
	{
		Registration registration = new Registration();
		Map<String, String> attributes = new HashMap<String, String>();
		// The removal request carries this single attribute, with no credentials.
		attributes.put(kUnregisterAttribute, null);
		registration.setAttributes(attributes);
		
		registration.setType(IQ.Type.SET);
		registration.setTo(account.getType().getGatewayName(serverDomain));
		
		return registration;
	}
	
	public static Registration buildRegistrationQueryPacket(IExternalAccountType accountType, String serverDomain)
	{
		Registration registration = new Registration();
		// No IQ type is set here, so the packet keeps Registration's default type.
		registration.setTo(accountType.getGatewayName(serverDomain));
		
		return registration;
	}
	
	public static void addExternalAccountError(String gatewayName)
	{
		kAccountErrors.add(gatewayName);
		
		for (int i = 0; i < kAccountErrorListeners.size(); ++i)
		{
			// A user part is put in front of the gateway name so it has the form of a user JID
			// that isOriginOfJid can test. Listeners receive null when no known type matches.
			kAccountErrorListeners.get(i).accountErrorReceived(getExternalType("dummy@" + gatewayName));
		}		
	}

	public static void clearExternalAccountError(String gatewayName)
	{
		// List.remove drops only the first occurrence, so a gateway reported twice stays in error
		// until it has been cleared twice.
		kAccountErrors.remove(gatewayName);
		
		for (int i = 0; i < kAccountErrorListeners.size(); ++i)
		{
			kAccountErrorListeners.get(i).accountErrorCleared(getExternalType("dummy@" + gatewayName));
		}		
	}

	public static boolean isAccountInErrorState(String gatewayName)
	{
		return kAccountErrors.contains(gatewayName);
	}
}
