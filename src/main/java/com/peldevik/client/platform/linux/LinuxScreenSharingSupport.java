/*
 * Screen sharing that captures whole displays through a LinuxScreenGrabber. setGrabber must be
 * called before any grab.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.platform.BaseScreenSharingSupport;
import com.peldevik.client.platform.linux.screen.LinuxScreenGrabber;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.image.BufferedImage;

public class LinuxScreenSharingSupport
	extends BaseScreenSharingSupport
{
	
    private LinuxScreenGrabber itsGrabber;
    
    
    public void setGrabber(LinuxScreenGrabber grabber)
    {
        itsGrabber = grabber;
    }
    
    
    /**
     * includePointer is not passed to the grabber. Each grab is logged at INFO with the display of
     * the source.
     */
    protected BufferedImage grabDisplay(IScreenShareSource source, boolean includePointer)
    {
    	PeldevikLogger.getLogger().info("Linux Grab: " + source.getDisplay());
        return itsGrabber.grabScreen(source.getDisplay());
    }
    
    public String getName()
    {
        return "Linux Native";
    }
   
    
}
