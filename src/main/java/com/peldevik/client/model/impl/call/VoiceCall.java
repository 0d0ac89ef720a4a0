/*
 * Caches the conference bridge details for one conversation's voice call. The first request goes
 * through ConferenceBridgeManager with a wrapping callback that stores the reply before passing it
 * on. Later requests are answered from the cache until invalidateCache clears it, which
 * ConferenceBridgeManager does on location changes.
 */
package com.peldevik.client.model.impl.call;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.IConferenceBridgeDetailsReceivedCallback;
import com.peldevik.client.model.call.IVoiceCall;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.common.logging.PeldevikLogger;

public class VoiceCall implements IVoiceCall {
    public void setConversation(Conversation aConv) {
        itsConversation = aConv;
    }

    public void setConferenceBridgeManager(ConferenceBridgeManager aConferenceBridgeManager) {
        itsConferenceBridgeManager = aConferenceBridgeManager;
    }

    public void getConferenceBridgeDetails(final IConferenceBridgeDetailsReceivedCallback aCallback) {
        // Cached details are delivered synchronously, before this method returns.
        if (itsConferenceBridgeDetails != null) {
            aCallback.conferenceBridgeDetailsReceived(itsConversation, itsConferenceBridgeDetails);
        } else {
            IConferenceBridgeDetailsReceivedCallback callback = new IConferenceBridgeDetailsReceivedCallback() {
                public void conferenceBridgeDetailsReceived(IConversation aConversation, ConferenceBridgeDetails aDetails) {
                    itsConferenceBridgeDetails = aDetails;
                    aCallback.conferenceBridgeDetailsReceived(aConversation, aDetails);
                }
            };
            // Without a manager the error is logged and aCallback is never invoked.
            if (itsConferenceBridgeManager != null) {
                itsConferenceBridgeManager.requestConferenceBridgeDetailsForCall(itsConversation, callback);
            } else {
                PeldevikLogger.getLogger().severe("conference bridge manager should not be null");
            }
        }
    }

    public void invalidateCache() {
        itsConferenceBridgeDetails = null;
    }

    private ConferenceBridgeManager itsConferenceBridgeManager;
    private Conversation itsConversation;
    /**
     * Null until the first reply arrives and again after invalidateCache.
     */
    private ConferenceBridgeDetails itsConferenceBridgeDetails;
}
