/*
 * Holds one viewer's lag and participant id for a feedback report; the lag is stored as a long,
 * but getViewerBehindInMs narrows it to int.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.client.comms.mediarelay.sharer.MediaRelayParticipantId;

public class ParticipantScreenShareStatus
{
    /**
     * In the YG3 report this is the sharer's newest sent timestamp minus the viewer's last
     * acknowledged one.
     */
    private long itsViewerBehindInMs;
    private MediaRelayParticipantId itsMediaRelayParticipantId;

    public int getViewerBehindInMs()
    {
        return (int) itsViewerBehindInMs;
    }

    public void setViewerBehindInMs(long viewerBehindInMs)
    {
        itsViewerBehindInMs = viewerBehindInMs;
    }

    public void setMediaRelayParticipantId(MediaRelayParticipantId mediaRelayParticipantId)
    {
        itsMediaRelayParticipantId = mediaRelayParticipantId;
    }

    public MediaRelayParticipantId getMediaRelayParticipantId()
    {
        return itsMediaRelayParticipantId;
    }

}
