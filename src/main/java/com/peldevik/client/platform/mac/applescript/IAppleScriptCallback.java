package com.peldevik.client.platform.mac.applescript;

/**
 * Receives the result or the error message of an AppleScript execution.
 */
public interface IAppleScriptCallback
{
    /**
     * Exactly one of these methods is called per execution.
     */
    void appleScriptSuccess(AppleScriptResult aResult);
    void appleScriptFailure(String aMessage);
}
