package com.peldevik.client.model.async;

/**
 * Failure path of async requests. Timeouts arrive through onTimeout and are not wrapped as an
 * exception.
 */
public interface IErrorCallback {
	/**
	 * Callback method to be implemented
	 * @param theException 
	 */
	public void onError(Exception theException);
	/**
	 * Callback method to be implemented
	 */
	public void onTimeout();
}
