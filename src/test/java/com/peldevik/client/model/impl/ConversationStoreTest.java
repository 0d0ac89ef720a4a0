package com.peldevik.client.model.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.common.model.UserId;

import java.util.Arrays;

import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

public class ConversationStoreTest {

    private static IConversation conversation(boolean aIsUnread, boolean aIsWebShare, String... aIds) {
        IConversation conversation = mock(IConversation.class);
        ParticipantList participants = new ParticipantList();
        for (String id : aIds) {
            participants.add(new NonContactConversationParticipant(new UserId(id), new Jid(id + "@example.org"), id));
        }
        when(conversation.getRecipients()).thenReturn(participants);
        when(conversation.hasUnreadMessages()).thenReturn(aIsUnread);
        when(conversation.isWebConversation()).thenReturn(aIsWebShare);
        return conversation;
    }

    @Test
    public void unreadWebShareAndParticipantQueriesLookAtEveryConversation() {
        ConversationStore store = new ConversationStore();
        IConversation chat = conversation(true, false, "alice", "bob");
        IConversation webShare = conversation(true, true, "alice");
        store.addOrUpdate(chat);
        store.addOrUpdate(conversation(false, false, "carol"));

        assertEquals(1, store.countUnreadConversations());
        assertFalse(store.isAWebConferenceRunning());
        store.addOrUpdate(webShare);
        assertTrue(store.isAWebConferenceRunning());
        when(webShare.isConversationClosedByInitiator()).thenReturn(true);
        assertFalse(store.isAWebConferenceRunning());
        assertEquals(2, store.countUnreadConversations());

        assertSame(chat, store.findByParticipantsAsUserIds(Arrays.asList(new UserId("bob"), new UserId("alice"))));
        assertNull(store.findByParticipantsAsUserIds(Arrays.asList(new UserId("bob"))));
    }

    @Test
    public void aConversationIsFoundByItsParticipantsWhateverTheirNicknames() {
        // nicknames sort the other way round from the participants' ids
        IPerson alice = new NonContactConversationParticipant(new UserId("alice"), new Jid("alice@example.org"), "Zoe");
        IPerson bob = new NonContactConversationParticipant(new UserId("bob"), new Jid("bob@example.org"), "Amy");
        IConversation chat = mock(IConversation.class);
        ParticipantList participants = new ParticipantList();
        participants.add(alice);
        participants.add(bob);
        when(chat.getRecipients()).thenReturn(participants);
        ConversationStore store = new ConversationStore();
        store.addOrUpdate(chat);

        assertSame(chat, store.findByParticipantsAsIPerson(Arrays.asList(bob, alice)));
    }
}
