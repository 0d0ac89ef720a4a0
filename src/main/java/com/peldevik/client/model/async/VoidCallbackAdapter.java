/*
 * Confirmation callback whose onResponse does nothing, for use wherever an IVoidCallback is
 * required.
 */
package com.peldevik.client.model.async;

public class VoidCallbackAdapter implements IVoidCallback {

	public void onResponse() {
		//do nothing
	}

}
