/*
 * Adapts a LinuxScreenGrabber to application sharing. It turns the grabber's window list into
 * running-application entries, finds the topmost window under a point, and captures screen regions
 * as window images. setGrabber must be called before any method that uses the grabber. Queries
 * this class does not answer return null or false, or do nothing.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.linux.screen.LinuxScreenGrabber;
import com.peldevik.client.platform.linux.screen.LinuxWindowDetails;
import com.peldevik.common.platform.IWindowID;
import com.peldevik.common.platform.linux.LinuxWindowID;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

public class LinuxApplicationSharingSupport
	implements IApplicationSharingSupport
{
	
	/**
	 * The grabber is shared with the caller that supplies it and stays null until setGrabber runs.
	 */
	private LinuxScreenGrabber itsGrabber;
	
	public void setGrabber(LinuxScreenGrabber grabber)
	{
		itsGrabber = grabber;
	}
	
	/**
	 * includeMinimised is not consulted: every window the grabber lists is returned and marked as
	 * not minimised. Each call asks the grabber for a fresh list.
	 */
	public List<RunningApplicationData> getRunningApplications(boolean includeMinimised) {
		List<LinuxWindowDetails> details = itsGrabber.listWindowDetails();
		List<RunningApplicationData> ret = new ArrayList<RunningApplicationData>();
		for(LinuxWindowDetails detail : details) {
			RunningApplicationData data = new RunningApplicationData();
			data.itsAppName = detail.getLongName();
			data.itsDisplayName = detail.getShortName();
			// The unique id wraps the grabber's own window id, so getWindowAtPoint returns ids
			// built the same way.
			data.itsUniqueId = new LinuxWindowID(detail.getWindowId());
			data.setWindowsBounds(detail.getWindowGeometry());
			data.itsMinimised = false;
			
			
			// never leave the names null; the full and file names reuse the app name
			if(data.itsAppName == null) data.itsAppName = "";
			if(data.itsDisplayName == null) data.itsDisplayName = "";
			data.itsFullName = data.itsAppName;
			data.itsFileName = data.itsAppName;
			
			ret.add(data);
		}
		return ret;
	}
	
	@Override
	public IWindowID getActiveWindow()
	{
		return null;
	}
	
	/**
	 * The grabber lists windows in stacking order, bottom first, so the last one holding the point
	 * is the one on top.
	 */
	@Override
	public IWindowID getWindowAtPoint(Point point)
	{
		IWindowID ret = null;
		for(LinuxWindowDetails detail : itsGrabber.listWindowDetails()) {
			Rectangle geometry = detail.getWindowGeometry();
			// Windows without geometry are skipped. When no window contains the point, null is
			// returned.
			if(geometry != null && geometry.contains(point)) {
				ret = new LinuxWindowID(detail.getWindowId());
			}
		}
		return ret;
	}
	
	@Override
	public boolean isWindowMinimised(IWindowID windowId)
	{
		return false;
	}
	
	
	@Override
	public ApplicationWindowImage getWindowImage(IWindowID windowId, 
	                                             Rectangle bounds)
	{
		// windowId is not consulted. The grabber is asked for the region given by bounds, and the
		// size of bounds is recorded as the image dimensions.
		ApplicationWindowImage ret = new ApplicationWindowImage();
		ret.itsDimensions = bounds.getSize();
		ret.itsImage = itsGrabber.grabRegion(0, bounds);
		return ret;
	}
	
	@Override
	public ApplicationWindowImage getApplicationImage(IWindowID windowId, 
	                                                  Rectangle bounds)
	{
		// An application image is the same capture as a window image of the given bounds.
		return getWindowImage(windowId,  bounds);
	}

    
    @Override
	public Rectangle getWindowBoundaries(IWindowID windowID)
    {
    	return null;
    }
    
    
    
    public void setForegroundWindow(IWindowID windowId)
    {
        // ignore
        return;
    }
    
    
    
    public boolean isWindowRelated(IWindowID windowId,
                                   IWindowID windowId2)
    {
        return false;
    }
    
    
    
    public ApplicationWindowImage getIcon(IWindowID windowId)
    {
        return null;
    }
}
