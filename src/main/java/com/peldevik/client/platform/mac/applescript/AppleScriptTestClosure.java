package com.peldevik.client.platform.mac.applescript;

/**
 * Creates the AppleScript test window.
 */
final class AppleScriptTestClosure implements Runnable
{
    public void run()
    {
        // The constructor alone builds and shows the window; nothing else needs doing.
        new AppleScriptTest();
    }
}
