package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.model.IUserScreenSharingProfile;

import java.io.OutputStream;

/**
 * Common control state for the sharer send threads; the flags are written by callers and read by
 * the send loop.
 */
public abstract class SharerSendThread implements Runnable {
    /**
     * Flags Sender Controls
     */
    protected boolean itsIsStopRequested = false;
    //When the sharing is paused, reject image send requests only (not keep-alive pings)
    protected boolean itsPausedRequested = false;
    private boolean itsIsSendingInProgress = false;
    protected boolean itsStopCompleted;


    /*
     * Utilities for KeepAlive and the sharer's CPU throttling.
     */
    protected final KeepAlive itsKeepAlive = new KeepAlive();
    protected ShareThrottle itsThrottle = new ShareThrottle();

    /*
     * Object references that this class needs
     */
    protected IUserScreenSharingProfile itsUserProfile;
    protected OutputStream itsOutputStream;
    protected IMediaRelayConnectionErrorListener itsConnectionErrorListener;


    protected String itsThreadName;


    public void setUserScreenSharingProfile(
            IUserScreenSharingProfile userScreenSharingProfile) {
        this.itsUserProfile = userScreenSharingProfile;
    }

    public void setConnectionErrorListener(
            IMediaRelayConnectionErrorListener connectionErrorListener) {
        this.itsConnectionErrorListener = connectionErrorListener;
    }

    /**
     * Set the connection object to write to
     *
     * @param mediaRelayConnection
     */
    public void setConnection(MediaRelayConnection mediaRelayConnection) {
        this.itsOutputStream = mediaRelayConnection.getOutputStream();
    }

    public void pauseRequested() {
        itsPausedRequested = true;
    }

    public void resumeRequested() {
        itsPausedRequested = false;
    }

    /**
     * Clears itsStopCompleted so that isStopCompleted() stays false until run() has sent its
     * queued messages and set it again.
     */
    public void stopRequested() {
        itsIsStopRequested = true;
        itsStopCompleted = false;
    }

    /**
     * Returns true if the current thread has stopped all its execution, and it can be safely closed.
     *
     * @return
     */
    public boolean isStopCompleted() {
        return itsStopCompleted;
    }

    /**
     * A participant has just joined: perform sender-specific actions
     */
    public void joinRequested() {
        start();
    }

    protected void start() {
        synchronized (this) {
            // Guards against starting a second send thread on repeated joins; the flag is never
            // cleared, so once the loop ends start() does nothing.
            if (!itsIsSendingInProgress) {
                itsIsSendingInProgress = true;
                Thread t = new Thread(this);
                t.setName(itsThreadName);  //something meaningful
                t.start();
            }
        }
    }

    protected void performThrottlingWait() {
        long timeToWaitMillis = itsThrottle.calculateSleepTimeInMs();

        // A zero result means the throttle wants no pause before the next frame.
        if (timeToWaitMillis != 0) {
            // wait without holding on to any locks and interruptable
            interruptableWait (timeToWaitMillis);
        }
    }

    /**
     * Wait for a given period of time, interruptable way. This methods never throws
     * InterruptedException.
     * The thread will not hold any locks while waiting.
     * @param timeToWaitInMs wait as close as possible to this time. It may end sooner if this thread
     *        gets interrupted.
     */
    protected void interruptableWait(long timeToWaitInMs)
    {
        try {
            Thread.sleep(timeToWaitInMs);
        }
        catch (InterruptedException e) {
            //Don't care: someone just interrupt: this is not a problem.
            // We check whether we have been stopped or not in the run() loop.
        }
    }

}
