package com.peldevik.client.model.impl.notifiers;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.times;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.verifyZeroInteractions;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.model.impl.ConversationStore;

import javax.swing.SwingUtilities;

import org.junit.Test;

public class UnreadMessageNotifierTest {

    private static void flushEventQueue() throws Exception {
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
            }
        });
    }

    @Test
    public void unreadConversationsLoadedFromTheArchiveAreSignalledOnce() throws Exception {
        ConversationStore store = mock(ConversationStore.class);
        IUnreadMessageListener listener = mock(IUnreadMessageListener.class);
        UnreadMessageNotifier notifier = new UnreadMessageNotifier();
        notifier.setConversationStore(store);
        notifier.addUnreadMessageListener(listener);

        notifier.notifyOfLoadConversationSummaryComplete();
        flushEventQueue();
        verifyZeroInteractions(listener);

        when(store.hasUnreadConversations()).thenReturn(true);
        notifier.notifyOfLoadConversationSummaryComplete();
        notifier.notifyOfLoadConversationSummaryComplete();
        flushEventQueue();
        verify(listener, times(1)).hasUnreadMessages();
    }
}
