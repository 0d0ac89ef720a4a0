package com.peldevik.client.comms.mediarelay.sharer.feedback;

/**
 * We keep track of when images are sent and when they are received. Often we're a lot
 * faster at sending data than it takes the image to be received at the other end so this
 * mechanism allows the Sharer to wait if participants haven't yet received a new image.
 */
public class ImageFeedbackHandler {
    /**
     * How many images should we allow a receiver to have queued before
     * notification is enabled and the receivers need start providing
     * feedback.
     */
    private int itsImagesToSendBeforeNeedingFeedback;

    /**
     * Keeps track of the image headers that we're supposed to receive feedback
     * for -- allows us to figure out which images represent the maximum number of
     * images in transmission.
     */
    private StoredScreenShareHeaders itsStoredHeaders;

    /**
     * Constructor.
     */
    public ImageFeedbackHandler() {
        // By default, up to three unacknowledged images may be in flight before the sender waits.
        itsImagesToSendBeforeNeedingFeedback = 3;
        itsStoredHeaders = new StoredScreenShareHeaders();
    }

    /**
     * How many images is still acceptable for us to have in transmission across 
     * the network at one time?
     * 
     * @param theImagesToSendBeforeNeedingFeedback How many images to send before 
     *                                             we need feedback to say they have arrived.
     */
    public void setImagesToSendBeforeNeedingFeedback(int theImagesToSendBeforeNeedingFeedback) {
        itsImagesToSendBeforeNeedingFeedback = theImagesToSendBeforeNeedingFeedback;
    }

    /**
     * Called when the send thread has sent a header, so that we can keep track
     * of which images the sharees need to signal receipt on.
     * 
     * @param theBytes             The header bytes that were sent.
     * @param theNumberOfReceivers The current number of receivers.
     */
    public void addSentScreenShareHeader(byte[] theBytes, int theNumberOfReceivers) {
        synchronized (this) {
            try {
                // Headers shorter than 5 bytes throw and are silently dropped, so that image is
                // never tracked.
                ScreenShareHeader theHeader = new ScreenShareHeader(theBytes, theNumberOfReceivers);
                theHeader.setCreationTimeInMs(System.currentTimeMillis());
                itsStoredHeaders.add(theHeader);
            } catch (Exception theEx) {
                // Ignore invalid headers - don't throw an exception.
            }
        }
    }

    /**
     * Determines from all the receiver information and the last sent image header
     * whether it's fine to send a new image to the receiver or not.
     * 
     * @return True if it's OK to send a new image to the users.
     */
    public boolean isShareeReadyForANewImage() {
        synchronized (this) {
            // Throttling is not enabled so always send
            if (false == itsStoredHeaders.isThrottlingEnabled()) {
                // Once throttling is disabled the sender never waits again, and stale headers are
                // no longer purged here.
                return true;
            }

            // Remove any headers older than 10 seconds
            itsStoredHeaders.removeAnyTimedOutEntries();

            // Throttling is enabled - so we need to check the number of
            // images the remote users have outstanding before sending a new one.
            return itsStoredHeaders.size() < itsImagesToSendBeforeNeedingFeedback;
        }
    }

    /**
     * Called when feedback has been received from a participant indicating that
     * they have received 1 particular image and they might be ready for the next
     * image to be sent.
     * 
     * @param theFeedback Data received from the participant
     */
    public void notifyOfFeedback(byte[] theFeedback) {
        synchronized (this) {
            try {
                // Create a new header for the received feedback
                ScreenShareHeader theReceivedHeader = new ScreenShareHeader(theFeedback, 1);
                theReceivedHeader.setCreationTimeInMs(System.currentTimeMillis());

                // Remove it from the queue
                itsStoredHeaders.remove(theReceivedHeader);
            } catch (Exception theEx) {
            }
        }
    }

    /**
     * Returns the number of messages received indicating to us that participants
     * have received the images we've sent.
     * 
     * @return Total number of feedback messages from participants.
     */
    public int getNumberOfFeedbackMessagesReceived() {
        synchronized (this) {
            return itsStoredHeaders.getNumberOfFeedbackMessagesReceived();
        }
    }

    /**
     * Allows the total amount of time it took for all completed transactions to 
     * be read in milliseconds.
     * 
     * @return  Time taken in milliseconds.
     */
    public long getTotalFeedbackTimeInMs() {
        synchronized (this) {
            return itsStoredHeaders.getTotalFeedbackTimeInMs();
        }
    }

    /**
     * Amount of time the last transaction took in milliseconds.
     * 
     * @return Time taken in milliseconds.
     */
    public long getLastFeedBackTimeInMs() {
        synchronized (this) {
            return itsStoredHeaders.getLastFeedBackTimeInMs();
        }
    }

    /**
     * Returns how many milliseconds viewers are behind when receiving screen shares.
     * 
     * @return  Returns 0 if all viewers are caught up, or -1 if we haven't got
     *          any feedback data yet and -2 if throttling has been disabled.
     */
    public long getViewerBehindTimeInMs() {
        synchronized (this) {
            return itsStoredHeaders.getViewerBehindTimeInMs();
        }
    }
}
