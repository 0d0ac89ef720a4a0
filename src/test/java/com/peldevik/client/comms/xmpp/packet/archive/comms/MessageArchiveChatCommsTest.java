package com.peldevik.client.comms.xmpp.packet.archive.comms;

import static org.junit.Assert.assertEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingUtils;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationFactory;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.common.model.UserId;

import java.util.Arrays;
import java.util.List;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.junit.Test;
import org.mockito.ArgumentCaptor;

public class MessageArchiveChatCommsTest {

    private static IPerson person(String aName) {
        return new NonContactConversationParticipant(new UserId(aName), new Jid(aName + "@example.org"), aName);
    }

    @SuppressWarnings("unchecked")
    @Test
    public void aNewGroupChatHasTheIdThatItsMessagesGiveOnTheReceivingSide() {
        List<IPerson> others = Arrays.asList(person("bob"), person("carol"));
        CurrentUser ann = mock(CurrentUser.class);
        when(ann.getJid()).thenReturn(new Jid("ann@example.org"));
        XmppCommsManager xmpp = mock(XmppCommsManager.class);
        when(xmpp.getServerDomain()).thenReturn("example.org");
        ParticipantList recipients = new ParticipantList();
        recipients.add(others);
        Conversation conversation = mock(Conversation.class);
        when(conversation.getRecipients()).thenReturn(recipients);
        ConversationFactory factory = mock(ConversationFactory.class);
        when(factory.createMessageArchiveConversation(any(ConversationId.class), any(List.class))).thenReturn(conversation);

        MessageArchiveChatComms chat = new MessageArchiveChatComms();
        chat.setCurrentUser(ann);
        chat.setXmppCommsManager(xmpp);
        chat.setConversationListenerNotifier(mock(ConversationListenerNotifier.class));
        chat.start(others, mock(IConversationFoundOrCreatedCallback.class), factory, null, null);
        chat.sendMessage(conversation, "hello");

        ArgumentCaptor<ConversationId> id = ArgumentCaptor.forClass(ConversationId.class);
        verify(factory).createMessageArchiveConversation(id.capture(), any(List.class));
        ArgumentCaptor<Packet> sent = ArgumentCaptor.forClass(Packet.class);
        verify(xmpp, times(2)).sendPacket(sent.capture());
        Message message = (Message) sent.getValue();
        assertEquals("example.org", message.getTo());
        assertEquals("hello", message.getBody());

        // The server hands the message on to each address, e.g. to Bob.
        message.setTo("bob@example.org");
        assertEquals(id.getValue(), ExtendedStanzaAddressingUtils.getConversationId(message));
    }
}
