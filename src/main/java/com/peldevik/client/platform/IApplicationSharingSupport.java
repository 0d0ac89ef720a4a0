package com.peldevik.client.platform;

import com.peldevik.common.platform.IWindowID;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.List;

public interface IApplicationSharingSupport
{
	/**
	 * Plain data holder for one window as reported by the platform.
	 */
	public static class RunningApplicationData
	{
		public IWindowID itsUniqueId;
		public String itsFullName;
		public String itsDisplayName;
		public String itsAppName;
		public String itsFileName;
		public boolean itsMinimised;
		private Rectangle itsWindowBounds;
		/** The window's edges in screen coordinates, kept in step with its bounds. */
		public int itsLeft;
		public int itsTop;
		public int itsRight;
		public int itsBottom;
				
		public Rectangle getWindowBounds()
		{
			return itsWindowBounds;
		}
		
		/**
		 * Converts edge coordinates to a Rectangle. For example, top=10, left=20, bottom=110,
		 * right=220 gives (20,10) with size 200x100. Reversed edges give a negative size.
		 */
		public void setWindowBounds(int top, int left, int bottom, int right)
		{
			setWindowsBounds(new Rectangle(new Point(left, top), new Dimension(right - left, bottom - top)));
		}	
		
		public void setWindowsBounds(Rectangle windowBounds)
		{
			itsWindowBounds = windowBounds;
			itsLeft = windowBounds.x;
			itsTop = windowBounds.y;
			itsRight = windowBounds.x + windowBounds.width;
			itsBottom = windowBounds.y + windowBounds.height;
		}
		
		@Override
		public String toString() 
		{
			// Shown wherever the object is rendered as text, such as in lists; returns null if the
			// app name is unset.
			return itsAppName;
		}
	}
	
	public static class ApplicationWindowImage
	{
		public BufferedImage itsImage;
		public Dimension itsDimensions;
	}
	
	List<RunningApplicationData> getRunningApplications(boolean isIncludeAllApps);
	IWindowID getActiveWindow();
	/**
	 * The top-level window under the given screen point, or null where there is none.
	 */
	IWindowID getWindowAtPoint(Point aPoint);
	boolean isWindowMinimised(IWindowID windowID);	
	ApplicationWindowImage getWindowImage(IWindowID windowID, Rectangle bounds);
	ApplicationWindowImage getApplicationImage(IWindowID windowID, Rectangle bounds);	
	Rectangle getWindowBoundaries(IWindowID windowID);
	void setForegroundWindow(IWindowID windowID);
	boolean isWindowRelated(IWindowID windowID, IWindowID windowIDUnderTest);	
	ApplicationWindowImage getIcon(IWindowID windowID);
}
