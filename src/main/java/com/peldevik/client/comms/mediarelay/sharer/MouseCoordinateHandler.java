/*
 * Converts mouse positions between local screen coordinates and the coordinates shared with other
 * machines. A global position from the position finder is shifted by the mouse offset to give an
 * absolute location. When a shared window is set, absolute locations are made relative to that
 * window's top-left corner, and points outside its bounds become kOffScreen. With no shared
 * window, every point counts as inside the shared area and relative equals absolute.
 */
package com.peldevik.client.comms.mediarelay.sharer;

import com.peldevik.client.gui.screen.IGlobalMousePositionFinder;
import com.peldevik.client.platform.IApplicationSharingSupport;

import java.awt.Point;
import java.awt.Rectangle;

/**
 * 
 * <p>
 * Converts between the coordinates of the local machine, and the coordinates seen by all other machines (shared
 * coordinates)
 * </p>
 * 
 */
public class MouseCoordinateHandler
{
   /**
    * Sentinel returned when the finder cannot report a global position or the pointer is outside
    * the shared window; callers receive this same instance.
    */
   public static final Point kOffScreen = new Point(10000000, 10000000);

   private IApplicationSharingSupport.RunningApplicationData itsSharedWindow;
   private IGlobalMousePositionFinder itsMousePositionFinder;
   private Point itsMouseOffset = new Point(0, 0);

   public void setMousePositionFinder(IGlobalMousePositionFinder aMousePositionFinder)
   {
      itsMousePositionFinder = aMousePositionFinder;
   }

   public void setMouseOffsets(Point aMouseOffset)
   {
      itsMouseOffset = aMouseOffset;
   }

   public void setSharedWindow(IApplicationSharingSupport.RunningApplicationData aSharedWindow)
   {
      itsSharedWindow = aSharedWindow;
   }

   private boolean isAppSharing()
   {
      return itsSharedWindow != null;
   }

   public Point getAbsoluteMouseLocation()
   {
      if (!itsMousePositionFinder.isGetGlobalMouseLocationSupported())
      {
         return kOffScreen;
      }
      Point lPoint = itsMousePositionFinder.getGlobalMouseLocation();
   
      // The finder's point is adjusted in place: for example, global (500,300) with offset
      // (100,50) gives (400,250).
      lPoint.x = (lPoint.x - itsMouseOffset.x);
      lPoint.y = (lPoint.y - itsMouseOffset.y);
      
      return lPoint;
   }

   public Point getRelativeMouseLocation()
   {
      Point lPoint = getAbsoluteMouseLocation();

      if (isAppSharing())
      {
         if (isLocationInsideSharedArea(lPoint))
         {
            Rectangle lSharedWindowRectangle = itsSharedWindow.getWindowBounds();
            // For example, absolute (400,250) in a window whose bounds start at (300,200) becomes
            // relative (100,50).
            lPoint.translate(-lSharedWindowRectangle.x, -lSharedWindowRectangle.y);
         }
         else
         {
            lPoint = kOffScreen;
         }
      }
      return lPoint;
   }

   public boolean isMouseInsideSharedArea()
   {
      if (isAppSharing())
      {
         Point lPoint = getAbsoluteMouseLocation();
         return isLocationInsideSharedArea(lPoint);
      }
      return true;
   }

   public boolean isLocationInsideSharedArea(Point aPoint)
   {
      if (isAppSharing())
      {
         Rectangle lSharedWindowRectangle = itsSharedWindow.getWindowBounds();
         return lSharedWindowRectangle.contains(aPoint);
      }
      return true;
   }

   /**
    * Convert a relative location to an absolute location
    */
   public Point convertRelativeToAbsolute(Point aPoint)
   {
      // Reverses only the window translation, not the mouse offset; aPoint itself is moved and
      // returned.
      if (isAppSharing())
      {
         Rectangle lSharedWindowRectangle = itsSharedWindow.getWindowBounds();
         aPoint.translate(lSharedWindowRectangle.x, lSharedWindowRectangle.y);
      }
      return aPoint;
   }
}
