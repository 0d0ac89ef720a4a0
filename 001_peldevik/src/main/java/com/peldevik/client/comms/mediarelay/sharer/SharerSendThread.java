package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.IScreenShareParticipantsSource;
import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.inband.InBandMessage;
import com.peldevik.client.comms.mediarelay.inband.InBandMessageConnectionId;
import com.peldevik.client.comms.mediarelay.sharer.feedback.ImageFeedbackHandler;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.properties.PropertiesReader;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Thread to grab images from the screen and send them over the network.
 */
public class SharerSendThread implements Runnable {
    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Sends the actual images over the network.
     */
    private ImageSender itsImageSender;

    /**
     * Have we been asked to stop? 
     */
    private boolean itsIsStopRequested;

    /**
     * Has sending been paused? 
     */
    private boolean itsPausedRequested;

    /**
     * Is the sending thread active? Used to start sending when a
     * viewer joins.
     */
    private boolean itsIsSendingInProgress;

    /**
     * Does the user want us to send a full screen or dirty deltas?
     */
    private boolean itsFullScreenRequested;

    /**
     * What type of image format do the users want? 1 is the fastest
     * format, 0 the other one.
     */
    private int itsImageFormatTypeRequested;

    /**
     * Grabs the current images from the local screen.
     */
    private IImageGrabber itsImageGrabber;

    /**
     * What is the protocol level being used? 
     */
    private IScreenShareProtocolLevel itsProtocolLevel;

    /**
     * Used for getting the current number of participants.
     */
    private IScreenShareParticipantsSource itsParticipantsSource;

    /**
     * If there is a connection error, we need to report it out.
     */
    private IMediaRelayConnectionErrorListener itsConnectionErrorListener;

    /**
     * Handles the low level of tracking when images have been received.
     */
    private ImageFeedbackHandler itsImageFeedbackHandler;

    /**
     * Do we wait for subscribers to confirm receipt of the previous
     * image before we grab a new one?
     */
    private boolean itsIsWaitForShareeFeedback;

    /**
     * Keeps track of when data was last sent and sends keep-alive
     * messages.
     */
    private KeepAlive itsKeepAlive;

    /**
     * List of messages waiting to be sent to the remote machine.
     */
    private List itsInBandMessageSendingQueue;

    /**
     * Stream to send messages over.
     */
    private OutputStream itsOutputStream;

    /**
     * True if the whole stop process has completed - allows methods
     * to put checks in with stopping.
     */
    private boolean itsStopCompleted;

    /**
     * Constructor.
     */
    public SharerSendThread() {
        // The thread starts idle and only begins capturing once joinRequested() is first called;
        // the first cycle always sends a full screen in format 1.
        itsIsStopRequested = false;
        itsPausedRequested = false;
        itsIsSendingInProgress = false;
        itsFullScreenRequested = true;
        itsImageFormatTypeRequested = 1;
        itsImageSender = new ImageSender();
        itsIsWaitForShareeFeedback = true;
        itsKeepAlive = new KeepAlive();
        // The queue is filled by callers of sendInBandMessage on other threads and drained by the
        // run loop, so it must be a synchronized list.
        itsInBandMessageSendingQueue = Collections.synchronizedList(new ArrayList());
    }

    /**
     *  Sets whether or not we should wait for the current image to get
     * to the sharees before sending another one.
     * 
     * @param theIsWaitForShareeFeedback True if we should wait for the
     *                                   previous image.
     */
    public void setWaitForShareeFeedback(boolean theIsWaitForShareeFeedback) {
        itsIsWaitForShareeFeedback = theIsWaitForShareeFeedback;
    }

    /**
     * Sets the negotiated protocol level in use for this conversation.
     * 
     * @param theProtocolLevel A reference to the protocol level.
     */
    public void setProtocolLevel(IScreenShareProtocolLevel theProtocolLevel) {
        itsProtocolLevel = theProtocolLevel;
    }

    /**
     * Sets the connection to use for the sending thread.
     * 
     * @param theConnection A reference to the connection.
     */
    public void setConnection(MediaRelayConnection theConnection) {
        // The image sender and the in-band message path write to the same connection stream, so
        // image data and messages are interleaved on one stream.
        itsImageSender.setOutputStream(theConnection.getOutputStream());
        itsOutputStream = theConnection.getOutputStream();
    }

    /**
     * We need a reference to the object that can grab images from the 
     * screen to send over the network.
     * 
     * @param theImageGrabber The object that captures images.
     */
    public void setImageGrabber(IImageGrabber theImageGrabber) {
        itsImageGrabber = theImageGrabber;
    }

    /**
     * If there is an error with the connection, we should report it out
     * via this object.
     * 
     * @param theConnectionErrorListener Who to notify of connection errors.
     */
    public void setConnectionErrorListener(IMediaRelayConnectionErrorListener theConnectionErrorListener) {
        itsConnectionErrorListener = theConnectionErrorListener;
    }

    /**
     * Called to set the source of participants.
     * 
     * @param theParticipantsSource Source of participant objects.
     */
    public void setParticipantsSource(IScreenShareParticipantsSource theParticipantsSource) {
        itsParticipantsSource = theParticipantsSource;
    }

    /**
     * Sets the image feedback handler to use.
     * 
     * @param theImageFeedbackHandler Tracks the headers of sent images in order
     *                                to know when they have been received.
     */
    public void setImageFeedbackHandler(ImageFeedbackHandler theImageFeedbackHandler) {
        itsImageFeedbackHandler = theImageFeedbackHandler;
    }

    /**
     * Called to stop the sending thread.
     */
    public void stopRequested() {
        // These flags are read by the run loop without synchronization, so a stop or pause may
        // take effect a cycle late.
        itsIsStopRequested = true;
        // Reset so that isStopCompleted() stays false until the run loop has drained the message
        // queue after this request.
        itsStopCompleted = false;
    }

    /**
     * Called to pause the sending thread.
     */
    public void pauseRequested() {
        itsPausedRequested = true;
    }

    /**
     * Called to resume the sending thread.
     */
    public void resumeRequested() {
        itsPausedRequested = false;
    }

    /**
     * Indicates that a new participant joined so we need to send back a full screen.
     */
    public void joinRequested() {
        // Synchronized so that a join racing with updateImageControlVariables cannot lose the
        // full-screen request or start two threads.
        synchronized (this) {
            // Make sure the screen is sent in full as a viewer has 
            // recently joined the conversation.
            itsFullScreenRequested = true;

            // Start up the sending thread if it isn't running yet.
            if (itsIsSendingInProgress == false) {
                // Once set this flag is never cleared, so only the first join ever starts a
                // thread; later joins just request a full screen.
                itsIsSendingInProgress = true;
                start();
            }
        }
    }

    private void start() {
        Thread theThread = new Thread(this);
        theThread.setName("SharerSendThread");
        theThread.start();
    }

    /**
     * Called to change the image format type requested.
     * 
     * @param theIsFastestMode True if FastestMode is now preferable.
     */
    public void imageModeChangeRequested(boolean theIsFastestMode) {
        synchronized (this) {
            if (theIsFastestMode == true) {
                itsImageFormatTypeRequested = 1;
            } else {
                itsImageFormatTypeRequested = 0;
            }
        }
    }

    /**
     * Starts the image capture & send loop.
     */
    public void run() {
        try {
            // A stop only ends the loop between cycles, after the current capture, feedback wait
            // and throttle wait have finished.
            while (itsIsStopRequested == false) {
                // Perform a sleep cycle for as long as the thread is paused.
                if (itsPausedRequested == true) {
                    // While paused, nothing is sent, including queued messages and keep-alives.
                    Thread.sleep(500);
                    continue;
                }
                // Read before the capture so a pending full-screen or format change applies to
                // this cycle's image.
                boolean theIsFullScreenGrab = updateImageControlVariables();

                // Kick off a capture and send cycle
                long theCaptureAndSendStartTimeMs = System.currentTimeMillis();
                byte[] theHeader = captureAndSendImage(theIsFullScreenGrab);
                long theCaptureAndSendFinishTimeMs = System.currentTimeMillis();
                // Must run before the feedback wait so the image just sent counts toward the
                // in-flight limit.
                updateFeedbackTracker(theHeader);

                // Wait for the sharee's to-be-sent queues to empty
                waitUntilShareesReadyForNextImage();

                // Send one queued in band message per cycle
                if (itsInBandMessageSendingQueue.size() != 0) {
                    // Only one message per cycle, so a long queue is delayed by many capture
                    // cycles.
                    sendMessage();
                }

                // Handle any Throttling
                performThrottlingWait(theCaptureAndSendStartTimeMs, theCaptureAndSendFinishTimeMs);
            }
            // Flush any messages waiting to be sent
            while (itsInBandMessageSendingQueue.size() != 0) {
                // Queued messages are flushed once the loop ends on stop, before the stop is
                // reported as complete.
                sendMessage();
            }
            // If a flush send throws, this is never set and isStopCompleted() stays false.
            itsStopCompleted = true;
        } catch (Exception theException) {
            // Exceptions are expected when connections are closed. Ignore these errors
            // if the thread has already been stopped.
            if (itsIsStopRequested == false) {
                // Errors after a stop request are expected from closed connections and are
                // swallowed rather than reported.
                itsConnectionErrorListener.mediaRelayConnectionError(theException);
            }
        }
    }

    /**
     * After a capture and send has been performed, this method calculates
     * how long to wait for before performing the next screen capture and send.
     * 
     * The configuration values that control the behaviour of this method
     * are read through the PropertiesReader.
     * 
     * @param theCaptureAndSendStartTimeMs  When did this capture and send start?
     * @param theCaptureAndSendFinishTimeMs When did this capture and send finish?
     */
    private void performThrottlingWait(long theCaptureAndSendStartTimeMs, long theCaptureAndSendFinishTimeMs) {
        // The capture-and-send time and the feedback wait are measured separately so that time
        // spent waiting for viewers counts toward the throttle wait.
        long theTotalCaptureAndSendTimeMs = theCaptureAndSendFinishTimeMs - theCaptureAndSendStartTimeMs;
        long theTotalWaitForFeedbackInMs = System.currentTimeMillis() - theCaptureAndSendFinishTimeMs;

        // Read in the configuration parameters to use for this throttling wait calculation
        PropertiesReader theProperties = PropertiesReader.getInstance();
        float theCpuFactor = theProperties.getProperty("peldevik.screensharing.throttling.cpufactor", 0.5f);
        float theMaxFps = theProperties.getProperty("peldevik.screensharing.throttling.maxfps", 1.0f);

        // How long without throttling?
        long theThrottlingWaitTimeMs = 0;

        // Take into account the cpu time used for this
        long theCpuWaitTimeMs = (long) ((1 / (theCpuFactor)) * theTotalCaptureAndSendTimeMs - theTotalCaptureAndSendTimeMs);
        // The sleep is scaled by capture time; it does not cap the frame rate outright. With
        // maxfps 1.0 and 200ms of capture, the wait is 200ms.
        long theFpsMaxTimeMs = (long) (theTotalCaptureAndSendTimeMs / theMaxFps);

        // What time out is being used
        theThrottlingWaitTimeMs = Math.max(theCpuWaitTimeMs, theFpsMaxTimeMs);

        // Take into account the time already spent waiting for any delayed participants to catch up
        theThrottlingWaitTimeMs = Math.max(theThrottlingWaitTimeMs - theTotalWaitForFeedbackInMs, 0);

        kLogger.log(Level.FINEST, "Capture & Send:    " + theTotalCaptureAndSendTimeMs + "ms");
        kLogger.log(Level.FINEST, "Wait for feedback: " + theTotalWaitForFeedbackInMs + "ms");
        kLogger.log(Level.FINEST, "Throttling Wait:   " + theThrottlingWaitTimeMs + "ms");

        // Perform the throttling wait
        if (theThrottlingWaitTimeMs != 0) {
            try {
                // An interrupt merely cuts the wait short; the loop continues.
                Thread.sleep(theThrottlingWaitTimeMs);
            } catch (InterruptedException theEx) {
            }
        }
    }

    
    /**
     * Sends the next queued in band message.
     */
    private void sendMessage() throws IOException {
        // Send out the top message in the to-be-sent queue.
        String theMessage = (String) itsInBandMessageSendingQueue.remove(0);
        // Every message is tagged with the fixed connection id "sharer".
        InBandMessage theInBandMessage = new InBandMessage(new InBandMessageConnectionId("sharer"));
        theInBandMessage.sendMessage(theMessage, itsOutputStream);
        itsKeepAlive.dataSent();
    }

    /**
     * Called to capture and send an image.
     * 
     * @return  NULL if no image was sent, otherwise the header bytes.
     */
    private byte[] captureAndSendImage(boolean theIsFullScreenGrab) throws IOException {
        // Grab the image we'll be sending
        BufferedImage theImage = itsImageGrabber.grabImage();

        // The check is made before sending, so a keep-alive can make the sender emit an image even
        // if the screen has not changed.
        boolean theIsKeepAliveRequired = itsKeepAlive.isKeepAliveRequired();
        if (theIsKeepAliveRequired == true) {
            kLogger.info("No changes for a while, sending keep-alive");
        }
        byte[] theHeader = null;
        if (theImage != null) {
            // Send it out.
            theHeader = itsImageSender.sendImageIfNeeded(theImage, theIsFullScreenGrab, theIsKeepAliveRequired);

            // Notify the keep-alive mechanism that we've sent some data
            if (theHeader != null) {
                itsKeepAlive.dataSent();
            }
        }

        return theHeader;
    }

    /**
     * The feedback tracker tracks whether images have made it to the sharees,
     * allows images to be throttled if the sharees are lagging behind. If an image
     * is sent then the feedback tracker needs to start tracking any feedback
     * associated with that image.
     * 
     * @param theHeader  The header for the image that has been sent (NULL if no image was
     *                   sent).
     */
    private void updateFeedbackTracker(byte[] theHeader) {
        if (theHeader == null) {
            return;
        }

        // Notify the feedback handler of the send header
        int theNumberOfParticipants = itsParticipantsSource.getNumberOfParticipants();
        // The number of participants taken now is how many receipts this header needs; anyone who
        // joins later is not counted.
        itsImageFeedbackHandler.addSentScreenShareHeader(theHeader, theNumberOfParticipants);
    }

    /**
     * Applies any pending full screen or image format requests.
     * 
     * @return True if we're taking a full screen capture.
     */
    private boolean updateImageControlVariables() {
        synchronized (this) {
            boolean theIsFullScreenGrab = false;

            // Update whether we're sending a full screen or partial diffs.
            if (itsFullScreenRequested == true) {
                theIsFullScreenGrab = true;
                // Cleared under the lock, so a join arriving after this point is honoured next
                // cycle.
                itsFullScreenRequested = false;
            }

            // Does the image need to change?
            if (isValidRequestedImageTypeForConversation() == true) {
                if (itsImageSender.getImageFormat() != itsImageFormatTypeRequested) {
                    // A format change forces a full screen, presumably because earlier deltas were
                    // in the old format. If the protocol forbids the requested format, the current
                    // format stays.
                    itsImageSender.setImageFormat(itsImageFormatTypeRequested);
                    theIsFullScreenGrab = true;
                }
            }
            return theIsFullScreenGrab;
        }
    }

    /**
     * Checks whether the requested image format may be used with the protocol
     * level of this conversation.
     * 
     * @return True if the image format being used is valid for the current protocol level.
     */
    private boolean isValidRequestedImageTypeForConversation() {
        // Format 0 is always valid!
        if (0 == itsImageFormatTypeRequested) {
            return true;
        }
        // If only 24bit RGB PNG is supported then the other image type is invalid!
        if (itsProtocolLevel.isOnly24bitRgbPngSupported()) {
            return false;
        }

        return true;
    }

    private void waitUntilShareesReadyForNextImage() throws InterruptedException {
        // Sleeps in 10ms steps until feedback arrives. No timeout exists here; it relies on the
        // handler expiring old headers or disabling throttling.
        if (true == itsIsWaitForShareeFeedback) {
            // Flow control the image send operations. Wait until all Sharees are
            // at or below the number of images we're allowed to be in-transmission
            // across the whole network.
            while (itsImageFeedbackHandler.isShareeReadyForANewImage() == false) {
                // Wait a short while before rechecking the queue
                Thread.sleep(10);
            }
        }
    }

    /**
     * Used to determine if the fastest image format is requested or not.
     * 
     * @return True if in fastest screen sharing mode.
     */
    public boolean isFastestScreenSharingMode() {
        // Reports the requested format, which may differ from the format in use if the protocol
        // rejected it.
        return (1 == itsImageFormatTypeRequested);
    }

    /**
     * Used to determine if the sending thread is paused or not.
     * 
     * @return True if sending images is paused.
     */
    public boolean isScreenSharingPaused() {
        return itsPausedRequested;
    }

    /**
     * Adds a message to the message sending queue so that it can be sent
     * over to the remote machine.
     * 
     * @param theMessage The message to send
     */
    public void sendInBandMessage(String theMessage) {
        itsInBandMessageSendingQueue.add(theMessage);
    }

    /**
     * Used to find out when the stop process has completed.
     * 
     * @return True when the sending thread has stopped.
     */
    public boolean isStopCompleted() {
        return itsStopCompleted;
    }
}
