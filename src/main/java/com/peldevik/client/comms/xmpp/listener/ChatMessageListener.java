/*
 * Handles group chat messages that lack the MUC user extension. The conversation comes from the
 * sender's room JID, and the sender is resolved through the MUC lookup strategies. After
 * validation the message is converted, marked with any delay and added to the conversation. Live
 * messages from the current user are dropped, while delayed ones are kept as history.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.packet.conversation.Delay;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.NullPerson;

import java.util.Date;

import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class ChatMessageListener extends MessageListenerBase {
	private final PacketFilter itsMessageTypeFilter = new MessageTypeFilter(Message.Type.GROUP_CHAT);
	private PersonLookupStrategyFactory itsMucPersonLookupStrategyFactory;

	public void setMucPersonLookupStrategyFactory(PersonLookupStrategyFactory aFactory) {
		itsMucPersonLookupStrategyFactory = aFactory;
	}

	public boolean accept(Packet aPacket) {
		if (!itsMessageTypeFilter.accept(aPacket)) {
			return false;
		}
		// Group chat packets carrying the muc#user x extension are rejected, so only plain room
		// messages reach processPacket.
		if (aPacket.getExtension("x", "http://jabber.org/protocol/muc#user") != null) {
			return false;
		}
		return true;
	}

	public void processPacket(Packet aPacket) {
		Message message = (Message) aPacket;
		Conversation conversation = getConversationFromPacket(aPacket);
		IPerson from = getFrom(aPacket, conversation);
		if (!isValidIncomingMessage(message, from, conversation)) {
			return;
		}
		// The converter sets the sequence number, a local timestamp and any signal text; a delay
		// then marks the message historical and replaces that timestamp with the delayed one.
		com.peldevik.client.model.Message clientMessage = itsInboundMessageConverter.convertChatOrSignal(
				message, from, conversation, com.peldevik.client.model.Message.MessageType.ChatMessage);
		flagDelayedMessage(message, clientMessage);
		// For the current user, only copies that a delay marked historical are added; a live one
		// returns without touching the conversation.
		if (from.isMe()) {
			if (!clientMessage.isHistorical()) {
				return;
			}
		}
		conversation.addMessage(clientMessage);
	}

	/**
	 * Room packets name their sender in the room JID, so the MUC strategies find the person.
	 */
	protected IPerson getFrom(Packet aPacket, IConversation aConversation) {
		if (aConversation == null) {
			return new NullPerson();
		}
		// Unlike the base getFrom, this uses the factory given through
		// setMucPersonLookupStrategyFactory, which must be set before packets arrive.
		return itsMucPersonLookupStrategyFactory.get(aConversation).lookup(aPacket.getFrom(), aConversation);
	}

	protected Conversation getConversationFromPacket(Packet aPacket) {
		// The ID comes from the packet's from address through MucUtils, and the store result feeds
		// both getFrom and the validity check.
		return findByConversationId(MucUtils.getConversationIdFromRoomJid(aPacket.getFrom()));
	}

	private void flagDelayedMessage(Message message, com.peldevik.client.model.Message clientMessage) {
		Date delayTimestamp = Delay.getDelay(message);
		// With no delay element, the timestamp and historical state set by the converter stand.
		if (delayTimestamp != null) {
			clientMessage.setTimestamp(delayTimestamp);
			clientMessage.setHistorical(true);
		}
	}
}
