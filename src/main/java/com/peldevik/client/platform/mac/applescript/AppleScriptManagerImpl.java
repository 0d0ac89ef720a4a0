package com.peldevik.client.platform.mac.applescript;

/**
 * A manager for the creation of AppleScript instances.
 *
 * Implemented using a factory pattern.
 */
class AppleScriptManagerImpl extends AppleScriptManager
{
    private static final String kLibraryName = "peldevik";

    AppleScriptManagerImpl()
    {
        // Throws if the native library can't be loaded, in which case the manager falls back to a dummy.
        System.loadLibrary(kLibraryName);
    }
    
    public boolean isSupported()
    {
        return true;
    }
    
    /**
     * Creates an AppleScript implementation to execute the script contained in <code>aScript</code>
     */
    public IAppleScript createScript(String aScript)
    {
        return new AppleScript(aScript);
    }
}
