/*
 * Wraps a connection id string; equals compares two ids ignoring case, and toString returns the
 * string.
 */
package com.peldevik.client.comms.mediarelay.inband;

public class InBandMessageConnectionId {
	private String itsConnectionId;

	public InBandMessageConnectionId(String connectionIdValue) {
		itsConnectionId = connectionIdValue;
	}

	public int hashCode() {
		return itsConnectionId.hashCode();
	}

	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}

		if (!(obj instanceof InBandMessageConnectionId)) {
			return false;
		}

		InBandMessageConnectionId connId = (InBandMessageConnectionId) obj;
		// Because case is ignored, "ABC" equals "abc".
		return itsConnectionId.equalsIgnoreCase(connId.itsConnectionId);
	}

	public String toString() {
		return itsConnectionId.toString();
	}
}
