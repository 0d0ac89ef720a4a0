/*
 * Null object for IVideoCall: every action method does nothing and every query returns false, null
 * or zero, so callers can hold it where no real call exists without checking for null. isValid
 * returning false is what tells it apart from BaseVideoCall, whose isValid always returns true.
 */
package com.peldevik.client.model.impl.call.video;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManagerApiToCall;
import com.peldevik.client.model.call.video.VideoCallStatus;

import java.util.Date;

public class NullVideoCall implements IVideoCall
{

    public void requestToCall()
    {
    }

    public void setCallManager( IVideoCallManagerApiToCall aCallManager )
    {
    }

    @Override
    public String getBackendKey()
    {
        return null;
    }

    /**
     * Callers should check this before relying on the null results from the other getters.
     */
    @Override
    public boolean isValid()
    {
        return false;
    }

    @Override
    public boolean isStarting()
    {
        return false;
    }

    @Override
    public boolean isInProgress()
    {
        return false;
    }

    @Override
    public IPerson getHost()
    {
        return null;
    }

    @Override
    public void endCall()
    {
    }

    @Override
    public IConversation getConversation()
    {
        return null;
    }

    @Override
    public void rejectCall()
    {
    }

    @Override
    public boolean isParticipating()
    {
        return false;
    }

    @Override
    public void joinCall()
    {
    }

    @Override
    public Date getStartTime()
    {
        return null;
    }

    /**
     * Returns null rather than Idle, so comparing the result with any VideoCallStatus value fails.
     */
    @Override
    public VideoCallStatus getStatus()
    {
        return null;
    }

    /**
     * Returns 0, while BaseVideoCall starts its download fields at -1.
     */
    @Override
    public int getDownloadProgress()
    {
        return 0;
    }

    @Override
    public int getDownloadSize()
    {
        return 0;
    }

    @Override
    public void leaveCall()
    {

    }

    @Override
    public void startRecording()
    {

    }

    @Override
    public boolean isRecording()
    {
        return false;
    }

    @Override
    public void stopRecording()
    {

    }

    @Override
    public boolean hasRecordingUrl()
    {
        return false;
    }

    @Override
    public String getRecordingUrl()
    {
        return null;
    }

}
