/*
 * An IConversationCall for conversations that cannot carry calls. Every boolean query returns
 * false, startCall, endCall, answerCall and setMuted do nothing, and the status is always
 * kNotInProgress.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.model.IConversationCall;

import java.util.ArrayList;
import java.util.List;

public class UnsupportedConversationCall implements IConversationCall
{
    public boolean isCallingSupported()
    {
        return false;
    }

    public boolean isCallInProgress()
    {
        return false;
    }

    public void startCall()
    {

    }

    public void endCall()
    {

    }

    public boolean isAddParticipantsAllowed()
    {
        return false;
    }

    public int getCallDuration()
    {
        // -1 rather than 0, so there is no duration, which can be told apart from a call of zero
        // seconds.
        return -1;
    }

    public CallStatus getCallStatus() {
        return CallStatus.kNotInProgress;
    }

    public boolean isMuted() {
        return false;
    }

    public boolean isAnotherCallInProgress()
    {
        return false;
    }

    public void answerCall() {

    }

    public void setMuted(boolean aMuted) {

    }

    public String getNameOfHost() {
        return "";
    }

    public List getParticipantsOnCall() {
        // A new empty list on each call, so a caller that changes it affects no one else.
        return new ArrayList();
    }
}
