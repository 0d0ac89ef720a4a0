package com.peldevik.client.model.async;

/**
 * Success signal for requests whose response carries no data.
 */
public interface IVoidCallback {

	/**
	 * Callback method to be implemented, called when a response was received
	 */
	public void onResponse();
}
