/*
 * Decides when a keep-group-active should be sent to sharees, based on a record of bytes sent and
 * when they were sent. dataSent appends an entry stamped by the time source.
 * isKeepGroupActiveRequired returns true only with more than one participant, when the recent rate
 * is below the minimum and the newest entry is more than seven seconds old. Computing the rate
 * purges entries older than thirty seconds before the age check runs, so with nothing sent in the
 * last thirty seconds the list is empty and no keep-group-active is reported.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KeepGroupActive {

	//
	// After this time period without receiving an updated frame
	// the keepGroupActive will be sent to the Sharees
	public static final long kMinimumTimeBetweenKeepActiveFrameUpdates = 1000 * 7;

	// At average data rates below this value, the keepGroupActive
	// will be sent to the Sharees
	public static final long kMinimumDataRateInBitsPerSecond = 2000;

	private static final double kBitsInaKiloBit = 1000;

	private long kMillisecondsInAMinute = 1000 * 60;

	private long kTimePeriodInMs = (kMillisecondsInAMinute / 2);

	/**
	 * Kept in insertion order, so the first entry is the oldest and the last is the newest.
	 */
	private ArrayList<TimeAndBytesEncodedPair> itsList = new ArrayList<KeepGroupActive.TimeAndBytesEncodedPair>();

	/**
	 * Set once any entry is purged and never cleared; from then on the rate is divided by a fixed
	 * minute.
	 */
	private boolean itsIsDataOverFullTimePeriod = false;

	private ISystemTimeSource itsTimeSource;

	public KeepGroupActive() {
		this.setTimeSource(new SystemTimeSource());
	}

	public void setTimeSource(final ISystemTimeSource aTimeSource) {
		itsTimeSource = aTimeSource;
	}

	public boolean isKeepGroupActiveRequired(int aNumberOfParticipants) {
		boolean result = false;

		// If the sharer is alone, if shouldn't be sending a keepGroupActive.
		if (aNumberOfParticipants > 1) {
			double averageBitsSentPerSecond = calculateCurrentDateRateInKbps();

			// The rate is in bytes per millisecond and is compared with 2000 / 1000 = 2.0; for
			// example, 10,000 bytes over 4,000 ms gives 2.5, which is not below the minimum.
			boolean isBelowMinimumDataRate = averageBitsSentPerSecond < kMinimumDataRateInBitsPerSecond / kBitsInaKiloBit;

			boolean isFrameUpdateOverdue = isRequiredDueToTimeBetweenUpdates();

			result = isBelowMinimumDataRate && isFrameUpdateOverdue;
		}

		return result;
	}

	private boolean isRequiredDueToTimeBetweenUpdates() {
		boolean isFrameUpdateOverdue = false;
		Date lastDate = null;
		for (final TimeAndBytesEncodedPair pair : itsList) {
			lastDate = pair.getCreationDate();
		}

		if (lastDate != null) {
			long timeSince = itsTimeSource.getSystemTimeInMilliseconds() - lastDate.getTime();
			if (timeSince > kMinimumTimeBetweenKeepActiveFrameUpdates) {
				isFrameUpdateOverdue = true;
			}
		}

		return isFrameUpdateOverdue;
	}

	private double calculateCurrentDateRateInKbps() {
		purgeListOfPairsOlderThan(kTimePeriodInMs);

		long totalBytesSent = 0;
		Date oldestDate = null;

		for (final TimeAndBytesEncodedPair pair : itsList) {
			totalBytesSent += pair.getBytes();
			if (oldestDate == null) {
				oldestDate = pair.getCreationDate();
			}
		}

		double result = 0.0;

		if (itsIsDataOverFullTimePeriod) {
			// After the first purge, the window total is divided by 60,000 ms; for example, 90,000
			// bytes gives 1.5.
			result = (double) totalBytesSent / kMillisecondsInAMinute;
		} else {
			if (oldestDate != null) {
				long timePassedBetweenFirstAndCurrentFrames = itsTimeSource.getSystemTimeInMilliseconds() - oldestDate.getTime();
				// A zero elapsed time leaves the rate at 0.0 instead of dividing by zero.
				if (timePassedBetweenFirstAndCurrentFrames > 0) {
					result = (double) totalBytesSent / timePassedBetweenFirstAndCurrentFrames;
				}
			}
		}

		return result;
	}

	private void purgeListOfPairsOlderThan(final long aLimitInMs) {
		final Date oldestValidDate = new Date(itsTimeSource.getSystemTimeInMilliseconds() - aLimitInMs);
		final List<TimeAndBytesEncodedPair> elementsToRemove = new ArrayList<TimeAndBytesEncodedPair>();
		for (final TimeAndBytesEncodedPair pair : itsList) {
			if (pair.getCreationDate().before(oldestValidDate)) {
				elementsToRemove.add(pair);
				itsIsDataOverFullTimePeriod = true;
			}
		}
		itsList.removeAll(elementsToRemove);
	}

	public void dataSent(final long aBytesSent) {
		final TimeAndBytesEncodedPair pair = new TimeAndBytesEncodedPair(aBytesSent);
		itsList.add(pair);
	}

	public class TimeAndBytesEncodedPair {
		private final Date itsCreationDate;

		private final long itsBytes;

		public TimeAndBytesEncodedPair(final long aBytes) {
			// The inner class reads the outer time source at creation, so each entry uses
			// whichever source is set when dataSent runs.
			itsCreationDate = itsTimeSource.getSystemTime();
			itsBytes = aBytes;
		}

		public Date getCreationDate() {
			return itsCreationDate;
		}

		public long getBytes() {
			return itsBytes;
		}
	}
}
