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
        NonContactStore nonContacts = new NonContactStore();
        PersonLookupStrategyFactory lookups = new PersonLookupStrategyFactory();
        lookups.setContactStores(contacts, nonContacts);
        MessageArchiveParticipantStore participants = new MessageArchiveParticipantStore();
        participants.setLookupStrategy(lookups.createArchiveStrategy());
        participants.setNonContactStore(nonContacts);

        ConversationStore conversations = mock(ConversationStore.class);
        when(conversations.findByConversationId(any(ConversationId.class))).thenReturn(mock(Conversation.class));
        Conversation opened = mock(Conversation.class);
        when(opened.isValid()).thenReturn(true);
        ConversationFactory factory = mock(ConversationFactory.class);
        when(factory.createMessageArchiveConversation(any(ConversationId.class), any(List.class))).thenReturn(opened);

        MessageArchiveChatListener listener = new MessageArchiveChatListener();
        listener.setExternalChatListener(new ExternalChatListener());
        listener.setParticipantStore(participants);
        listener.setPersonLookupStrategyFactory(lookups);
        listener.setConversationStore(conversations);
        listener.setConversationFactory(factory);
        listener.setInboundMessageConverter(new InboundMessageConverter());

        Message message = new Message("ann@example.org", Message.Type.CHAT);
        message.setFrom("carol@example.org/desk");
        message.setBody("hi all");
        ExtendedStanzaAddressingPacketExtension addresses = new ExtendedStanzaAddressingPacketExtension();
        addresses.addRecipient(new Jid("bob@example.org"), "Bob");
        addresses.addRecipient(new Jid("ann@example.org"), "Ann");
        message.addExtension(addresses);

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
        NonContactStore nonContacts = new NonContactStore();
        PersonLookupStrategyFactory lookups = new PersonLookupStrategyFactory();
        lookups.setContactStores(contacts, nonContacts);
        MessageArchiveParticipantStore participants = new MessageArchiveParticipantStore();
        participants.setLookupStrategy(lookups.createArchiveStrategy());
        participants.setNonContactStore(nonContacts);
        MessageArchiveWebShareParticipantChangeHandler handler = mock(MessageArchiveWebShareParticipantChangeHandler.class);
        MessageArchiveChatListener listener = new MessageArchiveChatListener();
        listener.setParticipantStore(participants);
        listener.setWebShareParticipantChangeHandler(handler);

        Message message = new Message("bob@example.org", Message.Type.CHAT);
        message.setFrom("ann@example.org");
        message.setThread("websession:1234");
        ExtendedStanzaAddressingPacketExtension addresses = new ExtendedStanzaAddressingPacketExtension();
        addresses.addRecipient(new Jid("ann@example.org"), "Ann");
        addresses.addRecipient(new Jid("bob@example.org"), "Bob");
        message.addExtension(addresses);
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
        NonContactStore nonContacts = new NonContactStore();
        PersonLookupStrategyFactory lookups = new PersonLookupStrategyFactory();
        lookups.setContactStores(contacts, nonContacts);
        MessageArchiveParticipantStore participants = new MessageArchiveParticipantStore();
        participants.setLookupStrategy(lookups.createArchiveStrategy());
        participants.setNonContactStore(nonContacts);
        ConversationFactory factory = mock(ConversationFactory.class);
        when(factory.createMessageArchiveConversation(any(ConversationId.class), any(List.class))).thenReturn(mock(Conversation.class));
        MessageArchiveChatListener listener = new MessageArchiveChatListener();
        listener.setParticipantStore(participants);
        listener.setPersonLookupStrategyFactory(lookups);
        listener.setConversationStore(new ConversationStore());
        listener.setConversationFactory(factory);
        listener.setInboundMessageConverter(new InboundMessageConverter());

        Message message = new Message("bob@example.org", Message.Type.CHAT);
        message.setFrom("ann@example.org/desk");
        message.setThread("websession:1234");
        message.setBody("still here");
        ExtendedStanzaAddressingPacketExtension addresses = new ExtendedStanzaAddressingPacketExtension();
        addresses.addRecipient(new Jid("ann@example.org"), "Ann");
        addresses.addRecipient(new Jid("bob@example.org"), "Bob");
        message.addExtension(addresses);

        listener.processPacket(message);

        verify(factory, never()).createMessageArchiveConversation(any(ConversationId.class), any(List.class));
    }
}
