package com.peldevik.client.platform;

/**
 * Platform-level operation that opens a URL in a browser.
 */
public interface IPlatformBrowserLauncher {
	void openUrlInBrowser(String url);
}
