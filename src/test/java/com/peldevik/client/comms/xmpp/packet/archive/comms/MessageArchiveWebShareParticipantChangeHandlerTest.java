package com.peldevik.client.comms.xmpp.packet.archive.comms;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.InboundMessageConverter;
import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;
import com.peldevik.client.model.UserIdCollection;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.screen.ScreenShareManager;
import com.peldevik.common.model.UserId;

import org.jivesoftware.smack.packet.Message;
import org.junit.Test;

public class MessageArchiveWebShareParticipantChangeHandlerTest {

    /**
     * Once a host has ended her web share, its participants' leaves find at most an archive
     * conversation made from a later message of theirs: they add nothing to it.
     */
    @Test
    public void aLeaveFromAWebShareThisClientNoLongerHoldsAddsNothing() {
        Conversation archived = mock(Conversation.class);
        when(archived.isValid()).thenReturn(true);
        ConversationStore conversations = mock(ConversationStore.class);
        when(conversations.findByConversationId(any(ConversationId.class))).thenReturn(archived);
        IPersonLookupStrategy lookup = mock(IPersonLookupStrategy.class);
        when(lookup.lookup(any(UserId.class))).thenReturn(mock(IXmppAddressablePerson.class));
        MessageArchiveWebShareParticipantChangeHandler handler = new MessageArchiveWebShareParticipantChangeHandler();
        handler.setConversationStore(conversations);
        handler.setPersonLookupStrategy(lookup);
        handler.setScreenShareManager(mock(ScreenShareManager.class));
        handler.setInboundMessageConverter(mock(InboundMessageConverter.class));

        Message leave = new Message("ann@example.org", Message.Type.CHAT);
        leave.setFrom("bob@example.org/desk");
        leave.setThread("websession:1234");
        UserIdCollection left = new UserIdCollection();
        left.add(new UserId("bob"));
        RemoveFromConversationPacketExtension removal = new RemoveFromConversationPacketExtension();
        removal.addUsers(left);
        leave.addExtension(removal);

        handler.handle(leave);

        verify(archived, never()).addMessage(any(com.peldevik.client.model.Message.class));
    }
}
