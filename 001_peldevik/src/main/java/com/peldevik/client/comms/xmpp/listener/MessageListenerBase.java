/*
 * Shared base for inbound message listeners. register attaches the subclass as its own filter,
 * with processing wrapped to run on the Swing event thread. The helpers resolve a sender through a
 * per-conversation lookup strategy, check that a message is worth adding, and build a client
 * message with timestamp, sequence number and formatting before adding it to a conversation. All
 * collaborators arrive through setters and must be set before packets flow; only the time source
 * has a default. An archive conversation missing from the store is created from the message's
 * extended addressing participants.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.muc.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.comms.xmpp.packet.utils.MessageProcessor;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.NullPerson;
import com.peldevik.common.model.MessageSequenceNumber;
import com.peldevik.common.model.Participant;
import com.peldevik.common.model.Participants;
import com.peldevik.common.model.UserId;
import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

public abstract class MessageListenerBase implements PacketListener, PacketFilter {
    private ConversationStore itsConversationStore;
    private ConversationFactory itsConversationFactory;
    private ContactStore itsContactStore;
    private PersonLookupStrategyFactory itsPersonLookupStrategyFactory;
    /**
     * Defaults to the system clock. It supplies both live message timestamps and the fallback
     * sequence number.
     */
    private ISystemTimeSource itsTimeSource = new SystemTimeSource();
    private MessageProcessor itsMessageProcessor;

    public MessageListenerBase() {
    }

    public void setContactStore(ContactStore aContactStore) {
        itsContactStore = aContactStore;
    }

    public void setTimeSource(ISystemTimeSource aTimeSource) {
        itsTimeSource = aTimeSource;
    }

    public void setConversationStore(ConversationStore aConversationStore) {
        itsConversationStore = aConversationStore;
    }

    public void setPersonLookupStrategyFactory(PersonLookupStrategyFactory aPersonLookupStrategyFactory) {
        itsPersonLookupStrategyFactory = aPersonLookupStrategyFactory;
    }

    public void setMessageProcessor(MessageProcessor aMessageProcessor) {
        itsMessageProcessor = aMessageProcessor;
    }

    public void setConversationFactory(ConversationFactory aConversationFactory) {
		itsConversationFactory = aConversationFactory;
	}

    public void register(XMPPConnection aXmppConnection) {
        aXmppConnection.addPacketListener(EdtListener.wrap(this), this);
    }

    protected ConversationFactory getConversationFactory() {
		return itsConversationFactory;
	}

	protected Conversation findByConversationId(ConversationId aConversationId) {
        return itsConversationStore.findByConversationId(aConversationId);
    }

    /**
     * With no conversation there is no strategy to choose, so a NullPerson is returned without
     * calling the factory.
     */
    protected IPerson getFrom(Packet aPacket, IConversation anIConversation) {
        if (anIConversation == null) {
            return new NullPerson();
        } else {
            return lookup(aPacket.getFrom(), anIConversation);
        }
    }

    private IPerson lookup(String aMucParticipantJid, IConversation anIConversation) {
        // The factory picks a strategy for this conversation, and that strategy receives both the
        // JID and the conversation.
        IPersonLookupStrategy lookupStrategy = itsPersonLookupStrategyFactory.get(anIConversation);
        IPerson result = lookupStrategy.lookup(aMucParticipantJid, anIConversation);
        return result;
    }

    protected boolean isValidIncomingMessage(Message message, IPerson from, IConversation conversation) {
        // A sender that is not valid still passes if it is the current user.
        boolean validSenderOrIsMe = from.isValid() || from.isMe();

        String body = message.getBody();
        // An empty body counts as missing, so body "" with no extensions fails. If body and sender
        // pass, conversation.isValid is called, so conversation must not be null at that point.
        boolean hasBody = body != null && body.length() > 0;
        boolean hasExtensions = message.getExtensions().hasNext();
        boolean validBodyOrExtensions = hasBody || hasExtensions;

        boolean result = (validBodyOrExtensions) && (validSenderOrIsMe) && (conversation.isValid());
        return result;
    }

    protected void setSequenceNumber(Message aSmackMessage, com.peldevik.client.model.Message aClientMessage) {

        // If building a sequence number from the packet ID throws any exception, the current time
        // in milliseconds becomes the sequence number instead.
        try {
            String packetId = aSmackMessage.getPacketID();
            aClientMessage.setSequenceNumber(new MessageSequenceNumber(packetId));
        } catch (Exception exception) {
            long currentSystemTimeInMilliseconds = itsTimeSource.getSystemTimeInMilliseconds();
            aClientMessage.setSequenceNumber(new MessageSequenceNumber(currentSystemTimeInMilliseconds));
        }
    }

    protected void formatMessageCorrectlyPossiblyChangeMessageType(Message aSmackMessage, Conversation aConversation, com.peldevik.client.model.Message aClientMessage) {

        itsMessageProcessor.formatMessageCorrectly(aSmackMessage, aConversation, aClientMessage);
    }

    protected void buildMessageThenAddToConversation(Conversation aConversation, IPerson aFrom, Message aSmackMessage, int aMessageType) {
        // The type is set first and formatting runs last, so the processor sees the type,
        // timestamp and sequence number already set, and the conversation receives the fully
        // prepared message.
        com.peldevik.client.model.Message clientMessage = new com.peldevik.client.model.Message(aFrom, aSmackMessage.getBody());
        clientMessage.setType(aMessageType);
        addClientSideTimestampForLiveMessages(clientMessage);
        setSequenceNumber(aSmackMessage, clientMessage);
        formatMessageCorrectlyPossiblyChangeMessageType(aSmackMessage, aConversation, clientMessage);
        aConversation.addMessage(clientMessage);
    }

    protected void addClientSideTimestampForLiveMessages(com.peldevik.client.model.Message aMessage) {
        // A historical message keeps the timestamp it carries; only a live one gets the local
        // clock time.
        if (!aMessage.isHistorical()) {
            aMessage.setTimestamp(itsTimeSource.getSystemTime());
        }
    }

    protected Conversation getMessageArchiveConversationFromPacket(Packet packet) {
        Message message = (Message) packet;
        // No null check is made on the store result. A missing conversation is detected through
        // isValid on the returned object.
        ConversationId conversationId = ExtendedStanzaAddressingUtils.getConversationId(message);
        Conversation result = findByConversationId(conversationId);
        if (!result.isValid()) {
            // The conversation does not exist, so need to create it
            Participants participants = ExtendedStanzaAddressingUtils.getParticipants(message);
            ArrayList participantsInfo = convertParticipantsToIPersonList(participants);
            result = getConversationFactory().createMessageArchiveConversation(conversationId,
                    participantsInfo);
        }
        return result;
    }

    protected ArrayList convertParticipantsToIPersonList(Participants aParticipants) {
        // Raw list of persons with the sender first, then recipients in their given order.
        // Duplicates are kept, so a sender also listed as a recipient appears twice.
        ArrayList participantsInfo = new ArrayList();

        Participant participant = aParticipants.getSender();
        addAnIPersonFromAParticipant(participantsInfo, participant);

        for (Participant recipient : (List<Participant>) aParticipants.getRecipients()) {
            addAnIPersonFromAParticipant(participantsInfo, recipient);
        }
        return participantsInfo;
    }

    protected void addAnIPersonFromAParticipant(ArrayList someParticipantsInfo, Participant aParticipant) {
        UserId userId = aParticipant.getUserId();
        // The store result is added without a validity check, so an unknown user enters the list
        // as whatever the store returns for that ID.
        IPerson contact = itsContactStore.findByUserId(userId);
        someParticipantsInfo.add(contact);
    }
}
