package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IAutomationListener;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

/**
 * Fans automation requests out to every registered IAutomationListener through one Listeners
 * collection.
 */
public class AutomationListenerNotifier {

    private Listeners itsListeners = new Listeners();

    public void addAutomationListener(IAutomationListener aListener) {
        itsListeners.addListener(aListener);
    }

    public void removeAutomationListener(IAutomationListener aListener) {
        itsListeners.removeListener(aListener);
    }

    /**
     * Each notify call wraps the listener method in an IListenerCaller, so Listeners decides
     * iteration order and delivery.
     */
    public void notifyOfShowClient() {
        itsListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IAutomationListener)aL).showClient();
            }
        });
    }

    /**
     * Both arguments are captured as finals so the anonymous caller passes the same values to
     * every listener.
     */
    public void notifyOfStartScreenShare(final IConversation aConversation, final boolean aIsRequireConfirmation) {
        itsListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IAutomationListener)aL).startScreenShare(aConversation, aIsRequireConfirmation);
            }
        });
    }
}
