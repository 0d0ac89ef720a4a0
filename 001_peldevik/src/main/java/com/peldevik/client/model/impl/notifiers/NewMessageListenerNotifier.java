package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

/**
 * Delivers each incoming message to registered INewMessageListener objects, UnreadMessageNotifier
 * among them.
 */
public class NewMessageListenerNotifier {

    private Listeners itsNewMessageListeners = new Listeners();

    public void addNewMessageListener(INewMessageListener aListener) {
        itsNewMessageListeners.addListener(aListener);
    }

    /**
     * The conversation and message are passed to every listener as given, with no filtering on
     * read state here.
     */
    public void notifyOfNewMessage(final IConversation aConversation, final Message aMessage) {
        itsNewMessageListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((INewMessageListener) aL).newMessage(aConversation, aMessage);
            }
        });
    }
}
