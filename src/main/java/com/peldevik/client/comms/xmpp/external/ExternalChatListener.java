/*
 * Takes incoming chat messages from external contacts and adds them to conversations. accept
 * admits only CHAT messages that have a non-empty body, are not system messages for the sender's
 * account type, and come from a JID that a known external account type claims. processPacket
 * resolves the sender through the contact store by the user ID derived from the JID. It then finds
 * the conversation keyed by the sender's address, or creates an external one with the sender as
 * its only participant, and adds the message as an ExternalChatMessage. setContactStore must be
 * called before packets arrive.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.listener.MessageListenerBase;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class ExternalChatListener extends MessageListenerBase
{
	private final PacketFilter itsMessageTypeFilter = new MessageTypeFilter(Message.Type.CHAT);
	private final ExternalChatPersonLookupStrategy itsLookupStrategy = new ExternalChatPersonLookupStrategy();

	public void setContactStore(ContactStore contactsStore)
	{
		itsLookupStrategy.setContactStore(contactsStore);
	}

	public void setConversationFactory(ConversationFactory conversationFactory)
	{
		super.setConversationFactory(conversationFactory);
	}

	public void processPacket(Packet packet)
	{
		Message message = (Message) packet;
	
		IPerson from = lookupFrom(packet);
		// A sender that the contact store cannot resolve to a valid person is dropped, and no
		// message or conversation is created.
		if (from.isValid() == false)
		{
			return;
		}
	
		Conversation conversation = getConversation(message);
		IPerson remoteUser = getFrom(packet, conversation);
	
		buildMessageThenAddToConversation(conversation, remoteUser, message, com.peldevik.client.model.Message.MessageType.ExternalChatMessage);
	}

	public boolean accept(Packet packet)
	{
		// Only handle incoming messages
		boolean result = itsMessageTypeFilter.accept(packet);
		if (result == false)
		{
			return false;
		}
	
		// Ignore empty messages
		Message message = (Message) packet;
		// A null body and an empty string are both skipped.
		if (message.getBody() == null || message.getBody().equals(""))
		{
			return false;
		}
		
		// Ignore system messages
		if (ExternalAccountUtils.isSystemMessage(packet.getFrom()) == true)
		{
			return false;
		}
		
		// Just accept external messages
		return ExternalAccountUtils.isExternalJid(packet.getFrom());
	}

	private IPerson lookupFrom(Packet packet)
	{
		Jid jid = new Jid(packet.getFrom());
		UserId userId = IdUtils.getUserIdFromJid(jid);
		return itsLookupStrategy.lookup(userId);
	}

	private Conversation getConversation(Message message)
	{
		// The sender's full address is the key, so a reply comes back to the same conversation
		// that an outgoing chat to that address uses.
		ConversationId conversationId = new ConversationId(message.getFrom());
		Conversation conversation = findByConversationId(conversationId);
		if (conversation.isValid() == false)
		{
			List<IPerson> participants = new ArrayList<IPerson>();
			// The sender is looked up a second time here to become the new conversation's only
			// participant.
			participants.add(lookupFrom(message));

			conversation = getConversationFactory().createExternalConversation(conversationId, participants);
		}
		return conversation;
	}

}
