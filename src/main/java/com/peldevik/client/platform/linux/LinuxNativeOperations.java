/*
 * Holds a single native-operations instance, created during class initialisation. If constructing
 * the native implementation throws anything, including a failure to load the library in its static
 * block, the dummy subclass is used instead and reports zero idle time.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Level;
import java.util.logging.Logger;

public abstract class LinuxNativeOperations
{
    
	private static final Logger kLogger = PeldevikLogger.getLogger();
    /**
     * Static fields are initialised in textual order. kLogger must therefore be declared first,
     * because createInstance logs through it.
     */
    private static final LinuxNativeOperations kInstance = createInstance();
    
    
    /** Fallback used when the native library cannot be loaded. */
	private static class DummyLinuxNativeOperations
		extends LinuxNativeOperations
	{

		/** @see	com.peldevik.client.platform.linux.LinuxNativeOperations#
		 *			getUserIdleTime() */
		public long getUserIdleTime()
		{
	        return 0l;
	    }
	}

    private static LinuxNativeOperations createInstance()
    {
        try
        {
            return new LinuxNativeOperationsImpl();
        }
        catch (Throwable t)
        {
        	t.printStackTrace();
            kLogger.log(Level.WARNING, "Failed to load Peldevik library", t);
        }
        return new DummyLinuxNativeOperations();
    }
    
    
    public static LinuxNativeOperations getInstance()
    {
        return kInstance;
    }
    
    public abstract long getUserIdleTime();
    
    
}
