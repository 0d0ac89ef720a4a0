package com.peldevik.client.comms.xmpp.packet.archive.comms;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.archive.acknowledge.ReadAcknowledgeMessageUtils;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatHistoryInfoIQ;
import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatHistoryInfoResultIQHandler;
import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.UserIdCollection;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.screen.IScreenShareIncomingMessageHandler;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.ParticipantHash;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.Message;

/**
 * Chat over the message archive service: a conversation is the set of its participants, its id
 * the hash of their user ids (the current user's included). A one-to-one message goes straight to
 * the other person; a group message goes to the server, which passes it on to the people listed in
 * its extended addresses. The server's archive keeps both.
 */
public class MessageArchiveChatComms implements IXmppChatComms {

    protected CurrentUser itsCurrentUser;
    protected XmppCommsManager itsXmppCommsManager;
    protected ConversationListenerNotifier itsConversationListenerNotifier;
    protected ConversationFactory itsConversationFactory;
    protected PersonLookupStrategyFactory itsPersonLookupStrategyFactory;
    protected SignalMessageBodyReformatter itsSignalMessageBodyReformatter;
    protected IScreenShareIncomingMessageHandler itsMessageHandler;

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public void setXmppCommsManager(XmppCommsManager aXmppCommsManager) {
        itsXmppCommsManager = aXmppCommsManager;
    }

    public void setConversationListenerNotifier(ConversationListenerNotifier aConversationListenerNotifier) {
        itsConversationListenerNotifier = aConversationListenerNotifier;
    }

    public void setConversationFactory(ConversationFactory aConversationFactory) {
        itsConversationFactory = aConversationFactory;
    }

    public void setPersonLookupStrategyFactory(PersonLookupStrategyFactory aPersonLookupStrategyFactory) {
        itsPersonLookupStrategyFactory = aPersonLookupStrategyFactory;
    }

    public void setSignalMessageBodyReformatter(SignalMessageBodyReformatter aSignalMessageBodyReformatter) {
        itsSignalMessageBodyReformatter = aSignalMessageBodyReformatter;
    }

    public void setMessageHandler(IScreenShareIncomingMessageHandler aMessageHandler) {
        itsMessageHandler = aMessageHandler;
    }

    /**
     * The logged in server itself, e.g. "example.org": group messages are sent to it, and it hands
     * them on to the people in their extended addresses (XEP-0033) and archives them.
     */
    public Jid getServerJid() {
        return Jid.createServerJid(itsXmppCommsManager.getServerDomain());
    }

    /**
     * The id is worked out locally, so the conversation is created at once; the other parties
     * learn of it from the message that createOrActivateConversation sends. The conferencing
     * details are not used by plain chats.
     */
    public void start(List<? extends IPerson> aParticipants,
                      IConversationFoundOrCreatedCallback aCallback,
                      ConversationFactory aFactory,
                      MeetingVoiceConferencing aMeetingVoiceConferencing,
                      MeetingWebConferencing aMeetingWebConferencing) {
        Conversation conversation = aFactory.createMessageArchiveConversation(
                createConversationIdFor(aParticipants), aParticipants);
        itsConversationListenerNotifier.notifyOfConversationsAdded(Arrays.asList(conversation));
        createOrActivateConversation(conversation, conversation.getRecipients());
        aCallback.conversationFoundOrCreated(conversation);
    }

    /**
     * Hashes the user names of the participants' JIDs and the current user's, as the receiving
     * side does from the addresses of a message.
     */
    private ConversationId createConversationIdFor(Collection<? extends IPerson> aParticipants) {
        List<UserId> userIds = new ArrayList<UserId>();
        userIds.add(new UserId(itsCurrentUser.getJid().getUserName()));
        for (IPerson person : aParticipants) {
            userIds.add(new UserId(((IXmppAddressablePerson) person).getJid().getUserName()));
        }
        return new ConversationId(new ParticipantHash(userIds.toArray(new UserId[0])).getParticipantsHash());
    }

    /**
     * Sends the others a message without a body, which makes the conversation appear on their side.
     */
    protected void createOrActivateConversation(Conversation aConversation, IParticipantList aParticipantList) {
        Message message = ExtendedStanzaAddressingUtils.createMessage(getServerJid(),
                itsCurrentUser.getJid(), aParticipantList, null);
        transmitMessage(aConversation, message, aParticipantList);
    }

    /**
     * Tells the others that the current user has left.
     */
    public void leave(Conversation aConversation) {
        UserIdCollection participants = new UserIdCollection();
        participants.add(itsCurrentUser.getUserId());
        RemoveFromConversationPacketExtension extension = new RemoveFromConversationPacketExtension();
        extension.addUsers(participants);

        ParticipantList others = othersOf(aConversation);
        Message message = ExtendedStanzaAddressingUtils.createMessage(getServerJid(),
                itsCurrentUser.getJid(), others, null);
        message.addExtension(extension);
        transmitMessage(aConversation, message, others);
    }

    public void sendMessage(Conversation aConversation, String aText) {
        sendMessage(aConversation, aText, null);
    }

    public void sendMessage(Conversation aConversation, IMessageExtension aContent) {
        sendMessage(aConversation, null, aContent);
    }

    public void sendMessage(Conversation aConversation, String aBody, IMessageExtension aContent) {
        ParticipantList others = othersOf(aConversation);
        Message message = ExtendedStanzaAddressingUtils.createMessage(getServerJid(),
                itsCurrentUser.getJid(), others, aBody);
        if (aContent != null) {
            message.addExtension(aContent);
        }
        transmitMessage(aConversation, message, others);
    }

    /**
     * The archive keeps the last read message per conversation, so only the last sequence number
     * is sent.
     */
    public void markMessagesAsRead(Conversation aConversation, MessageSequenceNumber aFirst, MessageSequenceNumber aLast) {
        ParticipantList others = othersOf(aConversation);
        Message message = ExtendedStanzaAddressingUtils.createMessage(getServerJid(),
                itsCurrentUser.getJid(), others, null);
        ReadAcknowledgeMessageUtils.addExtension(message, aLast);
        transmitMessage(aConversation, message, others);
    }

    /**
     * There is no room to join: a conversation is reached by addressing its participants.
     */
    public void join(Conversation aConversation) {
    }

    /**
     * Tells everyone, the added people included, who was added; each side then moves to the
     * conversation of the larger group.
     */
    public void addUsersToConversation(Conversation aConversation, Collection<Contact> aToAdd) {
        ParticipantList others = othersOf(aConversation);
        UserIdCollection added = new UserIdCollection();
        for (Contact contact : aToAdd) {
            others.add(contact);
            added.add(contact.getUserId());
        }
        AddToConversationPacketExtension extension = new AddToConversationPacketExtension();
        extension.addUsers(added);

        Message message = ExtendedStanzaAddressingUtils.createMessage(getServerJid(),
                itsCurrentUser.getJid(), others, null);
        message.addExtension(extension);
        transmitMessage(aConversation, message, others);
    }

    /**
     * Asks the archive service for the messages exchanged with these people; the conversation is
     * told the result, or the failure, by the result handler.
     */
    public void fetchChatHistory(Collection<IXmppAddressablePerson> aPersons, IConversation aConversation) {
        GetChatHistoryInfoIQ iq = new GetChatHistoryInfoIQ();
        for (IXmppAddressablePerson person : aPersons) {
            iq.addRecipient(person.getUserId());
        }
        iq.setFrom(itsCurrentUser.getJid().toString());
        iq.addressToArchiveService(itsXmppCommsManager.getServerDomain());

        GetChatHistoryInfoResultIQHandler handler = new GetChatHistoryInfoResultIQHandler(iq);
        handler.setConversation(aConversation);
        handler.setLookupStrategy(itsPersonLookupStrategyFactory.get(aConversation));
        handler.setSignalMessageBodyReformatter(itsSignalMessageBodyReformatter);
        itsXmppCommsManager.sendIq(iq, handler);
    }

    /**
     * Addresses the message to the others of the conversation, through the server for
     * groups, and sends it.
     */
    protected void transmitMessage(Conversation aConversation, Message aMessage, IParticipantList aOtherParticipants) {
        ExtendedStanzaAddressingUtils.addMessageAddressing(
                getServerJid(), itsCurrentUser.getJid(), aOtherParticipants, aMessage);
        itsXmppCommsManager.sendPacket(aMessage);
    }

    private ParticipantList othersOf(Conversation aConversation) {
        ParticipantList others = new ParticipantList();
        others.add(aConversation.getRecipients().getParticipants());
        return others;
    }
}
