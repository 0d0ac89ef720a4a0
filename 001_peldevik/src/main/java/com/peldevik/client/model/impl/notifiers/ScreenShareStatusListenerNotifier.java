package com.peldevik.client.model.impl.notifiers;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.screen.IScreenShareConversationSource;
import com.peldevik.client.model.impl.screen.PendingShowMeRequest;
import com.peldevik.client.model.screen.IPendingControlRequest;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareStartStopListener;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.model.screen.IShowMeRequestListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.awt.image.BufferedImage;

/**
 * Keeps four separate listener sets; each fire method reaches only the set matching its listener
 * type.
 */
public class ScreenShareStatusListenerNotifier {
    private Listeners itsScreenShareStatusListeners = new Listeners();

    private Listeners itsScreenShareStartStopListeners = new Listeners();

    private Listeners itsShowMeRequestListeners = new Listeners();

    private Listeners itsShowScreenShareStatusListeners = new Listeners();

    public void addShareStatusListener(IScreenShareStatusListener aListener) {
        itsScreenShareStatusListeners.addListener(aListener);
    }

    public void addShowMeRequestListener(IShowMeRequestListener aListener) {
        itsShowMeRequestListeners.addListener(aListener);
    }

    public void addShowScreenShareStatusListener(IShowScreenShareStatusListener aListener) {
        itsShowScreenShareStatusListeners.addListener(aListener);
    }

    public void addShareStartStopListener(IScreenShareStartStopListener aListener) {
        itsScreenShareStartStopListeners.addListener(aListener);
    }

    /**
     * Only status listeners can be removed; the other three sets only grow.
     */
    public void removeShareStatusListener(IScreenShareStatusListener aListener) {
        itsScreenShareStatusListeners.removeListener(aListener);
    }

    public void fireControlRequested(final IConversation aConversation, final IPendingControlRequest aRequest) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IScreenShareStatusListener) aL).controlRequested(aConversation, aRequest);
            }
        });
    }

    public void fireControllerChanged(final IConversation aConversation, final IPerson aNewController) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IScreenShareStatusListener) aL).controllerChanged(aConversation, aNewController);
            }
        });

    }

    /**
     * One caller goes to both the status and start/stop sets and casts to
     * IScreenShareStartStopListener, so every registered status listener must also implement that
     * interface or the cast fails.
     */
    public void fireShareEnded(final IConversation aConv) {
        IListenerCaller o = new IListenerCaller() {
            public void call(Object aL) {
                ((IScreenShareStartStopListener) aL).shareEnded(aConv);
            }
        };
        // Status listeners are told before start/stop listeners.
        itsScreenShareStatusListeners.notify(o);
        itsScreenShareStartStopListeners.notify(o);
    }

    public void fireShareRequested(final IConversation aConv, final IPendingShareRequest aPendingShareRequest) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IScreenShareStatusListener) aL).shareRequested(aConv, aPendingShareRequest);
            }
        });
    }

    /**
     * Same dual delivery as fireShareEnded: status listeners are cast to
     * IScreenShareStartStopListener too, and are notified first.
     */
    public void fireShareStarted(final IConversation aConv) {
        IListenerCaller o = new IListenerCaller() {
            public void call(Object aL) {
                ((IScreenShareStartStopListener) aL).shareStarted(aConv);
            }
        };
        itsScreenShareStatusListeners.notify(o);
        itsScreenShareStartStopListeners.notify(o);
    }

    /**
     * aMsecsBehind is passed on as given, for example 250 meaning the receiver reports being 250
     * ms behind.
     */
    public void fireReceiverFeedback(final IScreenShareConversationSource aSource, final int aMsecsBehind) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                // The conversation is looked up inside the caller, so getConversation runs once
                // per listener and each listener sees its value at call time.
                IConversation conv = aSource.getConversation();
                ((IScreenShareStatusListener) aL).receiverFeedback(conv, aMsecsBehind);
            }
        });
    }

    public void fireConnectionLost(final IScreenShareConversationSource aSource) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                IConversation conv = aSource.getConversation();
                ((IScreenShareStatusListener) aL).connectionLost(conv);
            }
        });
    }

    public void fireConnected(final IScreenShareConversationSource aSource) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                IConversation conv = aSource.getConversation();
                ((IScreenShareStatusListener) aL).connected(conv);
            }
        });
    }

    /**
     * The same BufferedImage instance goes to every listener.
     */
    public void fireImageReceived(final IScreenShareConversationSource aSource, final BufferedImage aImage) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                IConversation conv = aSource.getConversation();
                ((IScreenShareStatusListener) aL).imageReceived(conv, aImage);
            }
        });
    }

    /**
     * aPercent is forwarded without range checks.
     */
    public void fireImageReceiveProgress(final IScreenShareConversationSource aSource, final int aPercent) {
        itsScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                IConversation conv = aSource.getConversation();
                ((IScreenShareStatusListener) aL).imageReceiveProgress(conv, aPercent);
            }
        });
    }

    /**
     * Show-me requests and declines go only to IShowMeRequestListener, never to status listeners.
     */
    public void fireShowMeRequested(final PendingShowMeRequest aRequest) {
        itsShowMeRequestListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IShowMeRequestListener) aL).showMeRequested(aRequest);
            }
        });
    }

    public void fireShowMeDeclined(final PendingShowMeRequest aRequest) {
        itsShowMeRequestListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IShowMeRequestListener) aL).showMeDeclined(aRequest);
            }
        });
    }

    /**
     * Only listeners added through addShowScreenShareStatusListener receive this.
     */
    public void fireShowScreenShareStatus(final String aStatus, final String aMessage, final IConversation aConversation, final IScreenShare aScreenShare) {
        itsShowScreenShareStatusListeners.notify(new IListenerCaller() {
            public void call(Object aL) {
                ((IShowScreenShareStatusListener) aL).showScreenShareStatus(aStatus, aMessage, aConversation, aScreenShare);
            }
        });

    }
}
