package com.peldevik.client.comms.xmpp.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.muc.MucUtils;
import com.peldevik.client.comms.xmpp.muc.MucV1ProtocolChatComms;
import com.peldevik.client.comms.xmpp.muc.WebSessionChatComms;
import com.peldevik.client.comms.xmpp.muc.WebSessionPendingJoinResponseManager;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.Application;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.currentuser.UserProfileManager;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Collections;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smackx.packet.MUCUser;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class MucInvitationListenerTest {

    @Test
    public void anInviteWithTheGroupSignalJoinsTheNewMucV1RoomWithTheOthersAsParticipants() {
        Jid me = new Jid("me@example.org");
        Jid bob = new Jid("bob@example.org");
        XmppCommsManager comms = mock(XmppCommsManager.class);
        when(comms.getServerDomain()).thenReturn("example.org");
        when(comms.getLoggedInUserJid()).thenReturn(me);
        MucUtils mucUtils = new MucUtils();
        mucUtils.setXmppCommsManager(comms);
        MucV1ProtocolChatComms mucV1 = new MucV1ProtocolChatComms();
        mucV1.setMucUtils(mucUtils);
        mucV1.setXmppCommsManager(comms);
        ConversationStore store = mock(ConversationStore.class);
        when(store.findByConversationId(any(ConversationId.class))).thenReturn(new Conversation());
        ConversationFactory factory = new ConversationFactory();
        factory.setConversationStore(store);
        factory.setApplication(mock(Application.class));
        factory.setResources(mock(IResources.class));
        factory.setUserProfileManager(mock(UserProfileManager.class));
        factory.setMucV1ProtocolChatComms(mucV1);
        factory.setMucRoomWebSessionChatComms(mock(IXmppChatComms.class));
        Contact meContact = mock(Contact.class);
        when(meContact.isMe()).thenReturn(true);
        Contact bobContact = mock(Contact.class);
        when(bobContact.isValid()).thenReturn(true);
        ContactStore contacts = mock(ContactStore.class);
        when(contacts.findByJid(me)).thenReturn(meContact);
        when(contacts.findByJid(bob)).thenReturn(bobContact);
        MucInvitationListener listener = new MucInvitationListener();
        listener.setConversationFactory(factory);
        listener.setContactStore(contacts);

        Message invite = invite("me@example.org");
        XmppSignalPacket signal = new XmppSignalPacket("addcontacts");
        signal.addJid(bob);
        signal.addJid(me);
        invite.addExtension(signal);

        assertTrue(listener.accept(invite));
        listener.processPacket(invite);

        ArgumentCaptor<Packet> sent = ArgumentCaptor.forClass(Packet.class);
        verify(comms).sendPacket(sent.capture());
        assertEquals("abc123@conference.example.org/me@example.org", sent.getValue().getTo());
        ArgumentCaptor<Conversation> stored = ArgumentCaptor.forClass(Conversation.class);
        verify(store).addOrUpdate(stored.capture());
        assertEquals(new ConversationId("abc123"), stored.getValue().getConversationId());
        assertEquals(Collections.singletonList(bobContact), new ArrayList<Object>(stored.getValue().getRecipients().getParticipants()));
    }

    @Test
    public void anInviteWithoutTheGroupSignalJoinsTheWebSessionRoomAsTheNicknameItLeavesWith() {
        XmppCommsManager comms = mock(XmppCommsManager.class);
        when(comms.getServerDomain()).thenReturn("example.org");
        MucUtils mucUtils = new MucUtils();
        mucUtils.setXmppCommsManager(comms);
        CurrentUser me = mock(CurrentUser.class);
        when(me.getNickname()).thenReturn("Ann Lee");
        WebSessionChatComms webSessionComms = new WebSessionChatComms();
        webSessionComms.setMucUtils(mucUtils);
        webSessionComms.setXmppCommsManager(comms);
        webSessionComms.setCurrentUser(me);
        webSessionComms.setJoinResponseManager(new WebSessionPendingJoinResponseManager());
        webSessionComms.setWebSessionListenerNotifier(mock(WebSessionListenerNotifier.class));
        ConversationStore store = mock(ConversationStore.class);
        when(store.findByConversationId(any(ConversationId.class))).thenReturn(new Conversation());
        ConversationFactory factory = new ConversationFactory();
        factory.setConversationStore(store);
        factory.setApplication(mock(Application.class));
        factory.setResources(mock(IResources.class));
        factory.setUserProfileManager(mock(UserProfileManager.class));
        factory.setMucRoomWebSessionChatComms(webSessionComms);
        MucInvitationListener listener = new MucInvitationListener();
        listener.setConversationFactory(factory);

        Message invite = invite("ann@example.org");
        listener.processPacket(invite);

        ArgumentCaptor<Packet> join = ArgumentCaptor.forClass(Packet.class);
        ArgumentCaptor<IPacketResponseHandler> handler = ArgumentCaptor.forClass(IPacketResponseHandler.class);
        verify(comms).sendPacket(join.capture(), handler.capture());
        assertEquals("abc123@conference.example.org/Ann Lee", join.getValue().getTo());
        Presence joined = new Presence(Presence.Type.AVAILABLE);
        joined.setFrom(join.getValue().getTo());
        handler.getValue().onResponse(joined);

        ArgumentCaptor<Conversation> stored = ArgumentCaptor.forClass(Conversation.class);
        verify(store).addOrUpdate(stored.capture());
        webSessionComms.leave(stored.getValue());
        ArgumentCaptor<Packet> leave = ArgumentCaptor.forClass(Packet.class);
        verify(comms).sendPacket(leave.capture());
        assertEquals(join.getValue().getTo(), leave.getValue().getTo());
    }

    /** Bob's invite to the room abc123, as the server hands it on to the given user. */
    private static Message invite(String to) {
        Message invite = new Message(to);
        invite.setFrom("abc123@conference.example.org");
        MUCUser mucUser = new MUCUser();
        MUCUser.Invite invitation = new MUCUser.Invite();
        invitation.setFrom("bob@example.org");
        mucUser.setInvite(invitation);
        invite.addExtension(mucUser);
        return invite;
    }
}
