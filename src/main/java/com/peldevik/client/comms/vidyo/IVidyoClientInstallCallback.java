/*
 * Reports install progress: download progress as current of total, download completion or failure,
 * then install completion or failure.
 */
package com.peldevik.client.comms.vidyo;

public interface IVidyoClientInstallCallback {
	public void vidyoInstallDownloadProgress(int current, int total);
	public void vidyoInstallDownloadComplete();
	public void vidyoInstallDownloadFailed(VidyoClientException ex);

	public void vidyoInstallComplete();
	public void vidyoInstallFailed(VidyoClientException ex);
}
