package com.peldevik.client.model.async;

/**
 * Receives a boolean result from an async request.
 */
public interface IBooleanValueCallback {

	/**
	 * Callback method to be implemented
	 * @param theResponse payload, when a message was received
	 */
	public void onResponse(boolean theResponse);
}
