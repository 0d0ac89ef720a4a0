package com.peldevik.client.model.impl;

import static org.junit.Assert.assertSame;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.model.IPerson;

import java.util.Collections;

import org.junit.Test;

public class ConversationFactoryTest {

    @Test
    public void anInviteToAKnownConversationRejoinsItThroughTheCommsOfItsKind() {
        ConversationStore store = mock(ConversationStore.class);
        IXmppChatComms mucV1 = mock(IXmppChatComms.class);
        IXmppChatComms mucRoom = mock(IXmppChatComms.class);
        Conversation known = mock(Conversation.class);
        when(known.isValid()).thenReturn(true);
        ConversationId id = new ConversationId("room");
        when(store.findByConversationId(id)).thenReturn(known);
        ConversationFactory factory = new ConversationFactory();
        factory.setConversationStore(store);
        factory.setMucV1ProtocolChatComms(mucV1);
        factory.setMucRoomWebSessionChatComms(mucRoom);

        assertSame(known, factory.findOrCreateFromInvite(id, Collections.<IPerson>emptyList(), new WebSession(new Jid("room@conference.example.org")), null, null));
        verify(mucRoom).join(known);
        verify(mucV1, never()).join(known);

        factory.findOrCreateFromInvite(id, Collections.<IPerson>emptyList(), null, null, null);
        verify(mucV1).join(known);
    }
}
