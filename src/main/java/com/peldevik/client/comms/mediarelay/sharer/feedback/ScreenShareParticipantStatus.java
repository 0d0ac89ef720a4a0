/*
 * Adds a per-viewer list of lag entries to the inherited feedback status and derives the slowest
 * lag, the average lag and a count over a threshold from it. In the YG3 scheme
 * ImageFeedbackHandler adds one entry for each viewer in its map.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.client.model.impl.screen.ScreenShareFeedbackStatus;

import java.util.ArrayList;
import java.util.List;

public class ScreenShareParticipantStatus extends ScreenShareFeedbackStatus
{


    private List<ParticipantScreenShareStatus> itsParticipantsScreenShareStatus = new ArrayList<ParticipantScreenShareStatus>();

    /**
     * Returns the live list, not a copy.
     */
    public List<ParticipantScreenShareStatus> getParticipantFeedbackInfo()
    {
        return itsParticipantsScreenShareStatus;
    }

    public void addParticipantFeedbackInfo(ParticipantScreenShareStatus participantScreenShareStatus)
    {
        itsParticipantsScreenShareStatus.add(participantScreenShareStatus);

    }
    
    public long getSlowestViewerBehindInMs()
    {
        // Because the search starts at zero, an empty list, or one whose lags are all zero or
        // negative, reports zero.
        long slowest = 0;
        for (ParticipantScreenShareStatus participantScreenShareStatus : itsParticipantsScreenShareStatus)
        {
            int viewerBehindInMs = participantScreenShareStatus.getViewerBehindInMs();
            if(viewerBehindInMs > slowest)
            {
                slowest = viewerBehindInMs;
            }
        }
        return slowest;
    }
    public long getAverageViewerBehindInMs()
    {
        // The empty check avoids a division by zero.
        if(itsParticipantsScreenShareStatus.isEmpty()){
            return 0;
        }
        else{
            long total = 0;
            for (ParticipantScreenShareStatus participantScreenShareStatus : itsParticipantsScreenShareStatus)
            {
                total += participantScreenShareStatus.getViewerBehindInMs();
            }
            // Integer division truncates: lags of 100, 200 and 301 total 601 and average 200.
            return total/itsParticipantsScreenShareStatus.size();
        }
    }

    @Override
    protected long getNumberOfViewersBehindByMoreThan(long numberOfMs)
    {
        long numberOfViewersBehind = 0;
        for (ParticipantScreenShareStatus participantScreenShareStatus : itsParticipantsScreenShareStatus)
        {
            // The test is strictly greater: with a threshold of 500, a viewer exactly 500 ms
            // behind is not counted.
            if(participantScreenShareStatus.getViewerBehindInMs() > numberOfMs){
                numberOfViewersBehind++;
            }
        }
        
        return numberOfViewersBehind;
    }
    

    @Override
    public String toString()
    {
        StringBuilder builder = new StringBuilder();
        builder.append("ScreenShareParticipantStatus [itsParticipantsScreenShareStatus=");
        builder.append(itsParticipantsScreenShareStatus);
        builder.append(", itsScreenShareStatus=");
        // itsScreenShareStatus is inherited from ScreenShareFeedbackStatus.
        builder.append(itsScreenShareStatus);
        builder.append("]");
        return builder.toString();
    }





}
