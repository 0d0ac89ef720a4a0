package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.client.comms.mediarelay.sharer.ISharerEventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

/**
 * Periodically reads how long the viewer is taking to display images and
 * notifies the sharer event handler with this information.
 */
public class FeedbackNotifier implements ActionListener {
    /**
     *  Period in milliseconds at which the Swing Timer is fired.
     */
    private static final int kFeedbackNotificationPeriodMsecs = 1000;

    /**
     * Event handler that can deliver timing information to the user. 
     */
    private ISharerEventHandler itsSharerEventHandler;

    /**
     * Swing timer used to drive the periodic notification of viewer is behind time.
     */
    private Timer itsTimer;

    /**
     * Calculates the time viewer is behind any information.
     */
    private ImageFeedbackHandler itsImageFeedbackHandler;

    /**
     * Constructor.
     */
    public FeedbackNotifier() {
    }

    /**
     * Set the object that we'll signal on.
     * 
     * @param theSharerEventHandler Who do we notify with the information?
     */
    public void setSharerEventHandler(ISharerEventHandler theSharerEventHandler) {
        itsSharerEventHandler = theSharerEventHandler;
    }

    /**
     * Sets the object that knows how long participants are
     * behind the sharer.
     * 
     * @param theImageFeedbackHandler Calculates how long viewers are behind the sharer.
     */
    public void setImageFeedbackHandler(ImageFeedbackHandler theImageFeedbackHandler) {
        itsImageFeedbackHandler = theImageFeedbackHandler;
    }

    /**
     * Start the periodic feedback timings.
     */
    public void start() {
        // A new Timer is created on every start, so calling start twice without stop leaves the
        // first timer running. Callbacks run on the Swing event thread.
        itsTimer = new Timer(kFeedbackNotificationPeriodMsecs, this);
        itsTimer.start();
    }

    /**
     * Stops the feedback notifications.
     */
    public void stop() {
        if (itsTimer != null) {
            itsTimer.stop();
        }
    }

    /**
     * Called when the timer is fired.
     * 
     * @param theEvent More information on the timer firing.
     */
    public void actionPerformed(ActionEvent theEvent) {
        // The value can be -1 (no feedback yet) or -2 (throttling disabled), and both are passed
        // on unchanged to the handler.
        int theMsecsBehind = (int) itsImageFeedbackHandler.getViewerBehindTimeInMs();

        itsSharerEventHandler.receiverFeedback(theMsecsBehind);
    }
}
