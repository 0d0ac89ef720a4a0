/*
 * Immutable pair of a last-read message sequence number and a flag saying whether it changed; the
 * constructor takes the flag first.
 */
package com.peldevik.client.model.impl;

import com.peldevik.common.model.MessageSequenceNumber;

public class LastReadMarkerInfo {
	private final MessageSequenceNumber itsLastRead;
	private final boolean itsHasChanged;

	public LastReadMarkerInfo(boolean hasChanged, MessageSequenceNumber mostRecentHistoryDate) {
		itsHasChanged = hasChanged;
		itsLastRead = mostRecentHistoryDate;
	}

	public boolean hasChanged() {
		return itsHasChanged;
	}

	public MessageSequenceNumber getLastReadMessageSequenceNumber() {
		return itsLastRead;
	}
}
