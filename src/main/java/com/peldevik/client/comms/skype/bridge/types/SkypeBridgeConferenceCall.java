/*
 * Groups the bridge calls of one Skype conference and links a conference chat to them. Callers add
 * and remove calls in a set keyed by call id, and duration and in-progress state come from that
 * set. Participants and host come instead from the wrapped SkypeConferenceCall, so the two views
 * differ whenever the set is out of step with it.
 */
package com.peldevik.client.comms.skype.bridge.types;

import com.peldevik.common.model.UserNotFoundException;
import com.peldevik.skype.datatypes.SkypeCall;
import com.peldevik.skype.datatypes.SkypeConferenceCall;
import com.peldevik.skype.datatypes.SkypeUser;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * A Skype conference call
 */
@SuppressWarnings({"JavaDoc"})
public class SkypeBridgeConferenceCall {
    private final SkypeConferenceCall itsConferenceCall;
    // This HashSet relies on SkypeBridgeCall equality by call id, so adding a second wrapper of
    // the same call changes nothing.
    private final Set<SkypeBridgeCall> itsCalls = new HashSet<SkypeBridgeCall>();
    private SkypeBridgeChat itsConferenceChat;

    public SkypeBridgeConferenceCall(SkypeConferenceCall inConferenceCall) {
        itsConferenceCall = inConferenceCall;
    }

    public int getConferenceId() {
        return itsConferenceCall.getConferenceCallId();
    }

    public void setConferenceChat(SkypeBridgeChat inConferenceChat) {
        itsConferenceChat = inConferenceChat;
    }

    public SkypeBridgeChat getConferenceChat() {
        return itsConferenceChat;
    }

    public void addCall(SkypeBridgeCall inCall) {
        itsCalls.add(inCall);
    }

    public void removeCall(SkypeBridgeCall inCall) {
        itsCalls.remove(inCall);
    }

    public Set<SkypeBridgeCall> getCalls() {
        return Collections.unmodifiableSet(itsCalls);
    }

    // Returns the longest single call, not a sum: calls of 30 and 45 give 45, and an empty set
    // gives 0.
    public int getCallDuration() {
        int result = 0;
        for (SkypeBridgeCall theCall : itsCalls) {
            if (theCall.getCallDuration() > result) {
                result = theCall.getCallDuration();
            }
        }
        return result;

    }

    @Override
    public String toString() {
        StringBuilder theBuffer = new StringBuilder();
        // A conference chat that has not been set prints as null.
        theBuffer.append("SkypeBridgeConference: ");
        theBuffer.append("\n  Chat: ");
        theBuffer.append(itsConferenceChat);
        theBuffer.append("\n  SkypeConferenceCall: ");
        theBuffer.append(itsConferenceCall.toString());
        return theBuffer.toString();
    }

    // An empty set, or one whose calls are all ended or unknown, gives false.
    public boolean isInProgress() {
        for (SkypeBridgeCall theCall : itsCalls) {
            if (theCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kInProgress
                    || theCall.getCallStatus() == SkypeBridgeCall.SkypeCallStatus.kRinging) {
                return true;
            }
        }
        return false;
    }


    // Builds new wrappers from the underlying conference's calls, not from itsCalls. A user in
    // more than one call is in the set once, since SkypeBridgeUser equality is by Skype id.
    public Set<SkypeBridgeUser> getParticipants() {
        Set<SkypeBridgeUser> result = new HashSet<SkypeBridgeUser>();

        for (SkypeCall theCall : itsConferenceCall.getCalls()) {
            for (SkypeUser theUser : theCall.getParticipants()) {
                result.add(new SkypeBridgeUser(theUser));
            }
        }
        return result;
    }

    // Uses whichever call the set iterator yields first, and Set promises no order, so with
    // several calls the chosen host is not fixed. A conference with no calls throws
    // UserNotFoundException.
    public SkypeBridgeUser getHost() {
        Set<SkypeCall> theCalls = itsConferenceCall.getCalls();
        if (theCalls.isEmpty()) {
            throw new UserNotFoundException("Could not find Skype conference call host");
        }
        SkypeCall theFirstCall = theCalls.iterator().next();

        return new SkypeBridgeUser(theFirstCall.getHost());
    }
}
