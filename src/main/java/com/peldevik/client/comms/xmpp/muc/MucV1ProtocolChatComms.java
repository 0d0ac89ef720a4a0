/*
 * Implements chat comms for version-1 MUC rooms. Starting a conversation mints a room named by a
 * fresh GUID and hands creation to MucV1ProtocolRoomCreator; the other operations become a
 * presence, a message or an IQ addressed to the conversation's room through MucUtils and sent
 * through XmppCommsManager. In this protocol the logged-in user's room nickname is their jid
 * string, which is why getV1ProtocolChatJidFromRoomJid can recover a user's Jid from an occupant
 * address's resource. The MucUtils, GUID factory and comms manager setters must be called before
 * use.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.conversation.AddToConversationIq;
import com.peldevik.client.comms.xmpp.packet.conversation.ChatStatePacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.ISignalPacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.LastReadMessagePacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.LeaveConversationIq;
import com.peldevik.client.comms.xmpp.packet.conversation.RemoveUserFromContactsIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.FullJid;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.guid.IGuidFactory;
import com.peldevik.common.model.MessageSequenceNumber;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public class MucV1ProtocolChatComms implements IXmppChatComms
{
	private IGuidFactory itsGuidFactory;

	private MucUtils itsMucUtils;

	private XmppCommsManager itsXmppCommsManager;

	public void setMucUtils(MucUtils mucUtils)
	{
		itsMucUtils = mucUtils;
	}

	public void setGuidFactory(IGuidFactory guidFactory)
	{
		itsGuidFactory = guidFactory;
	}

	/**
	 * The participants are not consulted; each call takes a new GUID, so each started conversation
	 * gets its own room.
	 */
	private ConversationId createConversationIdFor(List participants)
	{
		String guid = itsGuidFactory.getGuid();
		return new ConversationId(guid);
	}

	public void setXmppCommsManager(XmppCommsManager xmppCommsManager)
	{
		itsXmppCommsManager = xmppCommsManager;
	}

    /**
     * The room creator is given its callback, comms manager, conversation, nickname and MucUtils
     * before create() is called last.
     */
    public void start(List participants, IConversationFoundOrCreatedCallback conversationCallback, ConversationFactory conversationFactory, String chatAddressFromInvite)
	{
		ConversationId conversationId = createConversationIdFor(participants);
		Conversation conversation = conversationFactory.createMucV1Conversation(conversationId,
				participants);

		MucV1ProtocolRoomCreator roomCreator = new MucV1ProtocolRoomCreator();

        roomCreator.setCallback(conversationCallback);
		roomCreator.setCommsManager(itsXmppCommsManager);
		roomCreator.setConversation(conversation);
		roomCreator.setCurrentUserNickname(getV1ProtocolChatNicknameForLoggedInUser());
		roomCreator.setMucUtils(itsMucUtils);
		roomCreator.create();
	}

	/**
	 * Rooms carry no conferencing, so the existing conferencing objects are not used.
	 */
	public void start(List participants, IConversationFoundOrCreatedCallback conversationCallback, ConversationFactory conversationFactory, MeetingVoiceConferencing existingAcdVideoConf, MeetingWebConferencing existingAcdWebConf)
	{
		start(participants, conversationCallback, conversationFactory, (String) null);
	}

	/**
	 * Ending sends a RemoveUserFromContactsIq to the room, unlike leave, which sends a
	 * LeaveConversationIq.
	 */
	public void end(Conversation conversation)
	{
		RemoveUserFromContactsIq removeIq = new RemoveUserFromContactsIq();
		itsMucUtils.sendIqToConversation(conversation, removeIq);
	}

	public void fetchChatHistory(Collection mostRecentMessages, IConversation conversation)
    {
	}

	/**
	 * Joins by sending a presence to room@conference.<domain>/<user jid string>.
	 */
	public void join(Conversation conversation)
	{
		String roomName = itsMucUtils.getRoomNameFrom(conversation);
		String nickname = getV1ProtocolChatNicknameForLoggedInUser();

		Packet joinPacket = itsMucUtils.createJoinPacket(roomName, nickname);
		itsXmppCommsManager.sendPacket(joinPacket);
	}

	public void leave(Conversation conversation)
	{
		LeaveConversationIq leaveConversationPacket = new LeaveConversationIq();
		itsMucUtils.sendIqToConversation(conversation, leaveConversationPacket);
	}

	public void sendMessage(Conversation conversation, String message)
	{
		Message messagePacket = itsMucUtils.createMessage(conversation, message);
		itsXmppCommsManager.sendPacket(messagePacket);
	}

	/**
	 * Passes a null body, so only the extension is sent.
	 */
	public void sendMessage(Conversation conversation, IMessageExtension content)
	{
		sendMessage(conversation, null, content);
	}

	/**
	 * A null content sends a plain message, and a null message leaves the body unset.
	 */
	public void sendMessage(Conversation conversation, String message, IMessageExtension content)
	{
		Message messagePacket = itsMucUtils.createMessage(conversation, message);
		if (content != null)
		{
			messagePacket.addExtension(content);
		}
		itsXmppCommsManager.sendPacket(messagePacket);
	}

	/**
	 * Only the last sequence number goes out, as a LastReadMessagePacketExtension, together with
	 * the active chat state.
	 */
	public void markMessagesAsRead(Conversation conversation, MessageSequenceNumber firstMessageSequenceNumberI, MessageSequenceNumber lastMessageSequenceNumberI)
	{
		Message message = itsMucUtils.createMessage(conversation, null);
		message.addExtension(ChatStatePacketExtension.kActive);
		message.addExtension(new LastReadMessagePacketExtension(lastMessageSequenceNumberI));
		itsXmppCommsManager.sendPacket(message);
	}

	public void sendSignal(Conversation conversation, ISignalPacketExtension signal)
	{
		itsMucUtils.sendSignalToConversation(conversation, signal);
	}

	/**
	 * The LinkedHashSet drops duplicate jids and keeps the contacts' order; an empty collection
	 * still sends an IQ with no jids. Each element must be a Contact, or the cast throws
	 * ClassCastException.
	 */
	public void addUsersToConversation(Conversation conversation, Collection contactsI)
	{
		Collection jids = new LinkedHashSet();
		for (Iterator i = contactsI.iterator(); i.hasNext();)
		{
			Contact contact = (Contact) i.next();
			jids.add(contact.getJid());
		}

		AddToConversationIq addToChatIq = new AddToConversationIq(jids);
		itsMucUtils.sendIqToConversation(conversation, addToChatIq);
	}

	/**
	 * Requires the comms manager to report a logged-in user, since the result is that user's jid
	 * string.
	 */
	public String getV1ProtocolChatNicknameForLoggedInUser()
	{
		Jid jid = itsXmppCommsManager.getLoggedInUserJid();
		return jid.toString();
	}

	public static Jid getV1ProtocolChatJidFromRoomJid(String roomName)
	{
		FullJid jid = new FullJid(roomName);
		if (!jid.hasResource())
		{
			return null;
		}
		return new Jid(jid.getResource());
	}
}
