/*
 * Reports how starting the Vidyo client ended: success, timeout, or an error carrying its
 * exception.
 */
package com.peldevik.client.comms.vidyo;

public interface IVidyoClientCallback {

	public void vidyoClientSuccess();
	public void vidyoClientTimeout();
	public void vidyoClientError(VidyoClientException ex);

}
