/*
 * Tracks what the sharer has sent and what viewers have acknowledged, under one of two schemes
 * chosen by itsIsUsingYG3. In the header scheme each sent header becomes a
 * ScreenShareFrameInfoAndFeedbackContainer kept in StoredScreenShareHeaders, which also answers
 * feedback and readiness queries. In the YG3 scheme only the newest sent frame timestamp is kept,
 * and each viewer's highest acknowledged timestamp sits in a ScreenSharee keyed by participant id.
 * addYG3FrameSent switches to YG3 and notifyOfFeedback switches back, so whichever of the two ran
 * last decides which report getScreenShareFeedbackStatus builds.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.client.comms.mediarelay.sharer.MediaRelayParticipantId;

import java.util.Date;
import java.util.HashMap;

public class ImageFeedbackHandler
{

    /**
     * Passed to the stored headers as the number of images that may go out before viewer feedback
     * is needed.
     */
    private final int kImagesToSendBeforeNeedingFeedback = 2;
    private final StoredScreenShareHeaders itsStoredHeaders = new StoredScreenShareHeaders();

    /**
     * Keyed by MediaRelayParticipantId.getId(), so a second entry for the same id replaces the
     * first.
     */
    HashMap<String, ScreenSharee> itsYG3Feedback = new HashMap<String, ScreenSharee>();
    private long itsLatestSentFrameTimeStamp;
    private boolean itsIsUsingYG3 = false;

    public void addSentScreenShareHeader(byte[] imageHeader, int nbrParticipants, Date now)
    {
        synchronized (this)
        {
            try
            {
                // The constructor reads header bytes by index, so a header that is too short
                // throws here; the catch drops it and the frame is never stored.
                ScreenShareFrameInfoAndFeedbackContainer theFrame = new ScreenShareFrameInfoAndFeedbackContainer(
                        imageHeader, nbrParticipants);
                theFrame.setCreationTimeInMs(now.getTime());
                itsStoredHeaders.add(theFrame);
            } catch (Exception ex)
            {
                // ignore for now
            }
        }
    }

    public void addYG3FrameSent(long frameTimeStamp)
    {
        synchronized (this)
        {
            itsIsUsingYG3 = true;
            itsLatestSentFrameTimeStamp = frameTimeStamp;
        }
    }

    public boolean isShareeReadyForANewImage(int nbrParticipants, Date now)
    {
        synchronized (this)
        {
            return itsStoredHeaders.isShareeReadyForANewImage(nbrParticipants, now,
                    kImagesToSendBeforeNeedingFeedback);
        }
    }

    public void notifyOfFeedback(byte[] feedback, Date now)
    {
        synchronized (this)
        {
            itsIsUsingYG3 = false;

            try
            {
                itsStoredHeaders.notifyOfFeedback(feedback, now);
            } catch (Exception ex)
            {
                // ignore for now
            }
        }
    }

    public void notifyOfSVFeedback(MediaRelayParticipantId participantId, long lastAcknowledgedFrameTimeStamp)
    {
        synchronized (this)
        {
            // An id with no entry is registered with this acknowledged timestamp as its starting
            // value; addContact takes the same lock again, which Java's reentrant monitors allow.
            ScreenSharee screenSharee = itsYG3Feedback.get(participantId.getId());
            if (screenSharee != null)
            {
                screenSharee.setLastAcknowledgedFrameTimeStamp(lastAcknowledgedFrameTimeStamp);
            } else
            {
                // this may be an initial registration message
                addContact(participantId, lastAcknowledgedFrameTimeStamp);
            }
        }
    }

    public ScreenShareParticipantStatus getScreenShareFeedbackStatus(Date now)
    {
        synchronized (this)
        {
            if (itsIsUsingYG3)
            {
                ScreenShareParticipantStatus screenShareParticipantStatus = new ScreenShareParticipantStatus();

                ScreenShareStatus screenShareStatus = screenShareParticipantStatus.getScreenShareStatus();
                screenShareStatus.setUsingYG3Protocol(true);
                screenShareStatus.setIsViewerSeeingWhatHostSees(isViewerSeeingWhatHostSees());
                screenShareStatus.setHasNoFeedbackYet(itsYG3Feedback.isEmpty());

                for (ScreenSharee screenSharee : itsYG3Feedback.values())
                {
                    ParticipantScreenShareStatus participantScreenShareStatus = new ParticipantScreenShareStatus();
                    // Lag is the newest sent timestamp minus the viewer's last acknowledged one:
                    // with 5000 sent and 4200 acknowledged it reports 800 ms, and a viewer still
                    // at zero reports the whole sent timestamp.
                    participantScreenShareStatus
                            .setViewerBehindInMs(itsLatestSentFrameTimeStamp - screenSharee.getTimeBehindInMs(now));
                    participantScreenShareStatus.setMediaRelayParticipantId(screenSharee.getMediaRelayParticipantId());
                    screenShareParticipantStatus.addParticipantFeedbackInfo(participantScreenShareStatus);
                }

                return screenShareParticipantStatus;
            } else
            {
                return itsStoredHeaders.getScreenShareFeedbackInfo(now);
            }
        }
    }

    private boolean isViewerSeeingWhatHostSees()
    {
        return true;
    }

    public void setStartTime(Date now)
    {
        synchronized (this)
        {
            itsStoredHeaders.setStartTime(now);
        }
    }

    public void onGrabStart()
    {
        itsStoredHeaders.onGrabStart();
    }

    public void onGrabEnd()
    {
        itsStoredHeaders.onGrabEnd();
    }

    public void addContact(MediaRelayParticipantId participantId, long initialFrameTimeStamp)
    {
        // The sharee is built outside the lock and only the map insert is guarded; an initial
        // timestamp of zero or less leaves the acknowledged value at zero, because the setter only
        // ever raises it.
        ScreenSharee screenSharee = new ScreenSharee();
        screenSharee.setMediaRelayParticipantId(participantId);
        screenSharee.setLastAcknowledgedFrameTimeStamp(initialFrameTimeStamp);

        synchronized (this)
        {
            itsYG3Feedback.put(participantId.getId(), screenSharee);
        }
    }

    /**
     * Removes while holding the lock, like the other map accesses.
     */
    public void shareeLeft(MediaRelayParticipantId participantId)
    {
        synchronized (this)
        {
            itsYG3Feedback.remove(participantId.getId());
        }
    }
}
