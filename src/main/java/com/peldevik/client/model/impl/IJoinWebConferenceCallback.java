package com.peldevik.client.model.impl;

/**
 * Told whether a web conference could be joined by its pin.
 */
public interface IJoinWebConferenceCallback {

	void onSuccess();

	void onFailure();
}
