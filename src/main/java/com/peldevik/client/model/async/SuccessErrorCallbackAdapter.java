/*
 * Gives empty bodies for the success, error and timeout callbacks, so a subclass overrides only
 * the ones it needs.
 */
package com.peldevik.client.model.async;

/**
* Adapter for {@link ISuccessErrorCallback}.
*
*/
public class SuccessErrorCallbackAdapter implements ISuccessErrorCallback {
	@Override
	public void onSuccess() {
	}

	@Override
	public void onError(Exception reason) {
	}

	@Override
	public void onTimeout() {
	}
}
