/*
 * Reports the login outcome: success with a result string, timeout, or an error with its
 * exception.
 */
package com.peldevik.client.comms.vidyo;

public interface IVidyoClientLoginCallback {
	public void vidyoLoginSuccess(String result);
	public void vidyoLoginTimeout();
	public void vidyoLoginError(VidyoClientException ex);
}
