package com.peldevik.client.platform.mac.applescript;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A manager class for providing access to the IAppleScript implementations on particular systems
 * Implemented using a factory pattern.
 */
public abstract class AppleScriptManager
{
    private static final Logger kLogger;
    
    static
    {
        // Assigned in a static block placed above kInstance, so the logger exists before
        // createInstance can use it during class initialisation.
        kLogger = PeldevikLogger.getLogger();
    }
    
    /**
     * The singleton instance.
     */
    private static final AppleScriptManager kInstance = createInstance();
    
    /**
     * Obtain the singleton instance.
     *  
     * @return the singleton instance.
     */
    public static AppleScriptManager getInstance()
    {
        return kInstance;
    }
    
    /**
     * Create a manager instance.
     * 
     * @return the AppleScriptManager implementation appropriate for this platform.
     */
    private static AppleScriptManager createInstance()
    {
        try
        {
            // Catching Throwable covers UnsatisfiedLinkError from loading the native library,
            // which is not an Exception.
            return new AppleScriptManagerImpl();
        }
        catch (Throwable t)
        {
            kLogger.log(Level.WARNING, "Failed to load Peldevik library", t);
        }
        
        return new DummyAppleScriptManager();
    }
    
    /**
     * Whether AppleScript is supported on this platform.
     * 
     * @return whether AppleScript is supported on this platform.
     */
    public abstract boolean isSupported();

    /**
     * Creates an AppleScript implementation to execute the script contained in <code>aScript</code>
     * @return an IAppleScript implementation appropriate for the current platform.
     */
    public abstract IAppleScript createScript(String aScript);

    /**
     * An implementation to be used on unsupported platforms.
     */
    private static class DummyAppleScriptManager extends AppleScriptManager
    {
        public IAppleScript createScript(String aScript)
        {
            // Callers must check isSupported first, since this returns null instead of a script.
            return null;
        }

        public boolean isSupported()
        {
            return false;
        }
    }
}
