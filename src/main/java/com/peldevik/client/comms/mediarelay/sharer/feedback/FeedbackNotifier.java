/*
 * Polls an ImageFeedbackHandler once a second on a Swing timer and passes the
 * ScreenShareParticipantStatus it returns to the ISharerEventHandler through receiverFeedback.
 * Both setters must be called before start, because each tick uses both handlers; stop halts the
 * timer and does nothing if start was never called.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.client.comms.mediarelay.sharer.ISharerEventHandler;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Date;

import javax.swing.Timer;

public class FeedbackNotifier implements ActionListener
{
    private final static int kFeedbackNotificationPeriodMsecs = 1000;
    private Timer itsTimer;
    private ISharerEventHandler itsSharerEventHandler;
    private ImageFeedbackHandler itsImageFeedbackHandler;

    public void setSharerEventHandler(ISharerEventHandler sharerEventHandler)
    {
        itsSharerEventHandler = sharerEventHandler;
    }

    public void setImageFeedbackHandler(ImageFeedbackHandler imageFeedbackHandler)
    {
        itsImageFeedbackHandler = imageFeedbackHandler;
    }

    public void start()
    {
        // Swing timers fire on the event dispatch thread, so actionPerformed and the handler's
        // receiverFeedback run on that thread.
        itsTimer = new Timer(kFeedbackNotificationPeriodMsecs, this);
        itsTimer.start();
    }

    public void stop()
    {
        if (itsTimer != null)
        {
            itsTimer.stop();
        }
    }

    public void actionPerformed(ActionEvent anActionEvent)
    {
        ScreenShareParticipantStatus screenShareFeedbackStatus = itsImageFeedbackHandler.getScreenShareFeedbackStatus(new Date());
        itsSharerEventHandler.receiverFeedback(screenShareFeedbackStatus);
    }
}
