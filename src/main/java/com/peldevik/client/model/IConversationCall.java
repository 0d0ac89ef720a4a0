/*
 * Controls a call in a conversation: start, answer and end it, mute it, and read its duration,
 * status, host and participants.
 */
package com.peldevik.client.model;

import java.util.List;

public interface IConversationCall {

    /**
     * Five shared instances with no fields, so a status can only be told apart by comparing
     * references.
     */
    public static class CallStatus {
        public static final CallStatus kNotInProgress = new CallStatus();
        public static final CallStatus kIncomingInProgress = new CallStatus();
        public static final CallStatus kIncomingRinging = new CallStatus();
        public static final CallStatus kOutgoingInProgress = new CallStatus();
        public static final CallStatus kOutgoingRinging = new CallStatus();
    }

    boolean isCallingSupported();
    boolean isCallInProgress();
    boolean isAnotherCallInProgress();
    boolean isAddParticipantsAllowed();

    void startCall();
    void answerCall();
    void endCall();

    int getCallDuration();
    CallStatus getCallStatus();
    boolean isMuted();
    void setMuted(boolean muted);

    String getNameOfHost();
    List<?> getParticipantsOnCall();
}
