/*
 * Turns incoming chat messages from external contacts into conversation messages. accept admits
 * only messages that pass every check in turn. processPacket then finds or creates the
 * conversation keyed by the sender's JID and adds the message to it through the base class.
 * setContactStore must be called so the lookup strategy shares the base class's contact store.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.listener.MessageListenerBase;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;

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
	
	public void setContactStore(ContactStore contactStore)
	{
		super.setContactStore(contactStore);
		itsLookupStrategy.setContactStore(contactStore);
	}	
	
	public void setConversationFactory(ConversationFactory conversationFactory)
	{
		super.setConversationFactory(conversationFactory);
	}	
	
	public void processPacket(Packet packet)
	{
		Message message = (Message)packet;
		Conversation conversation = getConversation(message);
		buildMessageThenAddToConversation(conversation, getFrom(packet, conversation), message, 7);
	}

	public boolean accept(Packet packet)
	{
		// The type filter runs first so the cast to Message below holds.
		if (!itsMessageTypeFilter.accept(packet))
		{
			return false;
		}
		
		Message message = (Message)packet;
		// Missing or empty bodies are dropped, so a message with no text never reaches a
		// conversation.
		if (message.getBody() == null || message.getBody().equals(""))
		{
			return false;
		}		
		
		if (ExternalAccountUtils.isSystemMessage(packet.getFrom()))
		{
			return false;
		}	

		// A sender the contact lookup cannot resolve is rejected before the external JID check
		// runs.
		if (!itsLookupStrategy.lookup(packet.getFrom(), null).isValid())
		{		
			return false;
		}
		
		if (!ExternalAccountUtils.isExternalJid(packet.getFrom()))
		{
			return false;
		}		
		
		return true;
	}

	private Conversation getConversation(Message message)
	{
		ConversationId conversationId = new ConversationId(message.getFrom());
		Conversation conversation = findByConversationId(conversationId);
		// The found conversation is tested with isValid. When it is not valid, a new external
		// conversation is made whose only participant is the looked-up sender.
		if (!conversation.isValid())
		{
			List participants = new ArrayList();
			participants.add(itsLookupStrategy.lookup(message.getFrom(), null));
			conversation = getConversationFactory().createExternalConversation(conversationId, participants);
		}

		return conversation;
	}	
}
