package com.peldevik.client.comms.xmpp.packet.archive.comms;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.comms.xmpp.external.ExternalChatListener;
import com.peldevik.client.comms.xmpp.listener.MessageListenerBase;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.comms.xmpp.packet.utils.ThreadedConversationUtils;
import com.peldevik.client.comms.xmpp.provider.video.VideoPacketExtensionProvider;
import com.peldevik.client.comms.xmpp.provider.yuuvox.YuuvoxPacketExtensionProvider;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.SwitchConversationManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * Handles the inbound chat messages of message archive conversations: it records the people they
 * name, finds or creates their conversation, follows participant changes and adds the chat text
 * (or signal) to the conversation. External chats, and video and Yuuvox call messages, have
 * listeners of their own.
 */
public class MessageArchiveChatListener extends MessageListenerBase
{
	private SwitchConversationManager itsSwitchConversationManager;
	private ExternalChatListener itsExternalChatListener;
	private MessageArchiveWebShareParticipantChangeHandler itsWebShareParticipantChangeHandler;
	private MessageArchiveParticipantStore itsParticipantStore;

	public void setSwitchConversationManager(SwitchConversationManager aSwitchConversationManager)
	{
		itsSwitchConversationManager = aSwitchConversationManager;
	}

	public void setExternalChatListener(ExternalChatListener aExternalChatListener)
	{
		itsExternalChatListener = aExternalChatListener;
	}

	public void setWebShareParticipantChangeHandler(MessageArchiveWebShareParticipantChangeHandler aHandler)
	{
		itsWebShareParticipantChangeHandler = aHandler;
	}

	public void setParticipantStore(MessageArchiveParticipantStore aParticipantStore)
	{
		itsParticipantStore = aParticipantStore;
	}

	public boolean accept(Packet aPacket)
	{
		if (!(aPacket instanceof Message) || ((Message) aPacket).getType() != Message.Type.CHAT)
		{
			return false;
		}
		if (itsExternalChatListener.accept(aPacket) || ExternalAccountUtils.isExternalJid(aPacket.getFrom()))
		{
			return false;
		}
		return VideoPacketExtensionProvider.extract(aPacket) == null
				&& YuuvoxPacketExtensionProvider.extract(aPacket) == null;
	}

	public void processPacket(Packet aPacket)
	{
		Message message = (Message) aPacket;
		boolean isParticipantChange = AddToConversationPacketExtension.isPresent(message)
				|| RemoveFromConversationPacketExtension.isPresent(message);

		itsParticipantStore.storeParticipants(message, ExtendedStanzaAddressingUtils.getConversationId(message));
		if (isParticipantChange && ThreadedConversationUtils.isWebSession(message))
		{
			itsWebShareParticipantChangeHandler.handle(message);
			return;
		}

		Conversation conversation = getMessageArchiveConversationFromPacket(message);

		if (isParticipantChange)
		{
			switchFromConversationBeforeChange(message, conversation);
		}

		IPerson from = getFrom(message, conversation);
		if (hasChatContent(message) && isValidIncomingMessage(message, from, conversation))
		{
			buildMessageThenAddToConversation(conversation, from, message,
					com.peldevik.client.model.Message.MessageType.ChatMessage);
		}
	}

	/**
	 * People were added or removed, so the group has a new conversation: whoever had the one of
	 * the group before the change moves to it, with any calls.
	 */
	private void switchFromConversationBeforeChange(Message aMessage, Conversation aConversation)
	{
		Conversation before = findByConversationId(ExtendedStanzaAddressingUtils.getConversationId(aMessage,
				ExtendedStanzaAddressingUtils.ConversationType.Old));
		if (before.isValid())
		{
			itsSwitchConversationManager.switchConversation(before, aConversation, true);
		}
	}

	/**
	 * Only text and signals are shown; the addresses, participant changes and read
	 * acknowledgements that a message may carry alone are not.
	 */
	private boolean hasChatContent(Message aMessage)
	{
		boolean hasBody = aMessage.getBody() != null && aMessage.getBody().length() > 0;
		return hasBody || XmppSignalPacket.isValid(aMessage);
	}
}
