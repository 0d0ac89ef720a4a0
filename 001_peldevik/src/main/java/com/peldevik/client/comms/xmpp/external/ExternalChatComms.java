/*
 * Carries chat with external contacts over the XMPP connection as plain one-to-one chat messages.
 * start only builds a local conversation keyed by the single contact's JID, and sendMessage sends
 * a CHAT message to that JID. markMessagesAsRead sends a read acknowledgement only when the server
 * preferences enable ESA v2. Group operations throw or do nothing. setCurrentUser and
 * setXmppCommsManager must be called before sending.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.archive.acknowledge.ReadAcknowledgeMessageUtils;
import com.peldevik.client.comms.xmpp.packet.conversation.ISignalPacketExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

public class ExternalChatComms implements IXmppChatComms
{
	private XmppCommsManager itsXmppCommsManager;

	private CurrentUser itsCurrentUser;

	public void setCurrentUser(CurrentUser currentUser)
	{
		itsCurrentUser = currentUser;
	}

	public void addUsersToConversation(Conversation conversation, Collection invitees)
	{
		// External conversations hold exactly one contact, so adding invitees throws a
		// RuntimeException instead of being ignored.
		throw new RuntimeException("Cannot add people to an external conversation");
	}

	public void end(Conversation conversation)
	{
		// Not required for external chat
	}

	public void join(Conversation conversation)
	{
		// Not required for external chat		
	}

	public void leave(Conversation conversation)
	{
		// Not required for external chat
	}

	public void markMessagesAsRead(Conversation conversation, MessageSequenceNumber firstFreshMessageSequenceNumber, MessageSequenceNumber lastFreshMessageSequenceNumber)
	{
		if (ApplicationConfiguration.getServerStoredPreferences().isXmppProtocolEsaV2())
		{
			// The acknowledgement names only the last fresh sequence number. Its extended
			// addressing is built from the current user's JID and the conversation's recipients.
			Message packet = new Message();			
            ReadAcknowledgeMessageUtils.addExtension(packet, lastFreshMessageSequenceNumber);
			ExtendedStanzaAddressingUtils.addMessageAddressing(null, itsCurrentUser.getJid(), conversation.getRecipients(), packet);
			
			itsXmppCommsManager.sendPacket(packet);
		}		
	}

	public void sendMessage(Conversation conversation, String message)
	{
		Message packet = ExternalAccountUtils.createMessage(conversation, message);
		itsXmppCommsManager.sendPacket(packet);
	}

	public void sendSignal(Conversation conversation, ISignalPacketExtension signalPacket)
	{
		// Not required for external chat		
	}

	public void start(List participants, IConversationFoundOrCreatedCallback callback, ConversationFactory conversationFactory, String message)
	{
		// Just one participant please
		if (participants.size() != 1)
		{
			throw new RuntimeException("Cannot start an external conversation to more than one person");
		}
		// The participant must be an ExternalContact, or the cast throws ClassCastException. Its
		// JID string becomes the conversation ID, the same key ExternalChatListener builds from an
		// incoming message's sender.
		ExternalContact externalParticipant = (ExternalContact)participants.get(0);
		// No server round trip happens: the callback runs at once with a new external conversation
		// and two null arguments.
		callback.conversationFoundOrCreated(conversationFactory.createExternalConversation(new ConversationId(externalParticipant.getJid().toString()), participants), null, null);
	}

	public void setXmppCommsManager(XmppCommsManager commsManager)
	{
		itsXmppCommsManager = commsManager;
	}

	public void fetchChatHistory(Collection externalParticipants, IConversation conversation)
	{
		// Not required for external chat		
	}
}
