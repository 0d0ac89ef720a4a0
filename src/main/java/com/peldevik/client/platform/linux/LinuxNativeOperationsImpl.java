package com.peldevik.client.platform.linux;

public final class LinuxNativeOperationsImpl
    extends LinuxNativeOperations
{
    
    /**
     * Passed to System.loadLibrary, which maps the name to the platform's file name, such as
     * libPeldevik.so.
     */
    public static final String kLibraryName = "Peldevik";
    
    
    
    /**
     * Loading fails here if the library is missing, which createInstance catches.
     */
    static
    {
        System.loadLibrary(kLibraryName);
    }
    
    private native long getIdleTimeFromX11();
    
    
    
    public long getUserIdleTime()
    {
    	return getIdleTimeFromX11();
    }
    
    
    
}
