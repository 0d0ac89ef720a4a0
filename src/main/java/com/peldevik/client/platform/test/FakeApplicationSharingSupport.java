package com.peldevik.client.platform.test;

import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.platform.IWindowID;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FakeApplicationSharingSupport implements 
	IApplicationSharingSupport
{
	// Remember this so that it can be used in response to getApplicationImage 
	private IWindowID itsLastWindowIdRequested = new FakeWindowID("dummy");
	
	private Map<IWindowID, RunningApplicationData> itsApps;
	
	private Robot itsRobot;
	
    // Cache this - it never changes
    private BufferedImage itsGenericWindowIcon = null;
    	
	public FakeApplicationSharingSupport()
	{
		// Need a predictable, but unique ordering here
		itsApps = new LinkedHashMap<IWindowID, RunningApplicationData>();

		// Add some dummy apps to shared on the fly
		add("FireFerret - Club Penguin, Large Hadron Collider Control Room",
				"Club Penguin: Large Hadron Collider Control Room",
				100,100,400,400);
		
		add("Internet Exploder - Wikipedia: Creating black holes",
				"Wikipedia: Creating black holes",
				200,100,400,400);
		
		add("Microsoft Project - World Domination v6.66",
				"Project: World Domination v6.66",
				200,200,200,200);
		
		add("GuanoDeck - Micro-Logging",
				"GuanoDeck - Micro-Logging",
				50,50,600,400);
		
		// Start with a real window as the active one
		itsLastWindowIdRequested = itsApps.keySet().iterator().next();
	}
	
	/**
	 * Identifier for the Application Sharing Support implementation
	 */
	private class FakeWindowID implements IWindowID
	{
	    /**
	     * Compared by reference in equals, so the key must be the same String instance, not just
	     * equal text.
	     */
	    public String id; 

	    public FakeWindowID(String s)
	    {
	    	id = s;
	    }
	    
		/**
		 * As this class is a key for the application buffer hashtable, 
		 * we need to implement equals/hashCode
		 */
		@Override
		public boolean equals(Object obj) {
			// Casts without a type check, so comparing against any other IWindowID type throws
			// ClassCastException.
			return id == ((FakeWindowID)obj).id;
		}
		
		@Override
		public int hashCode() {
			// Uses identity hashing, so only the same FakeWindowID instance that was stored finds
			// its entry in itsApps.
			return super.hashCode();
		}
	}
	
	/**
	 * Returns a list of data for all the applications currently visible on the system
	 * @return not null
	 */
	public List<RunningApplicationData> getRunningApplications(boolean aVisibleOnly)
	{
		// Returns a fresh copy so callers can change the list freely; aVisibleOnly is ignored
		// because every fake app is visible.
		return new ArrayList<RunningApplicationData>(itsApps.values());
	}
	
	/**
	 * The parameter order is h before w: add(..., 100,100,400,400) gives bounds from (100,100) to
	 * (500,500).
	 */
	private void add(String aFullName, String aDisplayName, int posx, int posy, int h, int w)
	{
		FakeWindowID id = new FakeWindowID(aFullName);
		RunningApplicationData data = new RunningApplicationData();
		data.itsUniqueId = id;
		data.itsFullName = aFullName;
		data.itsDisplayName = aDisplayName;
		data.itsMinimised = false;
		
		// Passes the right and bottom edges, not a width and height.
		data.setWindowBounds(posy, posx, posy + h, posx + w);
		
		itsApps.put(id, data);
	}

	/**
	 * The first fake window whose bounds hold the point, as if the windows were stacked in the
	 * order they were added, first on top.
	 */
	public IWindowID getWindowAtPoint(Point aPoint)
	{
		for (RunningApplicationData data : itsApps.values())
		{
			if (data.getWindowBounds().contains(aPoint))
			{
				return data.itsUniqueId;
			}
		}
		return null;
	}

	public IWindowID getActiveWindow() 
	{
		return itsLastWindowIdRequested;
	}

	public boolean isWindowMinimised(IWindowID aID) 
	{
		return false;
	}

	public ApplicationWindowImage getWindowImage(IWindowID aAppID, Rectangle aRect) 
	{
		// Remembered so getActiveWindow reports the last requested window.
		itsLastWindowIdRequested = aAppID;

    	// Get the location of the specified application's bounds
    	RunningApplicationData appData = itsApps.get(itsLastWindowIdRequested);
    	// Throws NullPointerException for an id that is not one of the stored keys.
    	Rectangle appRect = appData.getWindowBounds();
    	
        if (itsRobot == null)
        {
            // Created lazily on first use
            try
            {
                itsRobot = new Robot();
            }
            catch (AWTException e)
            {
                throw new RuntimeException(e);
            }
        }
    	
        // Robot will allocate the 'native' returned BufferedImage for this BufferedImage as  BufferedImage.TYPE_INT_RGB   
        BufferedImage screenCapture = itsRobot.createScreenCapture(appRect);
        
        // So we need to 'convert' the image to a type/colour model that's more useful to us
        BufferedImage screenCaptureCopy = 
            new BufferedImage(appRect.width, appRect.height, BufferedImage.TYPE_4BYTE_ABGR);
        // Draws the RGB capture into an ABGR buffer of the same size, giving an opaque alpha
        // channel.
        screenCaptureCopy.createGraphics().drawImage(screenCapture, null, null);   // Java does the hard work   
        screenCapture = screenCaptureCopy;

        ApplicationWindowImage im = new ApplicationWindowImage();
        // The returned image is a blank rectangle of the app's size; the capture above does not go
        // into it.
        im.itsImage = ImageUtils.createEmptyRectangle(appRect.getSize());
        im.itsDimensions = new Dimension(appRect.getSize());
		return im;
	}

	public void freeImageBuffer(ApplicationWindowImage aIm) 
	{
	}

	public Rectangle getWindowBoundaries(IWindowID aAppID) 
	{
		// Get the location of the specified application's bounds
    	RunningApplicationData appData = itsApps.get(aAppID);
    	if (appData == null)
    	{
    		// An unknown id gets an empty rectangle instead of null.
    		return new Rectangle();
    	}
    	else
    	{
    		return appData.getWindowBounds();
    	}
	}

	public void setForegroundWindow(IWindowID aID) 
	{
		
	}

	public boolean isWindowRelated(IWindowID aID, IWindowID aRelatedID) 
	{
		return false;
	}
	
    public ApplicationWindowImage getIcon(IWindowID aAppID)
    {
        // we are platform and system agnostic here. Use the size of the generic icon 
        if(itsGenericWindowIcon == null)
        {
            Resources resources = new Resources(this);
            // Loaded once and cached; only its size is used here.
            itsGenericWindowIcon = resources.getImage("icon_msn_network");
        }
        ApplicationWindowImage awi = new ApplicationWindowImage();
        awi.itsDimensions =  new Dimension(itsGenericWindowIcon.getWidth(), itsGenericWindowIcon.getHeight());
        // The image is blank; only the icon's dimensions are carried over.
        awi.itsImage = ImageUtils.createEmptyRectangle(awi.itsDimensions);
        return awi;
    }

	/**
	 * Gets a native image of the window for the specified application. Size includes window border
	 * and title decorations. This is the same as getWindowImage on some OS'es but not on others
	 * (e.g. Linux).
	 * @param aAppID window ID of the app to get image of
	 * @param aBounds the bounds, but map them to the image data - the image returned will be the same or less than this
	 * @return not null - released with freeImageBuffer after use
	 */
    public ApplicationWindowImage getApplicationImage(IWindowID aAppID, Rectangle aBounds)
    {
    	// THis class only provides windows not borders
    	return getWindowImage(aAppID, aBounds);
    }    
}
