package com.peldevik.client.platform.mac.applescript;

/**
 * Wrapper for Apple script interface
 *
 * Implemented using Strategy pattern
 */
public interface IAppleScript
{
    /**
     * Returns the text given at creation.
     */
    String getScriptSource();
    void executeScript(IAppleScriptCallback aCallback);
    AppleScriptResult executeScriptAndWait();
}
