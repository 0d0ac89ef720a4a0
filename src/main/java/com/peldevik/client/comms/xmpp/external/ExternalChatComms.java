/*
 * Carries out chat operations for a conversation with a single external contact reached through a
 * gateway. Outgoing chat is plain text, addressed to the conversation ID, and read receipts go to
 * the conversation's recipients. Starting a conversation sends nothing; it only creates a local
 * external conversation keyed by the contact's JID. Joining, leaving, fetching history and
 * extension-only messages do nothing, and adding people throws. setXmppCommsManager and
 * setCurrentUser must be called before sending.
 */
package com.peldevik.client.comms.xmpp.external;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.archive.acknowledge.ReadAcknowledgeMessageUtils;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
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
	
	public void setXmppCommsManager(XmppCommsManager xmppCommsManager)
	{
		itsXmppCommsManager = xmppCommsManager;
	}

	public void addUsersToConversation(Conversation conversation, Collection<Contact> contacts)
	{
		// Throws for any input, even an empty contact collection.
		throw new RuntimeException("Cannot add people to an external conversation");
	}
	
	public void fetchChatHistory(Collection<IXmppAddressablePerson> participants, IConversation conversation)
	{
		// No implementation
	}
	
	public void join(Conversation conversation)
	{
		// No implementation
	}

	public void leave(Conversation conversation)
	{
		// No implementation
	}
	
	public void markMessagesAsRead(Conversation conversation, MessageSequenceNumber firstSequenceNumber, MessageSequenceNumber lastSequenceNumber)
	{
		// Send the packet
		Message message = new Message();
		// The acknowledgement carries only the last sequence number of the read range.
		ReadAcknowledgeMessageUtils.addExtension(message, lastSequenceNumber);
		// The read acknowledgement is addressed from the current user's JID to the conversation's
		// recipients.
		ExtendedStanzaAddressingUtils.addMessageAddressing(null, itsCurrentUser.getJid(), conversation.getRecipients(), message);
		itsXmppCommsManager.sendPacket(message);
	}
	
	public void sendMessage(Conversation conversation, String messageText)
	{
		// The recipient comes from the conversation ID, and the body is encoded before it is set.
		Message message = ExternalAccountUtils.createMessage(conversation, messageText);
		itsXmppCommsManager.sendPacket(message);
	}

	public void sendMessage(Conversation conversation, IMessageExtension messageExtension)
	{
		// No implementation
	}

	public void sendMessage(Conversation conversation, String messageText, IMessageExtension messageExtension)
	{
		// Messages carrying an extension are not sent to external conversations
		if (messageExtension == null)
		{
			sendMessage(conversation, messageText);
		}
	}
	
	public void start(
			List<? extends IPerson> persons, IConversationFoundOrCreatedCallback conversationCreatedCallback,
			ConversationFactory conversationFactory, MeetingVoiceConferencing meetingVoiceConferencing, 
			MeetingWebConferencing meetingWebConferencing)
	{
		// Both an empty list and a list of two or more persons are rejected.
		if (persons.size() != 1)
		{
			throw new RuntimeException("Cannot start an external conversation to more than one person");
		}
		// The single person must be an ExternalContact, or the cast throws ClassCastException.
		ExternalContact contact = (ExternalContact)persons.get(0);
		// The conversation is keyed by the contact's JID string, in the same way that
		// ExternalChatListener keys incoming conversations by the sender address.
		IConversation conversation = conversationFactory.createExternalConversation(new ConversationId(contact.getJid().toString()), persons);
		conversationCreatedCallback.conversationFoundOrCreated(conversation);			
	}
}
