package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores ScreenShareHeaders and allows us to match up ScreenShareHeaders received
 * when we get acknowledgement of an image being received. It also keeps track of how
 * much time is taken for feedback to arrive.
 *  
 * This class is intended to support multiple sharees. Once ALL subscribers have
 * provided feedback, we then add it to the feedback time calculations.
 */
public class StoredScreenShareHeaders {
    /**
     * The list of headers that we're waiting to receive feedback on.
     */
    private List itsStoredHeaders;

    /**
     * How many times have feedback messages been received?
     */
    private int itsNumberOfFeedbackMessagesReceived;

    /**
     * How long did all complete transaction take? Use in combination
     * with itsNumberOfFeedbackMessagesReceived to get the average round
     * trip time.
     */
    private long itsTotalFeedbackTimeInMs;

    /**
     * Store the final image feedback time in msecs.
     */
    private long itsLastFeedBackTimeInMs;

    /**
     * Set to true when no feedback has yet been received.
     */
    private boolean itsNoFeedbackEverReceived;

    /**
     * Throttling will be disabled unless we can correctly receive some feedback.
     */
    private boolean itsIsThrottlingEnabled;

    /**
     * What is the greatest length of time we'll let a header live for.
     */
    private static final long kTimeOutPeriodInMs = 10 * 1000;

    /**
     * Constructor.
     */
    public StoredScreenShareHeaders() {
        itsStoredHeaders = new ArrayList();
        itsNumberOfFeedbackMessagesReceived = 0;
        itsTotalFeedbackTimeInMs = 0;
        itsLastFeedBackTimeInMs = 0;
        itsNoFeedbackEverReceived = true;
        itsIsThrottlingEnabled = true;
    }

    /**
     * If we send an image then we need to start storing the header in 
     * order to work out screen share capture times.
     * 
     * @param theHeader The header to store.
     */
    public void add(ScreenShareHeader theHeader) {
        // Store Header
        PeldevikLogger.getLogger().finest("Feedback ADD " + theHeader.toString());
        itsStoredHeaders.add(theHeader);
    }

    /**
     * Get the number of stored headers.
     * 
     * @return How many stored headers are in the store. 
     */
    public int size() {
        return itsStoredHeaders.size();
    }

    /**
     * If we received feedback from a sharee, then we need to remove the
     * corresponding header from the storage.
     * 
     * IMPORTANT! Once all participants have confirmed a header, all previous
     * headers are also removed.
     * 
     * @param theHeader The newly received header
     */
    public void remove(ScreenShareHeader theHeader) {
        PeldevikLogger.getLogger().finest("Feedback REMOVE " + theHeader.toString());

        // Remove the stored header corresponding with this one. 
        int i = 0;
        int theIndexToRemove = -1;
        boolean theHeaderFoundAndRemoved = false;
        while (i < itsStoredHeaders.size() && theHeaderFoundAndRemoved == false) {
            ScreenShareHeader theStoredHeader = (ScreenShareHeader) itsStoredHeaders.get(i);
            if (theHeader.equals(theStoredHeader) == true) {
                theStoredHeader.decrementParticipants();
                if (theStoredHeader.getNumberOfParticipants() <= 0) {
                    theIndexToRemove = i;
                    itsNumberOfFeedbackMessagesReceived++;
                    // The round trip runs from when the image was sent to when the final
                    // participant's receipt arrived.
                    itsLastFeedBackTimeInMs = theHeader.getCreationTimeInMs() - theStoredHeader.getCreationTimeInMs();
                    itsTotalFeedbackTimeInMs += itsLastFeedBackTimeInMs;
                    itsNoFeedbackEverReceived = false;
                }
                // Only the first matching header is counted, so duplicate 5-byte headers are
                // matched oldest first.
                theHeaderFoundAndRemoved = true;
            }
            i++;
        }

        // ALL stored headers up to and including the matching header are removed,
        // so any earlier headers whose feedback may have been missed are dropped too.
        if (theIndexToRemove >= 0) {
            // Now that we've received a valid feedback message - enable
            // throttling.
            itsIsThrottlingEnabled = true;

            // Runs theIndexToRemove+1 times. For example, a match at index 2 removes entries 0, 1
            // and 2, dropping older unacknowledged headers.
            for (i = -1; i < theIndexToRemove; i++) {
                itsStoredHeaders.remove(0);
            }
        }
    }

    /**
     * The feedback timer tracks how long the image took to display. This methods
     * allows the user to get access to this value.
     * 
     * @return The last image feedback time in msecs. 
     */
    public long getLastFeedBackTimeInMs() {
        return itsLastFeedBackTimeInMs;
    }

    /**
     * Complete feedback messages is the number of feedback messages that have
     * arrived since the beginning of time. This method allows that count to be read.
     * 
     * @return Number of feedback messages.
     */
    public int getNumberOfFeedbackMessagesReceived() {
        return itsNumberOfFeedbackMessagesReceived;
    }

    /**
     * The total feedback time is the combined total of all image send to ack
     * received round trip times added together - the user can divide this value by
     * getNumberOfFeedbackMessagesReceived() in order to work out the average round
     * trip times. 
     * 
     * @return The total feedback time in milliseconds.
     */
    public long getTotalFeedbackTimeInMs() {
        return itsTotalFeedbackTimeInMs;
    }

    /**
     * What is the user difference in time between when the last image was sent and
     * the first one we're expecting feedback for? Basically how many ms behind is
     * the user?
     * 
     * @return How many milliseconds out of date the user is, -1 if nobody
     * has given feedback yet, or -2 if throttling has been disabled.
     */
    public long getViewerBehindTimeInMs() {
        // Throttling has been disabled as no feedback arrived in time.
        if (false == itsIsThrottlingEnabled) {
            return -2;
        }

        // Return '-1' if no feedback has been received yet.
        if (true == itsNoFeedbackEverReceived) {
            return -1;
        }

        // Return '0' if no headers are waiting for feedback.
        if (itsStoredHeaders.size() <= 0) {
            // All viewers have caught up.
            return 0;
        }

        // How out of date is the oldest header?
        ScreenShareHeader theHeader = (ScreenShareHeader) itsStoredHeaders.get(0);

        // The age of the oldest unacknowledged header is a measure of how far viewers lag.
        return (System.currentTimeMillis() - theHeader.getCreationTimeInMs());
    }

    /**
     * Removes any headers that have been stored longer than the time-out period.
     * If no feedback has ever been received, throttling is disabled when this happens.
     */
    public void removeAnyTimedOutEntries() {
        // Iterate over the list and process any timed out entries
        long theCurrentTime = System.currentTimeMillis();

        Iterator theIter = itsStoredHeaders.iterator();
        while (theIter.hasNext()) {
            ScreenShareHeader theHeader = (ScreenShareHeader) theIter.next();
            long theTimeAlive = theCurrentTime - theHeader.getCreationTimeInMs();
            if (theTimeAlive > kTimeOutPeriodInMs) {
                // We've now timed out without throttling feedback being received. We'll give
                // up and stop throttling.
                if(true == itsNoFeedbackEverReceived) {
                    itsIsThrottlingEnabled = false;
                }
                theIter.remove();
            }
        }
    }

    /**
     * Determines whether this stored header set are likely to use throttling and
     * give feedback messages or not?
     * 
     * Note: This is not the same as whether or not any feedback has ever been received.
     * 
     * @return  True if we think that throttling is still going to be enabled.
     */
    public boolean isThrottlingEnabled() {
        return itsIsThrottlingEnabled;
    }
}
