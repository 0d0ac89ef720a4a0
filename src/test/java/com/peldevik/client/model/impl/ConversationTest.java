package com.peldevik.client.model.impl;

import static org.mockito.Matchers.any;
import static org.mockito.Mockito.RETURNS_DEEP_STUBS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;

import com.peldevik.client.comms.xmpp.IXmppChatComms;
import com.peldevik.client.comms.xmpp.packet.archive.dto.ChatSummaryClientInfo;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.notifiers.NewMessageListenerNotifier;
import com.peldevik.client.util.resources.IResources;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;

import org.junit.Test;

public class ConversationTest {

    /** Messages sent while the conversation's history is still being fetched are all sent once it arrives. */
    @Test
    public void aSecondMessageSentWhileTheHistoryLoadsIsSentToo() {
        IXmppChatComms comms = mock(IXmppChatComms.class);
        Conversation chat = new Conversation(new ConversationId("chat"), new ArrayList<IPerson>(), comms,
                mock(Application.class, RETURNS_DEEP_STUBS), mock(IResources.class), null,
                mock(ConversationListenerNotifier.class), mock(NewMessageListenerNotifier.class),
                mock(IConversationCall.class), mock(IUserProfile.class), mock(SwitchConversationManager.class));
        // as after sign-in: the archive gave the summary, the messages load when first needed
        ChatSummaryClientInfo summary = new ChatSummaryClientInfo();
        summary.setMostRecentMessageTime(new Date());
        chat.loadSummary(summary);

        chat.sendMessage("one");
        chat.sendMessage("two");
        verify(comms).fetchChatHistory(any(Collection.class), any(Conversation.class));
        chat.loadHistory(new ArrayList<Message>());

        verify(comms).sendMessage(chat, "one", null);
        verify(comms).sendMessage(chat, "two", null);
    }
}
