package com.peldevik.client.util.prefs;

import com.peldevik.client.model.async.IBooleanValueCallback;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;

/**
 * Handles the configuration of whether the system runs peldevik at login.
 *
 */
public interface IRunPeldevikOnLogin
{
	/**
	 * The answer arrives asynchronously: either callback gets the enabled state or errorCallback
	 * gets the failure.
	 */
	void queryIsEnabled( IBooleanValueCallback callback, IErrorCallback errorCallback );

	/**
	 * Asynchronous; _voidCallback runs on success and _errorCallback on failure.
	 */
	void setIsEnabled( boolean value, IVoidCallback _voidCallback, IErrorCallback _errorCallback );

	/**
	 * When false, the run-at-login setting cannot be changed on this system.
	 */
	boolean isChangable();

}
