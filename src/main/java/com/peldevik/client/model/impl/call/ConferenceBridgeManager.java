/*
 * Answers conference bridge questions by sending JingleConfBridgeResourceRequest IQs over XMPP.
 * Country lists and per-country lookups use blocking requests with the session id "query", while
 * per-call details use an asynchronous request tied to a conversation and delivered through a
 * callback. The full bridge list is kept in itsConfBridges for getDetailsForCountry until logout.
 * When the location changes, every conversation's VoiceCall cache is cleared and voice call
 * listeners are told its details changed. The comms manager, conversation store, local preferences
 * and current user must be set before the request methods are used.
 */
package com.peldevik.client.model.impl.call;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.comms.xmpp.ParticipantsSet;
import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IqResultHandlerAdapter;
import com.peldevik.client.comms.xmpp.packet.jingle.JingleConfBridgeResourceRequest;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.IConferenceBridgeDetailsReceivedCallback;
import com.peldevik.client.model.call.IConferenceBridgeSelection;
import com.peldevik.client.model.call.IVoiceCallListener;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.IUserStateHolder;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;

public class ConferenceBridgeManager implements IConferenceBridgeSelection, IUserStateHolder {
    /**
     * Sentinel country values: kAutoDetect is appended to the country list and expanded into an
     * IP-based plus locale country request, while kInternational is only compared against.
     */
    private static final String kInternational = "international";

    private static final String kAutoDetect = "auto";

    /**
     * Dropping the cache makes the next lookup fetch the bridge list again for whichever user logs
     * in next.
     */
    public void currentUserLoggedOut() {
        itsConfBridges = null;
    }

    public void setCommsManager(XmppCommsManager aCommsManager) {
        itsCommsManager = aCommsManager;
    }

    public void setConversationStore(ConversationStore aConversationStore) {
        itsConversationStore = aConversationStore;
    }

    public void setLocalPreferences(ILocalPreferences aLocalPreferences) {
        itsLocalPreferences = aLocalPreferences;
    }

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public void addVoiceCallListener(IVoiceCallListener aListener) {
        itsListeners.addListener(aListener);
    }

    /**
     * aCountry must be non-null, since equals is called on it.
     */
    public boolean isAutoCountrySelection(String aCountry) {
        return aCountry.equals(kAutoDetect);
    }

    public boolean isInternationalCountrySelection(String aCountry) {
        return aCountry.equals(kInternational);
    }

    /**
     * Fetches the list from the server on every call, blocking until a reply or failure, then
     * appends kAutoDetect last; for example, bridges for countries A and B give [A, B, auto].
     */
    public List getAvailableCountries() {
        fetchConfBridgeDetailsList();
        List result = new ArrayList();
        for (ConferenceBridgeDetails details:(List<ConferenceBridgeDetails>) itsConfBridges) {
            result.add(details.getCountry());
        }
        result.add(kAutoDetect);
        return result;
    }

    public ConferenceBridgeDetails getDetailsForCountry(String aCountry) {
        // Auto-detection bypasses the cache and sends a blocking request whose country is expanded
        // by addCountryToRequest; with a default locale of Locale.FRANCE the request carries
        // "auto_ip" then "FR".
        if (aCountry.equals(kAutoDetect)) {
            return requestConferenceBridgeDetails(aCountry).getConferenceBridgeDetails();
        }
        // Otherwise the cached list is reused and fetched only when absent or empty; an unmatched
        // country yields a new, empty ConferenceBridgeDetails rather than null.
        if (itsConfBridges == null || itsConfBridges.size() == 0) fetchConfBridgeDetailsList();
        for (ConferenceBridgeDetails details:(List<ConferenceBridgeDetails>) itsConfBridges) {
            if (details.getCountry().equals(aCountry)) return details;
        }
        return new ConferenceBridgeDetails();
    }

    /**
     * The session id is the conversation id, the country comes from local preferences, and the
     * reply is handed to aCallback together with the same conversation.
     */
    public void requestConferenceBridgeDetailsForCall(final Conversation aConversation, final IConferenceBridgeDetailsReceivedCallback aCallback) {
        JingleConfBridgeResourceRequest packet = new JingleConfBridgeResourceRequest();
        packet.setInitiator(itsCommsManager.getLoggedInUserJid());
        packet.setSessionId(aConversation.getConversationId().toString());
        addCountryToRequest(packet, itsLocalPreferences.getCountry());
        // Web conversations are identified by their web session room JID, others by the ids of all
        // recipients plus the current user.
        if (aConversation.isWebConversation()) {
            packet.setWebSessionRoom(aConversation.getWebSession().getRoomJid());
        } else {
            packet.setParticipants(getSortedParticipantsUserIdsIncludingMe(aConversation));
        }

        IqResultHandlerAdapter handler = new IqResultHandlerAdapter(packet) {
            public void onResult(IQ anIq) {
                ConferenceBridgeDetails details = ((JingleConfBridgeResourceRequest) anIq).getConferenceBridgeDetails();
                aCallback.conferenceBridgeDetailsReceived(aConversation, details);

            }
        };
        itsCommsManager.sendIq(packet, handler);
    }

    public void locationChanged() {
        refreshDetailsFor(itsConversationStore.getAllConversations());
    }

    /**
     * Each conversation's voice call must be a VoiceCall for the cast; clearing its cache before
     * notifying means a listener that asks for details again triggers a fresh request.
     */
    public void refreshDetailsFor(List aConversations) {
        for (IConversation conversation : (List<IConversation>) aConversations) {
            ((VoiceCall) conversation.getVoiceCall()).invalidateCache();
            notifyOfDetailsChange(conversation);
        }
    }

    private void notifyOfDetailsChange(final IConversation aConv) {
        itsListeners.notify(new IListenerCaller() {
            public void call(Object aListener) {
                ((IVoiceCallListener)aListener).voiceCallDetailsChanged(aConv);
            }
        });
    }

    private void fetchConfBridgeDetailsList() {
        itsConfBridges = requestConferenceBridgeDetails(null).getAllConferenceBridgeDetails();
    }

    /**
     * A null reply is turned into an exception so that timeouts, send failures and unexpected
     * reply types are all logged at WARNING and answered with a new, empty request object, so
     * callers never get null.
     */
    private JingleConfBridgeResourceRequest requestConferenceBridgeDetails(String aCountry) {
        JingleConfBridgeResourceRequest packet = new JingleConfBridgeResourceRequest();
        packet.setInitiator(itsCommsManager.getLoggedInUserJid());
        packet.setSessionId("query");
        addCountryToRequest(packet, aCountry);
        try {
            IQ resultIq = itsCommsManager.sendPacketAndBlockWaitingForResponse(packet);
            if (resultIq == null) throw new RuntimeException("timed out");
            return (JingleConfBridgeResourceRequest) resultIq;
        } catch (Exception e) {
            itsLogger.log(Level.WARNING, "conf bridge details fetch", e);
        }
        return new JingleConfBridgeResourceRequest();
    }

    private void addCountryToRequest(JingleConfBridgeResourceRequest aPacket, String aCountry) {
        // A null country adds nothing, which is what the full-list fetch passes.
        if (aCountry == null) {
            return;
        }
        if (isAutoCountrySelection(aCountry)) {
            aPacket.addCountry("auto_ip");
            aCountry = Locale.getDefault().getCountry();
        }
        aPacket.addCountry(aCountry);
    }

    private String getSortedParticipantsUserIdsIncludingMe(IConversation aConversation) {
        // The current user is added ahead of the conversation's contacts so the local user is
        // counted among the participants.
        Collection participants = new ArrayList();
        participants.add(itsCurrentUser);
        participants.addAll(aConversation.getRecipients().getContacts());
        return ParticipantsSet.getSortedParticipantsUserIds(participants);
    }

    private Logger itsLogger = PeldevikLogger.getLogger();
    private CurrentUser itsCurrentUser;
    private XmppCommsManager itsCommsManager;
    private ConversationStore itsConversationStore;
    private ILocalPreferences itsLocalPreferences;
    private Listeners itsListeners = new Listeners();
    /**
     * Raw list of ConferenceBridgeDetails; null until first fetched and again after logout.
     */
    private List itsConfBridges;
}
