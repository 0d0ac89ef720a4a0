/*
 * Tracks at most one conference call invite per conversation, whether sent from here or received.
 * Sending goes through a fresh ConfCallInviteMessageMaker that signals the conversation and writes
 * a history entry, then records or drops the map entry. Incoming invite and end signals are
 * relayed to the registered status listeners and update the same map. The map can also be rekeyed
 * when a conversation is switched, or cleared for one conversation by endConfCallInvite without
 * any signal or notification. setSignalMessageBodyReformatter must be called before either send
 * method.
 */
package com.peldevik.client.model.impl.confcallinvite;

import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.listener.IConfCallInviteIncomingMessageHandler;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.IConfCallInviteManager;
import com.peldevik.client.model.impl.IConfCallInviteStatusListener;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.util.HashMap;
import java.util.Map;

public class ConfCallInviteManager implements IConfCallInviteIncomingMessageHandler, IConfCallInviteManager {
    public void addConfCallStatusListener(IConfCallInviteStatusListener aHandler) {
        itsConfCallInviteStatusListeners.addListener(aHandler);
    }

    public void setSignalMessageBodyReformatter(SignalMessageBodyReformatter aSignalMessageBodyReformatter) {
        itsSignalMessageBodyReformatter = aSignalMessageBodyReformatter;
    }

    /*********
     * outgoing invites
     **********/

    public void sendConfCallInvite(String aType, IConversation aConversation, IPerson hostManager) {
        ConfCallInviteMessageMaker inviteMessageMaker = new ConfCallInviteMessageMaker(aType, aConversation, itsSignalMessageBodyReformatter);
        inviteMessageMaker.invite();
        
        // The host manager, not the local user, is stored as the sender, with the host flag set;
        // this replaces any earlier invite held for the conversation.
        ConfCallInvite cc = new ConfCallInvite(hostManager, true /* outgoing */);
        itsInvites.put(aConversation, cc);
    }

    public void sendConfCallInviteEnd(IConversation aConversation) {
        ConfCallInviteMessageMaker inviteEndMessageMaker = new ConfCallInviteMessageMaker("", aConversation, itsSignalMessageBodyReformatter);
        inviteEndMessageMaker.inviteEnd();
        
        // The end signal is sent and the entry removed even when no invite was recorded for the
        // conversation.
        itsInvites.remove(aConversation);

    }

    /*********
     * incoming invites
     **********/

    /**
     * IConfCallInviteIncomingMessageHandler implementation
     */
    public void onConfCallInvite(final Conversation aConversation, final IPerson aFrom, final String aType) {
        IListenerCaller caller = new IListenerCaller() {
            public void call(Object aListener) {
                ((IConfCallInviteStatusListener) aListener).onConfCallInvite(aConversation, aFrom, aType);
            }
        };
        itsConfCallInviteStatusListeners.notify(caller);
        
        // Save who sent us the invite       
        ConfCallInvite cc = new ConfCallInvite(aFrom, false /* incoming */);
        // An incoming invite overwrites any invite already held for the conversation, including
        // one this side sent.
        itsInvites.put(aConversation,  cc);
    }

    /**
     * IConfCallInviteIncomingMessageHandler implementation
     */
    public void onConfCallInviteEnd(final Conversation aConversation, final IPerson aFrom) {
        IListenerCaller caller = new IListenerCaller() {
            public void call(Object aListener) {
                ((IConfCallInviteStatusListener) aListener).onConfCallInviteEnd(aConversation, aFrom);
            }
        };
        // End signals for conversations with no recorded invite are ignored: listeners are not
        // notified and the map is left untouched.
        if ( getInviteFor(aConversation) != null ) {
            itsConfCallInviteStatusListeners.notify(caller);
            itsInvites.remove(aConversation);
        }
    }

    /*********
     * Queries
     **********/

    public ConfCallInvite getInviteFor(IConversation aConversation) {
        // Returns null when no invite is held; the cast is needed because the map is untyped.
        return (ConfCallInvite) itsInvites.get(aConversation);
    }

    /**
     * Moves the invite to the new conversation key, replacing any invite already there; does
     * nothing when the old conversation has none.
     */
    public void onSwitchConversation(IConversation aFrom, IConversation aTo) {
        ConfCallInvite i = getInviteFor(aFrom);
        if (i != null) {
            itsInvites.remove(aFrom);
            itsInvites.put(aTo, i);
        }
    }

    /**
     * Drops the local record only; unlike sendConfCallInviteEnd no signal is sent, and unlike
     * onConfCallInviteEnd no listener is told.
     */
    public void endConfCallInvite(IConversation aConversation) {
        if ( getInviteFor(aConversation) != null ) {
            itsInvites.remove(aConversation);
        }
    }

    /**
     * Conf call invite status listeners. Master list of them for all conversations.
     */
    private Listeners itsConfCallInviteStatusListeners = new Listeners();

    private SignalMessageBodyReformatter itsSignalMessageBodyReformatter;

    private Map/* <IConversation, ConfCallInvite> */itsInvites = new HashMap();
}
