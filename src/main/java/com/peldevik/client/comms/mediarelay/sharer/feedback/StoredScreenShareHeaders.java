/*
 * Tracks sent screen-share frames until viewers answer them, and turns that record into status for
 * the sharer. add() numbers each frame, adds its size to the running totals and the minute buffer,
 * and queues it in add order; notifyOfFeedback and notifyOfSVFeedback attach response times to
 * queued frames. updateInternalData runs on every add, readiness check and feedback, and drops
 * frames that enough viewers have answered along with any frames created before them.
 * getScreenShareFeedbackInfo reads this state to report per-viewer lag, totals and an HTML
 * summary, and setStartTime must be called before it. onGrabStart and onGrabEnd mark a screen grab
 * in progress.
 */
package com.peldevik.client.comms.mediarelay.sharer.feedback;

import com.peldevik.common.logging.PeldevikLogger;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.logging.Logger;

// TODO - add javadocs (like those on ScreenShareHeaderMinuteBuffer)
public class StoredScreenShareHeaders {
	private Logger kLogger = PeldevikLogger.getLogger();
	
	/**
	 * Frames still waiting for feedback, in add order; index 0 is read as the oldest outstanding
	 * frame.
	 */
	private final List<ScreenShareFrameInfoAndFeedbackContainer> itsStoredHeaders = new ArrayList<ScreenShareFrameInfoAndFeedbackContainer>();
	private Date itsStartTime;
	
	/**
	 * Running totals over every frame ever added; completed frames leaving the queue do not reduce
	 * them.
	 */
	private long itsTotalBytesSent = 0;
	private long itsTotalFramesSent = 0;
	private final ScreenShareHeaderMinuteBuffer itsMinuteBuffer = new ScreenShareHeaderMinuteBuffer();
	/**
	 * Participant count of the most recently added frame; it is used as the current count when
	 * feedback arrives and when the queue is empty.
	 */
	private int itsLastNumberOfParticipants;
    /**
     * Turns false on the first feedback call, even if that feedback matches no queued frame.
     */
    private boolean itsHasNoFeedbackYet = true;
	/**
	 * Next frame number to hand out; numbering starts at 0 and rises by one per add().
	 */
	private int itsFrameCount = 0;
	
	/**
	 * Most recent frame removed as answered; frames created before it are purged, and it feeds the
	 * first block of the debug text.
	 */
	private ScreenShareFrameInfoAndFeedbackContainer itsLastCompletedScreenShareHeader = null;
	private boolean itsIsVerboseScreenShareLoggingEnabled = false;

    /**
     * Non-null only while a grab started by onGrabStart has not been ended by onGrabEnd or by a
     * following add().
     */
    private Date itsLastGrabTime;
    private static final long kTimeOfNormalScreenGrabInMs = 250;

    public void add(ScreenShareFrameInfoAndFeedbackContainer theContainer) {
        // Purging runs before the new frame is queued, using the new frame's participant count as
        // the current count.
        updateInternalData(theContainer.getOriginalNumberOfParticipants());

		theContainer.setFrameNumber(itsFrameCount++);
		
		if (itsIsVerboseScreenShareLoggingEnabled) {
			kLogger.finest("Feedback ADD " + theContainer.toString());
		}
		itsStoredHeaders.add(theContainer);

		resetLastGrabTime();
		// The feedback value is counted as bytes here and in the expected-time sums.
		itsTotalBytesSent += theContainer.getFeedbackValue();
		itsTotalFramesSent += 1;
        itsMinuteBuffer.add(theContainer);
		itsLastNumberOfParticipants = theContainer.getOriginalNumberOfParticipants();
	}
	
	
	// TODO - This method should probably be in a different class...
	public ScreenShareParticipantStatus getScreenShareFeedbackInfo(Date theDate) {
        ScreenShareParticipantStatus aScreenShareParticipantStatus = new ScreenShareParticipantStatus();

        //*******************
        //Set local fields
        //*******************

        aScreenShareParticipantStatus.getScreenShareStatus().setHasNoFeedbackYet(itsHasNoFeedbackYet);
        // Throws NullPointerException if setStartTime was never called, since itsStartTime is
        // dereferenced.
        aScreenShareParticipantStatus.getScreenShareStatus().setScreenShareDurationInMs(theDate.getTime() - itsStartTime.getTime());
        aScreenShareParticipantStatus.getScreenShareStatus().setTotalBytesSent(itsTotalBytesSent);
        aScreenShareParticipantStatus.getScreenShareStatus().setTotalFramesSent(itsTotalFramesSent);
        // The minute buffer is moved to theDate first, so the two per-minute counts cover the
        // minute ending at theDate.
        itsMinuteBuffer.updateAtTime(theDate);
        aScreenShareParticipantStatus.getScreenShareStatus().setBytesSentInLastMinute(itsMinuteBuffer.getBytesSentInLastMinute());
        aScreenShareParticipantStatus.getScreenShareStatus().setFramesSentInLastMinute(itsMinuteBuffer.getFramesSentInLastMinute());

        // Set viewer behind
        if (itsStoredHeaders.isEmpty()) {
        	// No headers outstanding

        	int aNumberOfParticipants = getLastNumberOfParticipants();
        	// With nothing outstanding, every viewer is reported as 0 ms behind, using the last
        	// participant count.
        	for (int i = 0; i < aNumberOfParticipants; i++) {
        		ParticipantScreenShareStatus aParticipantScreenShareStatus = new ParticipantScreenShareStatus();

        		aParticipantScreenShareStatus.setViewerBehindInMs(0);

        		aScreenShareParticipantStatus.addParticipantFeedbackInfo(aParticipantScreenShareStatus);
        	}
        } else {
        	ScreenShareFrameInfoAndFeedbackContainer anOldestUnreceviedFeedback = itsStoredHeaders.get(0);
        	// For example, a 16000-byte oldest frame gives 16000 * 8 / 128 = 1000 ms plus 5000, so
        	// 6000 ms.
        	long anExpectedTimeInMs = calculateExpectedFeedbackTimeInMs(anOldestUnreceviedFeedback.getFeedbackValue());

        	aScreenShareParticipantStatus.getScreenShareStatus().setExpectedFeedbackTimeInMs(anExpectedTimeInMs);

        	// Viewer i is matched to the i-th feedback time, so positions follow answer order
        	// rather than a fixed viewer identity.
        	for (int i = 0; i < anOldestUnreceviedFeedback.getOriginalNumberOfParticipants(); i++) {
        		ParticipantScreenShareStatus aParticipantScreenShareStatus = new ParticipantScreenShareStatus();

        		List<Date> aFeedbackTimes = anOldestUnreceviedFeedback.getFeedbackTimes();

        		if (i < aFeedbackTimes.size()) {
        			// For example, a frame created at 10000 ms with one answer at 11500 ms reports
        			// 1500 ms for the first viewer; a second viewer with no answer yet, asked at
        			// 13000 ms, reports 3000 ms through the else branch.
        			long aViewerBehindInMs = aFeedbackTimes.get(i).getTime() - anOldestUnreceviedFeedback.getCreationTimeInMs();

        			aParticipantScreenShareStatus.setViewerBehindInMs(aViewerBehindInMs);
        		} else {
        			aParticipantScreenShareStatus.setViewerBehindInMs(theDate.getTime() - anOldestUnreceviedFeedback.getCreationTimeInMs());
        		}

        		aScreenShareParticipantStatus.addParticipantFeedbackInfo(aParticipantScreenShareStatus);
        	}
        }

        //**********************
        // Debug screen share info
        //**********************

        aScreenShareParticipantStatus.getScreenShareStatus().setDebugInfo(createDebugInfo());

        aScreenShareParticipantStatus.getScreenShareStatus().setNumberOfHeadersStored(itsStoredHeaders.size());

        aScreenShareParticipantStatus.getScreenShareStatus().setIsViewerSeeingWhatHostSees(isViewerSeeingWhatHostSees());

        // Always false in this class.
        aScreenShareParticipantStatus.getScreenShareStatus().setUsingYG3Protocol(false);

        return aScreenShareParticipantStatus;
    }


    /**
     * Decides whether viewers are keeping up: a grab open longer than 250 ms gives false;
     * otherwise an empty queue gives true only once any feedback has arrived, and a non-empty
     * queue gives true only while its summed feedback values stay below 384 * 128 (49152).
     */
    private boolean isViewerSeeingWhatHostSees() {
        // if host is screen sharing and the images sent are late,
        // to us it seems that viewer is not seeing what we send
        // since we can't really know if the current screen is the same
        // on screen share, we'll just think if the images have been received OK, then they are still seeing what we send

        if (itsLastGrabTime != null) {
            long anElapsedTimeInMs = System.currentTimeMillis() - itsLastGrabTime.getTime();
            if (anElapsedTimeInMs > kTimeOfNormalScreenGrabInMs) {
                // ok, screen grabs are being inserted right now and have been for a while
                // so we think he's out of sync
                return false;
            }
        }


        if (itsStoredHeaders.isEmpty()) {
            return !itsHasNoFeedbackYet;
        } else {
            long aTime = 0;
            // Despite the name aTime, this sums the queued frames' feedback values, not durations.
            for (ScreenShareFrameInfoAndFeedbackContainer aContainer : itsStoredHeaders) {
                aTime += aContainer.getFeedbackValue();
            }

            if (aTime < 384 * 128) {
                return true;
            }
            return false;
        }
    }


    /**
     * Static, so the debug text and status use the same rule; integer truncation happens after the
     * division, before the 5000 ms is added.
     */
    public static long calculateExpectedFeedbackTimeInMs(long theNumberOfBytes) {
        return (long) (theNumberOfBytes * 8.0 / 128.0) + 5 * 1000;  // 5 seconds + transfer time at 128 bits per ms
    }


    /**
     * Builds HTML lines joined by <br>: the last answered frame lists only the viewers who
     * answered, while each queued frame lists every original participant and marks those without
     * an answer as waiting.
     */
    private String createDebugInfo() {
		StringBuffer aDebugInfo = new StringBuffer("<html>");
        // New formatters are made on each call, as SimpleDateFormat and DecimalFormat keep
        // internal state.
        DateFormat aSimpleDate = new SimpleDateFormat("HH:mm:ss");
        NumberFormat aZoomFormat = new DecimalFormat("0.0");

        ScreenShareFrameInfoAndFeedbackContainer aLastCompletedContainer = itsLastCompletedScreenShareHeader;
        if (aLastCompletedContainer != null) {
            long aLastFeedbackFrameInBytes = aLastCompletedContainer.getFeedbackValue();
            long anExpectedInMs = calculateExpectedFeedbackTimeInMs(aLastFeedbackFrameInBytes);

            String anExpectedInS = aZoomFormat.format((double) anExpectedInMs / 1000);

            aDebugInfo.append("Frame " + aLastCompletedContainer.getFrameNumber());
            aDebugInfo.append(" (" + aLastFeedbackFrameInBytes + " bytes, expect " + anExpectedInS + "s)");
            aDebugInfo.append(" sent at " + aSimpleDate.format(new Date(aLastCompletedContainer.getCreationTimeInMs())) + ".<br>");
            List<Date> aFrameFeedback = aLastCompletedContainer.getFeedbackTimes();
            for (int i = 0; i < aFrameFeedback.size(); i++) {
                double aWaitTimeInS = (double) (aFrameFeedback.get(i).getTime() - aLastCompletedContainer.getCreationTimeInMs()) / 1000;
                aDebugInfo.append("   Viewer " + (i + 1) + " responded after " + aZoomFormat.format(aWaitTimeInS) + " seconds.<br>");
            }
        }

        for (ScreenShareFrameInfoAndFeedbackContainer aContainer : itsStoredHeaders) {
            long aFrameInBytes = aContainer.getFeedbackValue();
            long anExpectedInMs = calculateExpectedFeedbackTimeInMs(aFrameInBytes);

            String anExpectedInS = aZoomFormat.format((double) anExpectedInMs / 1000);

            aDebugInfo.append("Frame " + aContainer.getFrameNumber());
            aDebugInfo.append(" (" + aFrameInBytes + " bytes, expect " + anExpectedInS + "s)");
            aDebugInfo.append(" sent at " + aSimpleDate.format(new Date(aContainer.getCreationTimeInMs())) + ".<br>");

            List<Date> aFrameFeedback = aContainer.getFeedbackTimes();
            int aNumParticipants = aContainer.getOriginalNumberOfParticipants();
            for (int i = 0; i < aNumParticipants; i++) {
                if (i < aFrameFeedback.size()) {
                    double aWaitTimeInS = (double) (aFrameFeedback.get(i).getTime() - aContainer.getCreationTimeInMs()) / 1000;
                    aDebugInfo.append("   Viewer " + (i + 1) + " responded after " + aZoomFormat.format(aWaitTimeInS) + " seconds.<br>");
                } else {
                    aDebugInfo.append("   Viewer " + (i + 1) + " waiting for response...<br>");
                }
            }
        }
		aDebugInfo.append("</html>");

		return aDebugInfo.toString();
	}

    
    private int getLastNumberOfParticipants() {
		return itsLastNumberOfParticipants;
	}


	/**
	 * Purges answered frames with the caller's participant count, then reports ready only while
	 * fewer than the given maximum remain queued; a maximum of 0 or less always gives false.
	 */
	public boolean isShareeReadyForANewImage(int theNumberOfParticipants, Date theDate, int theMaximumNumberOfHeadersToStore) {
		// This is also where we get rid of old images
		updateInternalData(theNumberOfParticipants);
		
		return itsStoredHeaders.size() < theMaximumNumberOfHeadersToStore;
	}

    /**
     * A frame counts as answered once its feedback count reaches either its original participant
     * count or the current count, so frames sent before viewers left do not wait for viewers who
     * are gone.
     */
    private void updateInternalData(int theNumberOfParticipants) {
        // Find all headers that have something below the number of participants
        // Some headers may have had additional viewers join
        List<ScreenShareFrameInfoAndFeedbackContainer> aContainersToCompact = new ArrayList<ScreenShareFrameInfoAndFeedbackContainer>();
        for (ScreenShareFrameInfoAndFeedbackContainer aContainer : itsStoredHeaders) {
            int anOriginalNumberOfParticipants = aContainer.getOriginalNumberOfParticipants();
            int aFeedbackCount = aContainer.getFeedbackCount();

            if (aFeedbackCount >= anOriginalNumberOfParticipants || aFeedbackCount >= theNumberOfParticipants) {
                // When several frames complete in one pass, the last one in queue order is kept.
                itsLastCompletedScreenShareHeader = aContainer;
                aContainersToCompact.add(aContainer);
            }
        }

        if (!aContainersToCompact.isEmpty()) {
            itsStoredHeaders.removeAll(aContainersToCompact);
        }

        clearAnyFrameInfoThatWillNeverFeedback();
    }


    /**
     * Drops queued frames created strictly before the last answered frame; for example, if frames
     * 3, 4 and 5 are queued and 4 completes, 3 is removed here even without its feedback.
     */
    private void clearAnyFrameInfoThatWillNeverFeedback() {
        if (itsLastCompletedScreenShareHeader != null) {
            List<ScreenShareFrameInfoAndFeedbackContainer> aContainersToRemove = new ArrayList<ScreenShareFrameInfoAndFeedbackContainer>();

            for (ScreenShareFrameInfoAndFeedbackContainer aContainer : itsStoredHeaders) {
                if (itsLastCompletedScreenShareHeader.getCreationTimeInMs() > aContainer.getCreationTimeInMs()) {
                    aContainersToRemove.add(aContainer);
                }
            }

            if (!aContainersToRemove.isEmpty()) {
                itsStoredHeaders.removeAll(aContainersToRemove);
            }
        }
    }


    /**
     * Marks only the first queued frame whose header bytes match, then purges again so a frame
     * this answer completes leaves at once.
     */
    public void notifyOfFeedback(byte[] theFeedbackBytes, Date theDate) {
        updateInternalData(itsLastNumberOfParticipants);    //in case number of participants decreased

        String aHeader = ScreenShareFrameInfoAndFeedbackContainer.printBytesToString(theFeedbackBytes);

        if (itsIsVerboseScreenShareLoggingEnabled) {
			kLogger.finest("Feedback REMOVE " + aHeader);
		}
        itsHasNoFeedbackYet = false;

		for (ScreenShareFrameInfoAndFeedbackContainer aContainer : itsStoredHeaders) {
			if (aContainer.hasMatchingBytes(theFeedbackBytes)) {
				aContainer.addFeedbackAt(theDate);
                break;
            }
		}

        updateInternalData(itsLastNumberOfParticipants);  //this is a fastpath for clearing the items this feedback was in charge of. it's not necessary, as we do this regularly every add()
    }


    /**
     * Unlike notifyOfFeedback, one answer here marks every queued frame that is the same as or
     * earlier than the given bytes.
     */
    public void notifyOfSVFeedback(byte[] theFeedbackBytes, Date theDate) {
        updateInternalData(itsLastNumberOfParticipants);    //in case number of participants decreased

        String aHeader = ScreenShareFrameInfoAndFeedbackContainer.printBytesToString(theFeedbackBytes);

        if (itsIsVerboseScreenShareLoggingEnabled) {
			kLogger.finest("Feedback REMOVE " + aHeader);
		}
        itsHasNoFeedbackYet = false;

		for (ScreenShareFrameInfoAndFeedbackContainer aContainer : itsStoredHeaders) {
			if (aContainer.isSameOrEarlierThan(theFeedbackBytes)) {
				aContainer.addFeedbackAt(theDate);
			}
		}

        updateInternalData(itsLastNumberOfParticipants);  //this is a fastpath for clearing the items this feedback was in charge of. it's not necessary, as we do this regularly every add()
    }


    public void setStartTime(Date theStartTime) {
		itsStartTime = theStartTime;
	}


    /**
     * Stamped with the wall clock, which isViewerSeeingWhatHostSees compares against
     * System.currentTimeMillis().
     */
    public void onGrabStart() {
        itsLastGrabTime = new Date();
    }


    public void onGrabEnd() {
        resetLastGrabTime();
    }


    private void resetLastGrabTime() {
        itsLastGrabTime = null;
    }
    
}
