/*
 * Wraps a SkypeCall with its chat, host and participant list, and collapses the call's many raw
 * statuses into four coarse SkypeCallStatus values. Callers poll hasStatusChanged, which compares
 * the current coarse status with the one seen on the previous poll, so only moves between buckets
 * count as changes. A call's identity is its call id.
 */
package com.peldevik.skype.types;

import com.peldevik.skype.datatypes.SkypeCall;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SkypeBridgeCall {

    private SkypeCall itsSkypeCall;
    private SkypeBridgeChat itsCorrespondingChat;
    private SkypeBridgeUser itsHost;
    /**
     * setParticipants replaces this list wholesale and keeps the list passed in without copying
     * it, so later changes to that list show through getParticipants.
     */
    private List<SkypeBridgeUser> itsParticipants = new ArrayList<SkypeBridgeUser>();
    /**
     * Null until the first hasStatusChanged call; afterwards it holds the bucket seen on the last
     * poll.
     */
    private SkypeCallStatus itsPreviousStatus;


    public SkypeBridgeCall(final SkypeCall skypeCall, final SkypeBridgeChat correspondingChat) {
        itsSkypeCall = skypeCall;
        itsCorrespondingChat = correspondingChat;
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


    /**
     * setHost must have been called first, since the host is dereferenced here.
     */
    public boolean isAddParticipantsAllowed() {
        return itsHost.isCurrentUser();
    }


    public void setParticipants(final List<SkypeBridgeUser> participants) {
        itsParticipants = participants;
    }


    public SkypeBridgeUser getHost() {
        return itsHost;
    }


    public void setHost(final SkypeBridgeUser host) {
        itsHost = host;
    }


    public int getCallDuration() {
        return itsSkypeCall.getDuration();
    }


    public boolean hasStatusChanged() {
        // getCallStatus never returns null, so the first call always returns true. A move from
        // ringing to earlyMedia returns false, because both map to kRinging.
        final boolean result = itsPreviousStatus != getCallStatus();
        itsPreviousStatus = getCallStatus();
        return result;
    }


    public SkypeCallStatus getCallStatus() {
        // For example, vmRecording counts as kInProgress and vmSent as kEnded; any raw status not
        // listed falls to kUnknown.
        switch (itsSkypeCall.getStatus()) {
        case routing:
        case ringing:
        case earlyMedia:
            return SkypeCallStatus.kRinging;
        case inProgress:
        case transfering:
        case transfered:
        case vmBufferingGreeting:
        case vmPlayingGreeting:
        case vmRecording:
        case vmUploading:
            return SkypeCallStatus.kInProgress;
        case failed:
        case finished:
        case refused:
        case busy:
        case cancelled:
        case vmSent:
        case vmCancelled:
        case vmFailed:
            return SkypeCallStatus.kEnded;
        default:
            return SkypeCallStatus.kUnknown;
        }
    }


    /**
     * Calls are equal when their ids match. hashCode follows the call id, so equal calls share one
     * entry in a HashSet such as the one in SkypeBridgeConferenceCall.
     */
    @Override
    public boolean equals(final Object callObject) {
        if (!(callObject instanceof SkypeBridgeCall)) {
            return false;
        }

        final SkypeBridgeCall otherCall = (SkypeBridgeCall) callObject;
        return getCallId() == otherCall.getCallId();
    }


    @Override
    public int hashCode() {
        return getCallId();
    }


    /**
     * A fixed set of instances behind a private constructor, so statuses can be compared with ==.
     */
    public static class SkypeCallStatus {
        public static final SkypeCallStatus kUnknown = new SkypeCallStatus();
        public static final SkypeCallStatus kInProgress = new SkypeCallStatus();
        public static final SkypeCallStatus kRinging = new SkypeCallStatus();
        public static final SkypeCallStatus kEnded = new SkypeCallStatus();


        private SkypeCallStatus() {
        }
    }
}
