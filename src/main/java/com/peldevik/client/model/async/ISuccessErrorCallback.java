package com.peldevik.client.model.async;

/**
* Async request callback for actions that return success/failure
*/
public interface ISuccessErrorCallback extends IErrorCallback {
	/**
	* The operation succeeded.
	*/
	public void onSuccess();
}
