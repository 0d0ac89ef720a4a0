package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.InboundMessageConverter;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.comms.xmpp.packet.utils.ThreadedConversationUtils;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NullPerson;

import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;

/**
 * A base implementation of {@link PacketListener}. Processes {@link Message} packets and
 * takes action when a message is received.
 *
 */
public abstract class MessageListenerBase implements PacketListener, PacketFilter {

    protected ConversationStore itsConversationStore;
    protected ConversationFactory itsConversationFactory;
    protected PersonLookupStrategyFactory itsPersonLookupStrategyFactory;
    protected InboundMessageConverter itsInboundMessageConverter;

//******************************************************

    public void setInboundMessageConverter(final InboundMessageConverter aInboundMessageConverter) {
        itsInboundMessageConverter = aInboundMessageConverter;
    }

    public void setConversationStore(final ConversationStore aConversationStore) {
        itsConversationStore = aConversationStore;
    }

    public void setPersonLookupStrategyFactory(final PersonLookupStrategyFactory aPersonLookupStrategyFactory) {
        itsPersonLookupStrategyFactory = aPersonLookupStrategyFactory;
    }

    public void setConversationFactory(final ConversationFactory aConversationFactory) {
        itsConversationFactory = aConversationFactory;
    }

//******************************************************

    public void register(final XmppCommsManager aCommsManager) {
        aCommsManager.registerListener(this, this);
    }

//******************************************************

    protected ConversationFactory getConversationFactory() {
        return itsConversationFactory;
    }

    /**
     * The result is checked with isValid() rather than null, so the store is expected to return an
     * invalid placeholder when the id is unknown.
     */
    protected Conversation findByConversationId(final ConversationId aConversationId) {
        return itsConversationStore.findByConversationId(aConversationId);
    }

//******************************************************

    /** Get the person who sent this packet. If aConversation is null, a NullPerson is returned. */
    protected IPerson getFrom(final Packet aPacket, final IConversation aConversation) {
        // A missing conversation gives a NullPerson instead of null, so callers can still call
        // isValid() on the result.
        if (aConversation == null) return new NullPerson();
        return lookup(aPacket.getFrom(), aConversation);
    }

    private IPerson lookup(final String aJid, final IConversation aConversation) {
        Jid jid = new Jid(aJid);
        // The lookup strategy depends on the conversation, so the same JID can resolve to
        // different people in different conversations.
        return itsPersonLookupStrategyFactory.get(aConversation).lookup(IdUtils.getUserIdFromJid(jid));
    }

//******************************************************

    /** Determine whether the supplied message is valid and can be added to a conversation. */
    protected boolean isValidIncomingMessage(final Message aMessage, final IPerson aFrom, final IConversation aConversation) {
        boolean fromIsValid = aFrom.isValid();

        // A null body and an empty body are treated alike.
        boolean hasBody = aMessage.getBody() != null && aMessage.getBody().length() > 0;
        boolean hasExtensions = aMessage.getExtensions().hasNext();
        boolean hasContent = hasBody || hasExtensions;

        boolean isValidIncomingMessage = hasContent && fromIsValid && aConversation.isValid();
        return isValidIncomingMessage;
    }

//******************************************************

    /** Build an inbound chat message or signal from the supplied packet, then add it to the specified conversation. */
    protected void buildMessageThenAddToConversation(final Conversation aConversation, final IPerson aFrom, final Message aMessage, final com.peldevik.client.model.Message.MessageType aMessageType) {
        com.peldevik.client.model.Message msg = itsInboundMessageConverter.convertChatOrSignal(
                aMessage, aFrom, aConversation, aMessageType);
        aConversation.addMessage(msg);
    }

//******************************************************

    /**
     * Build a local-only version of the Conversation belonging to this message packet
     * from the packet's message archive enhancement.
     */
    protected Conversation getMessageArchiveConversationFromPacket(final Packet aPacket) {

        // Callers must pass a Message; any other packet type fails this cast.
        final Message message = (Message) aPacket;
        ConversationId conversationId = ExtendedStanzaAddressingUtils.getConversationId(message);

        Conversation conversation = findByConversationId(conversationId);
        // Unknown conversations come back as invalid objects, not null, so isValid() is the test.
        // An unknown web share is one this client has ended or left: it stays unknown, so that no
        // later share or join goes into a plain conversation under its id.
        if (!conversation.isValid() && !ThreadedConversationUtils.isWebSession(message)) {
            /*
               The conversation is not known locally, so create a
               temporary Conversation with all the participants
               listed in the extended addresses, and use that.
             */
            List<IXmppAddressablePerson> others =
                    ExtendedStanzaAddressingUtils.getOthers(message,
                            itsPersonLookupStrategyFactory.createArchiveStrategy());
            // The conversation keeps the archived id, so later messages with that id resolve the
            // same way; the factory stores it.
            conversation = getConversationFactory().createMessageArchiveConversation(conversationId, others);
        }
        return conversation;
    }
}
