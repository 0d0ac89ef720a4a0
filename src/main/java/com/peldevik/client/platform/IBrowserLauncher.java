package com.peldevik.client.platform;

/**
 * Opens a URL; PlatformDrivenActions uses it for the help page.
 */
public interface IBrowserLauncher {
    void openUrl(String url);
}
