package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.List;

/**
 * Broadcasts conversation lifecycle events; listeners can be added but this class offers no
 * removal.
 */
public class ConversationListenerNotifier {

    private Listeners itsConversationListeners = new Listeners();

    public void addConversationListener(IConversationListener aListener) {
        itsConversationListeners.addListener(aListener);
    }

    /**
     * Both the previous and the new conversation reach each listener unchanged in a single call.
     */
    public void notifyOfSwitchConversation(final IConversation aFrom, final IConversation aTo) {
        itsConversationListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IConversationListener) aL).switchConversation(aFrom, aTo);
            }
        });
    }

    /**
     * The same List instance is handed to every listener, so a listener that mutates it affects
     * those called after it.
     */
    public void notifyOfConversationsAdded(final List aConversations) {
        itsConversationListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IConversationListener) aL).conversationsAdded(aConversations);
            }
        });
    }

    public void notifyOfConversationsActivity(final List aConversations) {
        itsConversationListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IConversationListener) aL).conversationsActivity(aConversations);
            }
        });
    }

    /**
     * The misspelled names notifiyOf... are the public entry points callers use, so renaming them
     * breaks callers.
     */
    public void notifiyOfConversationRead(final IConversation aConversation) {
        itsConversationListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IConversationListener) aL).conversationRead(aConversation);
            }
        });
    }

    /**
     * Delivered through conversationRemoved; UnreadMessageNotifier treats this like a read.
     */
    public void notifiyOfConversationRemoved(final IConversation aConversation) {
        itsConversationListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IConversationListener) aL).conversationRemoved(aConversation);
            }
        });
    }

}
