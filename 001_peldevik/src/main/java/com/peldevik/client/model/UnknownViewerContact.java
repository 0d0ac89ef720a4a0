package com.peldevik.client.model;

import org.jivesoftware.smack.packet.Presence;

public class UnknownViewerContact implements IPerson {
	private static final String kNickname = "Viewer";

	public String getNickname() {
		return kNickname;
	}

	public Presence getPresence() {
		// A new Presence is built on every call, so callers should not rely on getting the same
		// instance back.
		return new Presence(Presence.Type.AVAILABLE);
	}

	public boolean isMe() {
		return false;
	}

	public boolean isValid() {
		return true;
	}

	/**
	 * Throws ClassCastException when the other object is not an IPerson. Ordering is by nickname
	 * only.
	 */
	public int compareTo(Object theOther) {
		IPerson thatIPerson = (IPerson) theOther;
		return kNickname.compareTo(thatIPerson.getNickname());
	}
}
