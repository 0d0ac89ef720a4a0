package com.peldevik.client.comms.xmpp.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.InboundMessageConverter;
import com.peldevik.client.comms.xmpp.external.ExternalChatListener;
import com.peldevik.client.comms.xmpp.muc.PersonLookupStrategyFactory;
import com.peldevik.client.comms.xmpp.muc.WebSessionPendingJoinResponseManager;
import com.peldevik.client.comms.xmpp.packet.archive.comms.MessageArchiveChatListener;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.screen.ScreenShareManager;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;
import org.junit.Before;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class MucRoomListenersTest {
    private static final String kFromBobInRoom = "abc123@conference.example.org/bob@example.org";
    private final Contact itsBob = mock(Contact.class);
    private final Conversation itsRoom = mock(Conversation.class);
    private final ConversationStore itsConversations = mock(ConversationStore.class);
    private final PersonLookupStrategyFactory itsLookups = new PersonLookupStrategyFactory();

    @Before
    public void setUp() {
        when(itsBob.isValid()).thenReturn(true);
        ContactStore contacts = mock(ContactStore.class);
        when(contacts.findByJid(new Jid("bob@example.org"))).thenReturn(itsBob);
        itsLookups.setContactStore(contacts);
        when(itsRoom.isValid()).thenReturn(true);
        when(itsConversations.findByConversationId(new ConversationId("abc123"))).thenReturn(itsRoom);
    }

    @Test
    public void aGroupChatMessageFromAMucV1RoomReachesItsConversationFromTheSender() {
        ChatMessageListener listener = new ChatMessageListener();
        listener.setConversationStore(itsConversations);
        listener.setMucPersonLookupStrategyFactory(itsLookups);
        listener.setInboundMessageConverter(new InboundMessageConverter());
        Message message = new Message("me@example.org", Message.Type.GROUP_CHAT);
        message.setFrom(kFromBobInRoom);
        message.setBody("hello room");

        assertTrue(listener.accept(message));
        listener.processPacket(message);

        ArgumentCaptor<com.peldevik.client.model.Message> shown = ArgumentCaptor.forClass(com.peldevik.client.model.Message.class);
        verify(itsRoom).addMessage(shown.capture());
        assertEquals("hello room", shown.getValue().getBody());
        assertSame(itsBob, shown.getValue().getFrom());
    }

    @Test
    public void oneToOneChatIsLeftToTheArchiveListenerAndRoomMessagesToTheMucListener() {
        MessageArchiveChatListener archive = new MessageArchiveChatListener();
        archive.setExternalChatListener(new ExternalChatListener());
        ChatMessageListener room = new ChatMessageListener();
        Message chat = new Message("me@example.org", Message.Type.CHAT);
        chat.setFrom("bob@example.org/desk");
        chat.setBody("hi");
        Message groupChat = new Message("me@example.org", Message.Type.GROUP_CHAT);
        groupChat.setFrom(kFromBobInRoom);
        groupChat.setBody("hi");

        assertTrue(archive.accept(chat));
        assertFalse(room.accept(chat));
        assertFalse(archive.accept(groupChat));
        assertTrue(room.accept(groupChat));
    }

    @Test
    public void aContactEnteringAMucV1RoomJoinsItsConversation() {
        ScreenShareManager screenShare = mock(ScreenShareManager.class);
        MucParticipantListener listener = new MucParticipantListener();
        listener.setConversationStore(itsConversations);
        listener.setMucPersonLookupStrategyFactory(itsLookups);
        listener.setJoinResponseManager(new WebSessionPendingJoinResponseManager());
        listener.setScreenShareManager(screenShare);
        Presence presence = new Presence(Presence.Type.AVAILABLE);
        presence.setFrom(kFromBobInRoom);
        MUCUser mucUser = new MUCUser();
        mucUser.setItem(new MUCUser.Item("member", "participant"));
        presence.addExtension(mucUser);

        assertTrue(listener.accept(presence));
        listener.processPacket(presence);

        verify(itsRoom).contactJoined(itsBob);
        verify(screenShare).onPersonJoinedConversation(itsRoom, itsBob);
    }
}
