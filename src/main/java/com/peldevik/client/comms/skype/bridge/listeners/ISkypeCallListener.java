/*
 * Callbacks a listener implements to follow single and conference calls; each kind gets separate
 * notices for a start, a general update and a change of duration.
 */
package com.peldevik.client.comms.skype.bridge.listeners;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeCall;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeConferenceCall;

/**
 * Listener interface for call events (including conference calls)
 */
public interface ISkypeCallListener {
    public void skypeCallDurationUpdated(SkypeBridgeCall inUpdatedCall);

    public void skypeCallUpdated(SkypeBridgeCall inUpdatedCall);

    public void skypeCallStarted(SkypeBridgeCall inNewCall);

    /**
     * Conference notices pass the conference wrapper, which groups several SkypeBridgeCall
     * objects.
     */
    public void skypeConferenceStarted(SkypeBridgeConferenceCall inCall);

    public void skypeConferenceUpdated(SkypeBridgeConferenceCall inConferenceCall);

    public void skypeConferenceDurationUpdated(SkypeBridgeConferenceCall inConferenceCall);
}
