/*
 * Groups the SkypeBridgeCalls that make up one conference, together with an optional shared chat.
 * Duration and activity are derived from the member calls each time they are requested: the
 * longest call gives the duration, and any ringing or active call makes the conference in
 * progress.
 */
package com.peldevik.skype.types;

import com.peldevik.skype.datatypes.SkypeConferenceCall;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SkypeBridgeConferenceCall {

    private SkypeConferenceCall itsConferenceCall;
    /**
     * The HashSet uses SkypeBridgeCall's id-based equality, so adding a second object for a call
     * id already present leaves the first one in place.
     */
    private Set<SkypeBridgeCall> itsCalls = new HashSet<SkypeBridgeCall>();
    private SkypeBridgeChat itsConferenceChat;


    public SkypeBridgeConferenceCall(final SkypeConferenceCall conferenceCall) {
        itsConferenceCall = conferenceCall;
    }


    public int getConferenceId() {
        return itsConferenceCall.getConferenceCallId();
    }


    public void setConferenceChat(final SkypeBridgeChat conferenceChat) {
        itsConferenceChat = conferenceChat;
    }


    public SkypeBridgeChat getConferenceChat() {
        return itsConferenceChat;
    }


    public void addCall(final SkypeBridgeCall conferenceCall) {
        itsCalls.add(conferenceCall);
    }


    public void removeCall(final SkypeBridgeCall conferenceCall) {
        itsCalls.remove(conferenceCall);
    }


    public Set<SkypeBridgeCall> getCalls() {
        return Collections.unmodifiableSet(itsCalls);
    }


    /**
     * For example, calls of 30, 95 and 60 give 95; with no calls the result is 0.
     */
    public int getCallDuration() {
        int maxDuration = 0;

        for (final SkypeBridgeCall call : itsCalls) {
            if (call.getCallDuration() > maxDuration) {
                maxDuration = call.getCallDuration();
            }
        }

        return maxDuration;
    }


    @Override
    public String toString() {
        final StringBuilder result = new StringBuilder("SkypeBridgeConference: ");
        result.append("\n  Chat: ");
        // Appends "null" if no chat has been set.
        result.append(itsConferenceChat);
        result.append("\n  SkypeConferenceCall: ");
        result.append(itsConferenceCall.toString());
        return result.toString();
    }


    public boolean isInProgress() {
        // A conference with no calls, or one whose calls have all ended or are unknown, is not in
        // progress.
        for (final SkypeBridgeCall call : itsCalls) {
            if (call.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kInProgress || call.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kRinging) {
                return true;
            }
        }

        return false;
    }
}
