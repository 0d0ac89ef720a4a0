/*
 * Wraps a lower-level SkypeCall with a bridge chat, a host and participants, and callers set the
 * host and participants after construction. Call id, duration and conference flag are read from
 * the wrapped call on each request. Its many low-level statuses fold into four coarse
 * SkypeCallStatus values. hasStatusChanged remembers the last coarse status it saw, so it reports
 * each transition once.
 */
package com.peldevik.client.comms.skype.bridge.types;

import com.peldevik.skype.datatypes.SkypeCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Represents a Skype call, which may have a corresponding chat
 */
@SuppressWarnings({"JavaDoc", "UnusedDeclaration"})
public class SkypeBridgeCall {
    private SkypeCall itsSkypeCall;
    private SkypeBridgeChat itsCorrespondingChat;
    private SkypeBridgeUser itsHost;
    private List<SkypeBridgeUser> itsParticipants = new ArrayList<SkypeBridgeUser>();
    // Last status seen by hasStatusChanged. It starts null and getCallStatus never returns null,
    // so the first check always reports a change.
    private SkypeCallStatus itsPreviousStatus;

    public SkypeBridgeCall(SkypeCall inSkypeCall, SkypeBridgeChat inChat) {
        itsSkypeCall = inSkypeCall;
        itsCorrespondingChat = inChat;
    }

    public int getCallId() {
        return itsSkypeCall.getCallId();
    }

    public boolean isConferenceCall() {
        return itsSkypeCall.isConferenceCall();
    }

    public SkypeCall getSkypeCall() {
        return itsSkypeCall;
    }

    public SkypeBridgeChat getCorrespondingChat() {
        return itsCorrespondingChat;
    }


    public List<SkypeBridgeUser> getParticipants() {
        return Collections.unmodifiableList(itsParticipants);
    }

    // itsHost starts null, so this throws NullPointerException until setHost has been called.
    public boolean isAddParticipantsAllowed() {
        return itsHost.isCurrentUser();
    }

    // Keeps the caller's list itself, so later changes the caller makes show through the read-only
    // view from getParticipants.
    public void setParticipants(List<SkypeBridgeUser> inParticipants) {
        itsParticipants = inParticipants;
    }

    public SkypeBridgeUser getHost() {
        return itsHost;
    }

    public void setHost(SkypeBridgeUser inHost) {
        itsHost = inHost;
    }

    public int getCallDuration() {
        return itsSkypeCall.getDuration();
    }

    // Not a pure query, because it records the status it read. When a call goes from ringing to in
    // progress, the next check returns true and the one after returns false.
    public boolean hasStatusChanged() {
        boolean result = itsPreviousStatus != getCallStatus();
        itsPreviousStatus = getCallStatus();
        return result;
    }

    public SkypeCallStatus getCallStatus() {
        switch (itsSkypeCall.getStatus()) {
            case routing:
            case ringing:
            case earlyMedia:
                return SkypeCallStatus.kRinging;

            case transfering:
            case transfered:
            case inProgress:
            case vmPlayingGreeting:
            case vmBufferingGreeting:
            case vmRecording:
            case vmUploading:
                return SkypeCallStatus.kInProgress;

            case cancelled:
            case failed:
            case refused:
            case busy:
            case finished:
            case vmSent:
            case vmCancelled:
            case vmFailed:
                return SkypeCallStatus.kEnded;

            default:
                return SkypeCallStatus.kUnknown;
        }
    }

    // Only the call id counts, so two wrappers of one call match in sets and maps even when their
    // chats or hosts differ.
    @Override
    public boolean equals(Object inOther) {
        if (!(inOther instanceof SkypeBridgeCall)) {
            return false;
        }
        SkypeBridgeCall theOther = (SkypeBridgeCall) inOther;
        return getCallId() == theOther.getCallId();
    }

    @Override
    public int hashCode() {
        return new Integer(getCallId()).hashCode();
    }

    // Four fixed instances compared by identity (==); the private constructor keeps other classes
    // from making more.
    public static class SkypeCallStatus {
        public static final SkypeCallStatus kUnknown = new SkypeCallStatus();
        public static final SkypeCallStatus kInProgress = new SkypeCallStatus();
        public static final SkypeCallStatus kRinging = new SkypeCallStatus();
        public static final SkypeCallStatus kEnded = new SkypeCallStatus();

        private SkypeCallStatus() {
        }
    }


}
