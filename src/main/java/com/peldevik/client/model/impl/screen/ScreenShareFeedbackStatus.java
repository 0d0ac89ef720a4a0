package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharer.feedback.ScreenShareStatus;

public abstract class ScreenShareFeedbackStatus {

	protected ScreenShareStatus itsScreenShareStatus = new ScreenShareStatus();

	public ScreenShareStatus getScreenShareStatus() {
		return itsScreenShareStatus;
	}
	
	/**
	 * Return the number of sharees whose responses are more than 10 seconds
	 * (or the expected feedback time, if longer) behind the sharer.
	 */
	public long getNumberOfSlowViewers() {
		// The threshold is the larger of 10000 ms and the expected feedback time. For example, an
		// expected time of 15000 gives 15000, and 4000 gives 10000.
		return getNumberOfViewersBehindByMoreThan(
				Math.max(10000L, itsScreenShareStatus.getExpectedFeedbackTimeInMs()));
	}
	
	protected abstract long getNumberOfViewersBehindByMoreThan(final long timeInMs);
	
	/**
	 * Return the number of sharees whose responses are more than 60 seconds
	 * (or twice the expected feedback time, if longer) behind the sharer.
	 */
	public long getNumberOfVerySlowViewers() {
		// The threshold is the larger of 60000 ms and twice the expected feedback time. For
		// example, an expected time of 40000 gives 80000, and 20000 gives 60000.
		return getNumberOfViewersBehindByMoreThan(
				Math.max(60000L, itsScreenShareStatus.getExpectedFeedbackTimeInMs() * 2));
	}

}
