package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IWebSessionListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

/**
 * Reports web session start and end per conversation; listeners cannot be removed.
 */
public class WebSessionListenerNotifier {

    private Listeners itsListeners = new Listeners();

    public void addWebSessionListener(IWebSessionListener aListener) {
        itsListeners.addListener(aListener);
    }

    public void notifyOfStart(final IConversation aConversation) {
        itsListeners.notify(new IListenerCaller(){
            public void call(Object aObject) {
                ((IWebSessionListener)aObject).webSessionStarted(aConversation);
            }
        });
    }

    public void notifyOfEnd(final IConversation aConversation) {
        itsListeners.notify(new IListenerCaller(){
            public void call(Object aObject) {
                ((IWebSessionListener)aObject).webSessionEnded(aConversation);
            }
        });
    }
}
