package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IUnreadMessageListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.List;

/**
 * Reduces per-message and per-conversation events to edge-triggered hasUnreadMessages and
 * hasNoUnreadMessages signals.
 */
public class UnreadMessageNotifier implements INewMessageListener, IConversationListener {

    private ConversationStore itsConversationStore;

    private final Listeners     itsListeners           = new Listeners();
    /**
     * True once hasUnreadMessages has fired and until hasNoUnreadMessages fires, so each signal
     * goes out once per transition.
     */
    private boolean itsHasUnreadMessages = false;

    public UnreadMessageNotifier() {
    }

    /**
     * Must be set before any conversationRead or conversationRemoved arrives while unread messages
     * are flagged, because conversationRead then dereferences the store.
     */
    public void setConversationStore(ConversationStore aConversationStore){
        itsConversationStore = aConversationStore;
    }

    public void addUnreadMessageListener(IUnreadMessageListener aListener) {
        itsListeners.addListener(aListener);
    }

    // -------------------------------------------
    // INewMessageListener interface
    // -------------------------------------------

    public void newMessage(IConversation aConversation, Message aMessage) {
        // Already signalled, so further messages never repeat the notification.
        if(itsHasUnreadMessages){
            return;
        }
        if(aMessage.isRead()){
            return;
        }
        // The message must be unread and its conversation must also report unread messages before
        // the state flips.
        if(!aConversation.hasUnreadMessages()){
            return;
        }

        // The flag is set before notifying, so a listener re-entering newMessage returns early.
        itsHasUnreadMessages = true;

        itsListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IUnreadMessageListener)aL).hasUnreadMessages();
            }
        });

    }

    // -------------------------------------------
    // IConversationListener interface
    // -------------------------------------------

    public void switchConversation(IConversation aFrom, IConversation aTo) {
    }

    public void conversationsAdded(List aConversations) {
    }

    public void conversationsActivity(List aConversations) {
    }

    public void conversationRead(IConversation aConversation) {
        if(!itsHasUnreadMessages){
            return;
        }
        // The signal clears only when no conversation in the store is unread, not merely the one
        // just read.
        if(itsConversationStore.hasUnreadConversations()){
            return;
        }

        // The flag is cleared before listeners run, matching the ordering in newMessage.
        itsHasUnreadMessages = false;

        itsListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IUnreadMessageListener)aL).hasNoUnreadMessages();
            }
        });
    }

    public void conversationRemoved(IConversation aConversation) {
        // Removing a conversation may drop the last unread one, so the same recheck runs.
        conversationRead(aConversation);
    }

    public void replaceConversation(IConversation aConversationToRemove, IConversation aReplacementConversation) {
        // The replaced conversation may have been the last unread one.
        conversationRead(aConversationToRemove);
    }

    /**
     * Conversations loaded from the archive bring their unread messages without any newMessage,
     * so the store is checked once they are all in.
     */
    public void notifyOfLoadConversationSummaryComplete() {
        if(itsHasUnreadMessages || !itsConversationStore.hasUnreadConversations()){
            return;
        }

        itsHasUnreadMessages = true;

        itsListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IUnreadMessageListener)aL).hasUnreadMessages();
            }
        });
    }
}
