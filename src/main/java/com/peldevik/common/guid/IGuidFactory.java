package com.peldevik.common.guid;

/**
 * Hands out globally unique ids, used to name chat rooms and media relay sessions.
 */
public interface IGuidFactory {

	/**
	 * A new id on every call.
	 */
	String getGuid();
}
