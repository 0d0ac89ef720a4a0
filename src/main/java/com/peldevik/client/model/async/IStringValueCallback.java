package com.peldevik.client.model.async;

/**
 * Receives a string result from an async request, such as a URL.
 */
public interface IStringValueCallback {

	/**
	 * Callback method to be implemented
	 * @param theResponse payload, when a message was received
	 */
	public void onResponse(String theResponse);
}
