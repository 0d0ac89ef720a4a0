/*
 * Lists the call states, from idle through starting and client download and install to in
 * progress.
 */
package com.peldevik.client.model.call.video;

public enum VideoCallStatus {
	Idle,
	Starting,
	
	DownloadingClient,
	InstallingClient,
	
	InProgress
}
