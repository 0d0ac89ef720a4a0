package com.peldevik.client.model.usernetwork;

/**
 * Callback that delivers a LastActivityTime from an asynchronous lookup.
 */
public interface ILastActivityValueCallback {
	void onResponse(LastActivityTime lastActivityTime);
}
