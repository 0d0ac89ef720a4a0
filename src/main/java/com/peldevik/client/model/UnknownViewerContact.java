package com.peldevik.client.model;

import com.peldevik.client.gui.person.IContactVisitor;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.WebClientFeatures;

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
	 * Ordering is by nickname only.
	 */
	public int compareTo(IPerson thatIPerson) {
		return kNickname.compareTo(thatIPerson.getNickname());
	}

	public boolean isFavourite() {
		return false;
	}

	/**
	 * No visitor method takes an unknown viewer, so visitors never see one.
	 */
	public void visit(IContactVisitor theVisitor) {
	}

	/**
	 * Viewers watch through the web client.
	 */
	public IClientFeatures getClientFeatures() {
		return new WebClientFeatures();
	}
}
