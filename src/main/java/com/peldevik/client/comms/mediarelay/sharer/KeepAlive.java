/*
 * Tracks when data was last sent and reports when 45 seconds have passed since then, so that a
 * keep-alive is due.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.common.time.ISystemTimeSource;
import com.peldevik.common.time.SystemTimeSource;

public class KeepAlive {

	private static final int kMsecsBetweenKeepAlives = 1000 * 45;

	private long itsLastSendTime;

	private ISystemTimeSource itsTimeSource;

	public KeepAlive() {
		this.setTimeSource(new SystemTimeSource());
	}

	public void setTimeSource(final ISystemTimeSource aTimeSource) {
		itsTimeSource = aTimeSource;
		// Setting a time source also restarts the interval from that source's current time.
		itsLastSendTime = itsTimeSource.getSystemTimeInMilliseconds();
	}

	public boolean isKeepAliveRequired() {
		// The comparison is inclusive, so exactly 45,000 ms already requires a keep-alive.
		return (itsTimeSource.getSystemTimeInMilliseconds() - itsLastSendTime) >= kMsecsBetweenKeepAlives;
	}

	public void dataSent() {
		itsLastSendTime = itsTimeSource.getSystemTimeInMilliseconds();
	}
}
