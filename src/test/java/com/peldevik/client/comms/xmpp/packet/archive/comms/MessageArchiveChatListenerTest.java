package com.peldevik.client.comms.xmpp.packet.archive.comms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.InboundMessageConverter;
import com.peldevik.client.comms.xmpp.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.external.ExternalChatListener;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.AddToConversationPacketExtension;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingPacketExtension;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.UserIdCollection;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NonContactStore;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.common.model.UserId;

import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class MessageArchiveChatListenerTest {

    @SuppressWarnings("unchecked")
    @Test
    public void aGroupMessageFromSomeoneNotInTheContactsOpensTheirConversationWithTheirText() {
        Contact bob = mock(Contact.class);
        when(bob.isValid()).thenReturn(true);
        ContactStore contacts = mock(ContactStore.class);
        when(contacts.findByUserId(any(UserId.class))).thenReturn(new PeldevikContact());
        when(contacts.findByUserId(new UserId("bob"))).thenReturn(bob);
        PersonLookupStrategyFactory lookups = new PersonLookupStrategyFactory();

        ConversationStore conversations = mock(ConversationStore.class);
        when(conversations.findByConversationId(any(ConversationId.class))).thenReturn(mock(Conversation.class));
        Conversation opened = mock(Conversation.class);
        when(opened.isValid()).thenReturn(true);
        ConversationFactory factory = mock(ConversationFactory.class);
        when(factory.createMessageArchiveConversation(any(ConversationId.class), any(List.class))).thenReturn(opened);

        MessageArchiveChatListener listener = listenerFor(contacts, lookups);
        listener.setExternalChatListener(new ExternalChatListener());
        listener.setConversationStore(conversations);
        listener.setConversationFactory(factory);
        listener.setInboundMessageConverter(new InboundMessageConverter());

        Message message = messageToAnnAndBob("ann@example.org", "carol@example.org/desk", null);
        message.setBody("hi all");

        assertTrue(listener.accept(message));
        listener.processPacket(message);

        ArgumentCaptor<List> people = ArgumentCaptor.forClass(List.class);
        verify(factory).createMessageArchiveConversation(any(ConversationId.class), people.capture());
        assertEquals(2, people.getValue().size());
        assertTrue(people.getValue().contains(bob));
        ArgumentCaptor<com.peldevik.client.model.Message> shown = ArgumentCaptor.forClass(com.peldevik.client.model.Message.class);
        verify(opened).addMessage(shown.capture());
        assertEquals("hi all", shown.getValue().getBody());
        IPerson carol = shown.getValue().getFrom();
        assertEquals("carol", carol.getNickname());
        assertTrue(people.getValue().contains(carol));
    }

    /**
     * A user who joined a web share by its PIN is told so from its host, who is no contact: the
     * host is recorded before the join is handled, and the user finds itself among the people.
     */
    @Test
    public void aWebShareJoinRecordsItsHostBeforeItIsHandledAndTheJoinerFindsItself() {
        CurrentUser me = new CurrentUser();
        ContactStore contacts = mock(ContactStore.class);
        when(contacts.findByUserId(any(UserId.class))).thenReturn(new PeldevikContact());
        when(contacts.findByUserId(new UserId("bob"))).thenReturn(me);
        PersonLookupStrategyFactory lookups = new PersonLookupStrategyFactory();
        MessageArchiveWebShareParticipantChangeHandler handler = mock(MessageArchiveWebShareParticipantChangeHandler.class);
        MessageArchiveChatListener listener = listenerFor(contacts, lookups);
        listener.setWebShareParticipantChangeHandler(handler);

        Message message = messageToAnnAndBob("bob@example.org", "ann@example.org", "websession:1234");
        UserIdCollection added = new UserIdCollection();
        added.add(new UserId("bob"));
        AddToConversationPacketExtension join = new AddToConversationPacketExtension();
        join.addUsers(added);
        message.addExtension(join);

        listener.processPacket(message);

        verify(handler).handle(message);
        assertEquals("Ann", lookups.createArchiveStrategy().lookup(new UserId("ann")).getNickname());
        assertSame(me, lookups.createArchiveStrategy().lookup(new UserId("bob")));
    }

    /**
     * A web share this client has ended or left is unknown to it; a later message of the share
     * (from someone still in it) makes no plain conversation under its id, which a later share
     * with its people or a PIN join to it would find instead of a conversation of their own.
     */
    @SuppressWarnings("unchecked")
    @Test
    public void aLaterMessageOfAWebShareThisClientLeftMakesNoConversation() {
        ContactStore contacts = mock(ContactStore.class);
        when(contacts.findByUserId(any(UserId.class))).thenReturn(new PeldevikContact());
        ConversationFactory factory = mock(ConversationFactory.class);
        when(factory.createMessageArchiveConversation(any(ConversationId.class), any(List.class))).thenReturn(mock(Conversation.class));
        MessageArchiveChatListener listener = listenerFor(contacts, new PersonLookupStrategyFactory());
        listener.setConversationStore(new ConversationStore());
        listener.setConversationFactory(factory);
        listener.setInboundMessageConverter(new InboundMessageConverter());

        Message message = messageToAnnAndBob("bob@example.org", "ann@example.org/desk", "websession:1234");
        message.setBody("still here");

        listener.processPacket(message);

        verify(factory, never()).createMessageArchiveConversation(any(ConversationId.class), any(List.class));
    }

    /** The listener with the archive's participant store, looking people up in these contacts. */
    private static MessageArchiveChatListener listenerFor(ContactStore aContacts, PersonLookupStrategyFactory aLookups) {
        NonContactStore nonContacts = new NonContactStore();
        aLookups.setContactStores(aContacts, nonContacts);
        MessageArchiveParticipantStore participants = new MessageArchiveParticipantStore();
        participants.setLookupStrategy(aLookups.createArchiveStrategy());
        participants.setNonContactStore(nonContacts);
        MessageArchiveChatListener listener = new MessageArchiveChatListener();
        listener.setParticipantStore(participants);
        listener.setPersonLookupStrategyFactory(aLookups);
        return listener;
    }

    /** A chat message addressed, as the archive sends it, to Ann and Bob. */
    private static Message messageToAnnAndBob(String aTo, String aFrom, String aThread) {
        Message message = new Message(aTo, Message.Type.CHAT);
        message.setFrom(aFrom);
        message.setThread(aThread);
        ExtendedStanzaAddressingPacketExtension addresses = new ExtendedStanzaAddressingPacketExtension();
        addresses.addRecipient(new Jid("ann@example.org"), "Ann");
        addresses.addRecipient(new Jid("bob@example.org"), "Bob");
        message.addExtension(addresses);
        return message;
    }
}
