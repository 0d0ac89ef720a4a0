/*
 * Holds one viewer's participant id and the highest frame timestamp that viewer has acknowledged,
 * for the YG3 lag calculation in ImageFeedbackHandler.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.client.comms.mediarelay.sharer.MediaRelayParticipantId;

import java.util.Date;

public class ScreenSharee
{
    private MediaRelayParticipantId itsId;
    private long itsLastAcknowledgedFrameTimeStamp = 0;

    public void setMediaRelayParticipantId(MediaRelayParticipantId participantId)
    {
        itsId = participantId;
    }

    public void setLastAcknowledgedFrameTimeStamp(long lastAcknowledgedFrameTimeStamp)
    {
        // Only a larger value is kept, so late or repeated acknowledgements never move it back;
        // starting from 0, setting 300 and then 200 leaves 300.
        if (itsLastAcknowledgedFrameTimeStamp < lastAcknowledgedFrameTimeStamp)
        {
            itsLastAcknowledgedFrameTimeStamp = lastAcknowledgedFrameTimeStamp;
        }
    }

    public MediaRelayParticipantId getMediaRelayParticipantId()
    {
        return itsId;
    }

    @Override
    public String toString()
    {
        // Throws if the id was never set.
        return itsId.getId() + " -> " + itsLastAcknowledgedFrameTimeStamp;
    }

    public long getTimeBehindInMs(Date now)
    {
        // returns the last acknowledged frame time stamp; the caller subtracts it from the latest sent one
        return itsLastAcknowledgedFrameTimeStamp;
    }
}
