/*
 * Keeps sent-frame records in the order they were added and reports how many frames and encoded
 * bytes they hold; the totals cover only the last minute after updateAtTime has pruned older
 * records.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Maintains a list of image headers for a minute,
 * whenever called it prunes anything older than a minute.
 * 
 */
public class ScreenShareHeaderMinuteBuffer
{
    private final List<ScreenShareFrameInfoAndFeedbackContainer> itsList
            = new ArrayList<ScreenShareFrameInfoAndFeedbackContainer>();

    public void add(ScreenShareFrameInfoAndFeedbackContainer frameHeaderInfo)
    {
        itsList.add(frameHeaderInfo);
    }

    public void updateAtTime(Date now)
    {
        // Only records strictly older than the cutoff go: with now at 100000 the cutoff is 40000,
        // so a record made at 39999 is dropped and one made at 40000 is kept.
        long minuteAgoInMs = now.getTime() - (60000);
        List<ScreenShareFrameInfoAndFeedbackContainer> toDelete
                = new ArrayList<ScreenShareFrameInfoAndFeedbackContainer>();
        for (ScreenShareFrameInfoAndFeedbackContainer frame : itsList)
        {
            if (frame.getCreationTimeInMs() < minuteAgoInMs)
            {
                toDelete.add(frame);
            }
        }

        // Collecting first and removing afterwards avoids changing the list while the loop
        // iterates over it.
        itsList.removeAll(toDelete);
    }

    public long getBytesSentInLastMinute()
    {
        long totalBytes = 0;
        for (ScreenShareFrameInfoAndFeedbackContainer frame : itsList)
        {
            totalBytes += frame.getFeedbackValue();
        }
        return totalBytes;

    }

    public long getFramesSentInLastMinute()
    {
        return itsList.size();
    }
}
