package com.peldevik.client.model;

import java.util.List;

public interface IConversationCall {

    /**
     * @return true if and only if this call supports any form of voice
     * calling (ie. peldevik voip call or a link to an external call)
     */
    public boolean isCallingSupported();

    public boolean isCallInProgress();
    public boolean isAnotherCallInProgress();
    
    /**
     * @return true if more participants may be added to the call
     */
    public boolean isAddParticipantsAllowed();
    public void startCall();
    public void answerCall();
    public void endCall();

    /**
     * Call length as an int; the unit is not shown here.
     */
    public int getCallDuration(); 

    public CallStatus getCallStatus();
    
    public boolean isMuted();
    public void setMuted(boolean mute);
    
    public String getNameOfHost();
    
    public List getParticipantsOnCall();
    
    /**
     * Type-safe enum of call states; compare by reference since each state is a single instance.
     */
    public static class CallStatus {
        public static final CallStatus kNotInProgress = new CallStatus();
        public static final CallStatus kIncomingInProgress = new CallStatus();
        public static final CallStatus kIncomingRinging = new CallStatus();
        public static final CallStatus kOutgoingInProgress = new CallStatus();
        public static final CallStatus kOutgoingRinging = new CallStatus();

    }
}
