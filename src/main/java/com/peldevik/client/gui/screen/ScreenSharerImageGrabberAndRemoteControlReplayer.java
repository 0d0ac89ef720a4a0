/*
 * The constructor builds an AWT Robot for the default display, which setScreenNumber can later
 * rebuild for another display. The screen sharing support, application sharing support and mouse
 * coordinate handler then arrive through setters. The screen sharing support must be set before
 * the mouse coordinate handler, and both supports before events or grabs, because they are used
 * without null checks. Each grabImage call with a share source picks the mode by updating
 * itsApplicationToGrab, which every input method then reads to choose between the Robot path and
 * the support path. Each application grab refreshes the stored window bounds that input filtering
 * and overlap marking compare against, so input replayed before the first grab uses the bounds the
 * application data arrived with.
 */
package com.peldevik.client.gui.screen;

import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.model.impl.screen.IEndShareCallback;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IApplicationSharingSupport.RunningApplicationData;
import com.peldevik.client.platform.IScreenSharingSupport;
import com.peldevik.common.platform.IWindowID;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

/**
 * Captures the screen, or one application's window, as images, and replays remote keyboard and
 * mouse events; displays are grabbed and replayed through the platform's screen sharing support,
 * an application's window through the application sharing support and an AWT Robot. With an
 * application set, input is dropped unless that application or a related window is active.
 */
public class ScreenSharerImageGrabberAndRemoteControlReplayer  implements IRemoteControl, IImageGrabber
{
    /**
     * Public and not final; init treats this 0, and any value at or below 0, as the default
     * display.
     */
    public static int kDefaultScreenNumber = 0;
    private Robot itsRobot;
    private MouseCoordinateHandler itsMouseCoordinateHandler;
    private IEndShareCallback itsEndShareCallback;
    private IScreenSharingSupport itsScreenSharingSupport;
    /**
     * Assigned only when a valid positive screen number is chosen; while it is null, grabImage()
     * sizes its capture from the toolkit's screen size.
     */
    private java.awt.GraphicsDevice itsGraphicsDevice;
    private int itsScreenNumber = kDefaultScreenNumber;
    private final boolean itsIsToMake2By2Image = false;
    /**
     * Null selects display mode; non-null makes every input method and grabImage() use the Robot
     * against this window's bounds.
     */
    private RunningApplicationData itsApplicationToGrab;
    private IApplicationSharingSupport itsAppSharingSupport;

    public ScreenSharerImageGrabberAndRemoteControlReplayer()
    {
        // A Robot that cannot be created turns the AWTException into a RuntimeException, so
        // construction fails.
        init();
    }
    
    public void setMouseCoordinateHandler(MouseCoordinateHandler aMouseCoordinateHandler)
    {
        // Calls into itsScreenSharingSupport, which must already be set or this throws a
        // NullPointerException.
        itsMouseCoordinateHandler = aMouseCoordinateHandler;
        // Display grabs place the pointer through the same handler.
        itsScreenSharingSupport.setMouseCoordinateHandler(aMouseCoordinateHandler);
    }

    public void setEndShareCallback(IEndShareCallback aEndShareCallback)
    {
        itsEndShareCallback = aEndShareCallback;
    }

    public void setScreenSharingSupport(IScreenSharingSupport aScreenSharingSupport)
    {
        itsScreenSharingSupport = aScreenSharingSupport;
    }
    
    /**
     * Rebuilds the Robot. For example, screen 1 with two devices gives a Robot on the second
     * device, and screen 2 with two devices falls back to the default Robot.
     */
    public void setScreenNumber(int screenNumber) {
        itsScreenNumber = screenNumber;
        init();
    }
    
    private void init() {
        if (itsScreenNumber > 0) { 
            initMultiScreen(itsScreenNumber);
        } else {
            initDefaultScreen();
        }
    }
    
    private void initMultiScreen(int screenNumber) {
        GraphicsEnvironment graphicsEnv = GraphicsEnvironment.getLocalGraphicsEnvironment();
        GraphicsDevice[] graphicsDevices = graphicsEnv.getScreenDevices(); 
        // An out-of-range number falls back to the default Robot and leaves itsGraphicsDevice
        // unchanged.
        if (screenNumber >= graphicsDevices.length)           
        {
            initDefaultScreen();
        } 
        else 
        {
            itsGraphicsDevice = graphicsDevices[screenNumber];
            try { 
                itsRobot = new Robot(itsGraphicsDevice);
            } catch (AWTException ex) { 
                throw new RuntimeException(ex);
            }
        }
    } 
    
    private void initDefaultScreen() {
        try {
            itsRobot = new Robot();
        } catch (AWTException ex) { 
            throw new RuntimeException(ex);
        }
    }

    /**
     * Replaces the Robot that init built; a later setScreenNumber replaces it again.
     */
    public void setRobot(Robot robot)
    {
        itsRobot = robot;
    }

    public void onKeyPress(int key)
    {
        try
        {
            if (itsApplicationToGrab != null)
            {
                // Keys go through only when the shared window itself is active; unlike mouse
                // events, related windows are not accepted.
                if (!itsApplicationToGrab.itsUniqueId.equals(itsAppSharingSupport.getActiveWindow()))
                {
                    return;
                }
                itsRobot.keyPress(key);
                return;
            }
            itsScreenSharingSupport.onKeyPress(key);
        }
        catch(IllegalArgumentException e) 
        {
            // Robot key methods throw IllegalArgumentException for an invalid key code; the event
            // is dropped and the stack trace printed.
            e.printStackTrace();
        }
    }

    public void onKeyRelease(int key)
    {
        try
        {
            if (itsApplicationToGrab != null)
            {
                // Same active-window rule as onKeyPress, so a release can be dropped even when its
                // press went through.
                if (!itsApplicationToGrab.itsUniqueId.equals(itsAppSharingSupport.getActiveWindow()))
                {
                    return;
                }
                itsRobot.keyRelease(key);
                return;
            }
            itsScreenSharingSupport.onKeyRelease(key);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

    public void onMouseMove(int x, int y)
    {
        try
        {
            if (itsApplicationToGrab != null)
            {
                // Application coordinates arrive relative to the window and become absolute here.
                // Example: with the window at left 100 and top 50, an event at (10,20) moves the
                // pointer to (110,70) if that point lies inside the bounds.
                x += itsApplicationToGrab.itsLeft;
                y += itsApplicationToGrab.itsTop;
                if (isMouseOutsideApplicationToGrab(x, y)) 
                {
                    return;
                }
        
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
                itsRobot.mouseMove(x, y);
                return;
            }
            // Display coordinates are relative to the shared display, as the support's Robot is.
            itsScreenSharingSupport.onMouseMove(x, y);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * Edges are inclusive, so x equal to itsRight still counts as inside; with no application set,
     * every point counts as outside.
     */
    private boolean isMouseOutsideApplicationToGrab(int x, int y)
    {
        if (itsApplicationToGrab == null)
        {
            return true;
        }
        if ((x < itsApplicationToGrab.itsLeft) || (x > itsApplicationToGrab.itsRight)
            || (y < itsApplicationToGrab.itsTop) || (y > itsApplicationToGrab.itsBottom))
        {
            return true;
        }
        
        return false;
    }

    /**
     * Accepts the shared window or any window the platform reports as related to it; callers reach
     * this only when itsApplicationToGrab is non-null.
     */
    private boolean isActiveWindowAppBeingShared()
    {
        IWindowID activeWindow = itsAppSharingSupport.getActiveWindow();
        if (itsApplicationToGrab.itsUniqueId.equals(activeWindow))
        {
            return true;
        }

        if (itsAppSharingSupport.isWindowRelated(activeWindow, itsApplicationToGrab.itsUniqueId))
        {
            return true;
        }

        return false;
    }

    public void onMousePress(int button)
    {
        try
        {
            // Press and release test the current global pointer position, not the last replayed
            // move, so the coordinate handler must be set before any button event arrives.
            if (itsApplicationToGrab != null)
            {
                // Both the pointer location and the stored bounds are absolute screen coordinates,
                // so they compare directly.
                Point mousePosition = itsMouseCoordinateHandler.getAbsoluteMouseLocation();
                if (isMouseOutsideApplicationToGrab(mousePosition.x, mousePosition.y)) 
                {
                    return;
                }
        
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
                itsRobot.mousePress(button);
                return;
            }
            itsScreenSharingSupport.onMousePress(button);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }


    public void onMouseRelease(int button)
    {
        try
        {
            if (itsApplicationToGrab != null)
            {
                Point mousePosition = itsMouseCoordinateHandler.getAbsoluteMouseLocation();
                if (isMouseOutsideApplicationToGrab(mousePosition.x, mousePosition.y)) 
                {
                    return;
                }
        
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
                itsRobot.mouseRelease(button);
                return;
            }
            itsScreenSharingSupport.onMouseRelease(button);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

    public void onMouseWheel(int wheelAmount)
    {
        try
        {
            if (itsApplicationToGrab != null)
            {
                // A wheel event has no position, so only the active-window rule applies.
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
                itsRobot.mouseWheel(wheelAmount);
                return;
            }
            itsScreenSharingSupport.onMouseWheel(wheelAmount);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

    /**
     * An application source is grabbed from its window here; a display or the whole desktop is
     * grabbed by the screen sharing support. When the shared application has gone, the share is
     * ended through the end share callback and null is returned.
     */
    public BufferedImage grabImage(IScreenShareSource aScreenShareSource, boolean aShouldGrabCursor)
    {
        if (!aScreenShareSource.getIsShowApplication())
        {
            // Clearing the application sends later input back through the screen sharing support.
            if (itsApplicationToGrab != null)
            {
                setApplicationToGrab(null);
            }
            return itsScreenSharingSupport.grabImage(aScreenShareSource, aShouldGrabCursor);
        }
        // Compared by reference, so a new data object for the same window also counts as a change
        // and brings the window to the foreground again.
        if (itsApplicationToGrab != aScreenShareSource.getApplication())
        {
            setApplicationToGrab(aScreenShareSource.getApplication());
        }
        BufferedImage image = grabApplicationImage(aShouldGrabCursor);
        // Without a callback, the null is still returned but nothing ends the share.
        if (image == null && itsEndShareCallback != null)
        {
            itsEndShareCallback.endShare();
        }
        return image;
    }

    public BufferedImage grabImage()
    {
        // In application mode the pointer is always drawn, subject to the offset bounds test.
        if (itsApplicationToGrab != null)
        {
            return grabApplicationImage(true);
        }
        else
        {
            // The capture starts at (0,0). With a chosen device, its bounds give the size; for
            // example, a device at x 1920 sized 1920x1080 gives a 1920x1080 capture.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            if ( itsGraphicsDevice != null) { 
            GraphicsConfiguration gc = itsGraphicsDevice.getDefaultConfiguration();
                Rectangle bounds = gc.getBounds(); 
                screenSize = new Dimension(bounds.width, bounds.height);
            }
            Rectangle screenRect = new Rectangle(screenSize);
            BufferedImage image = itsRobot.createScreenCapture(screenRect);
            // The pointer is drawn at its absolute location, with no offset taken off.
            addMousePointerPosition(image);
            if (itsIsToMake2By2Image)
            {
                return make2By2image(image);
            }
            return image;
        }
    }

    public BufferedImage grabApplicationImage(boolean aShouldGrabCursor)
    {
        Rectangle bounds = itsAppSharingSupport.getWindowBoundaries(itsApplicationToGrab.itsUniqueId);
        // An empty rectangle is taken to mean the window has gone; null is returned and the
        // caller stops sharing. A platform that cannot tell (null) keeps the last known bounds.
        if (bounds != null && bounds.isEmpty())
        {
            //The app has been closed. Get users to stop sharing.
            System.out.println("Shut down sharing - app has been closed down");
            return null;
        }

        // The stored window bounds are refreshed on every grab, and onMouseMove,
        // getOverlappingWindows and the mouse coordinate handler depend on these updated values.
        if (bounds != null)
        {
            itsApplicationToGrab.setWindowsBounds(bounds);
        }

        // Example: bounds with left 100 and right 900 give a width of 800.
        int width = itsApplicationToGrab.itsRight - itsApplicationToGrab.itsLeft;
        int height = itsApplicationToGrab.itsBottom - itsApplicationToGrab.itsTop;
        
        // A visible window's image comes from the platform. A minimised window is replaced by a
        // screen capture of its last bounds, outlined whole.
        if (!itsAppSharingSupport.isWindowMinimised(itsApplicationToGrab.itsUniqueId))
        {
            IApplicationSharingSupport.ApplicationWindowImage windowImage =
                itsAppSharingSupport.getWindowImage(itsApplicationToGrab.itsUniqueId, itsApplicationToGrab.getWindowBounds());
            // A missing image returns null, which makes grabImage with a source end the share.
            if (windowImage == null || windowImage.itsImage == null)
            {
                return null;
            }
            BufferedImage image = windowImage.itsImage;

            // The pointer is drawn only when the shared window is under it, and other windows
            // covering the shared one are marked with rectangles.
            if (aShouldGrabCursor)
            {
                //draw the mouse pointer only if the mouse is over the grabbed app.
                if (itsApplicationToGrab.itsUniqueId.equals(itsAppSharingSupport.getWindowAtPoint(itsMouseCoordinateHandler.getAbsoluteMouseLocation())))
                {
                    addMousePointerPositionWithOffset(image, itsApplicationToGrab.itsLeft, itsApplicationToGrab.itsTop);
                }
            }
            // Rectangles come back in window-relative coordinates, so they can be drawn straight
            // onto the window image.
            List overlappingWindows = getOverlappingWindows(width, height);
            for (int i = 0; i < overlappingWindows.size(); i++)
            {
                Rectangle rectangleToDraw = (Rectangle)overlappingWindows.get(i);
                ImageUtils.addRectangle(image, rectangleToDraw.x, rectangleToDraw.y, rectangleToDraw.width, rectangleToDraw.height);
            }
            
            
            BufferedImage bufferedImage = ImageUtils.convertImageToAcceleratedRgbImage(image);
            if (itsIsToMake2By2Image)
            {
                return make2By2image(bufferedImage);
            }
            return bufferedImage;
        }
        else
        {
            java.awt.Point anchor = new java.awt.Point(itsApplicationToGrab.itsLeft, itsApplicationToGrab.itsTop);
            java.awt.Dimension size = new java.awt.Dimension(width, height);
            Rectangle screenRect = new Rectangle(anchor, size);
            BufferedImage image = itsRobot.createScreenCapture(screenRect);
            if (aShouldGrabCursor)
            {
                addMousePointerPositionWithOffset(image, itsApplicationToGrab.itsLeft, itsApplicationToGrab.itsTop);
            }
            // The outline spans the full image, from (0,0) to width by height.
            ImageUtils.addRectangle(image, 0, 0, width, height);
            if (itsIsToMake2By2Image)
            {
                return make2By2image(image);
            }
            return image;
        }
    }

    private List getOverlappingWindows(int width, int height)
    {
        // Lists the running applications, skips the shared window, its related windows and any
        // window clear of it, clips each remaining window to the shared bounds, and keeps a
        // rectangle only where the shared window is hidden.
        List runningApplications = itsAppSharingSupport.getRunningApplications(true);
        
        List rectanglesToDraw = new ArrayList();

        //for all the other windows - see if they interject with this rect      
        //Do not do this for windows of the same process - e.g. modal dialog will 
        //belong to the same process as the main window. They will have the same position
        //as the main shared window. If the modal dialog window gets added to the list for rendering
        //then the main window may get blacked out - this is bad.
        for (int i = 0; i < runningApplications.size(); i++)
        {
            RunningApplicationData data = (RunningApplicationData)runningApplications.get(i);
            
            if (itsApplicationToGrab.itsUniqueId.equals(data.itsUniqueId))
            {
                continue; //skip the window app itself
            }

            if (itsAppSharingSupport.isWindowRelated(data.itsUniqueId, itsApplicationToGrab.itsUniqueId))
            {
                continue;
            }    

            // The comparisons are strict, so windows that only touch an edge still go on to the
            // next test.
            if  (data.itsRight < itsApplicationToGrab.itsLeft 
                   || data.itsLeft > itsApplicationToGrab.itsRight 
                   || data.itsTop > itsApplicationToGrab.itsBottom
                   || data.itsBottom < itsApplicationToGrab.itsTop)
             {
                 continue;
             }
            
            // Set only when an edge of the other window falls within the shared window's span on
            // either axis. A window that encloses the shared one on both axes has no such edge and
            // is skipped.
            int hasOverlap = 0;
            Rectangle rectToDraw = new Rectangle();
            
            if ((data.itsRight <= itsApplicationToGrab.itsRight && data.itsRight >= itsApplicationToGrab.itsLeft))
            {
                hasOverlap = 1;
            }
            else if ((data.itsLeft <= itsApplicationToGrab.itsRight && data.itsLeft >= itsApplicationToGrab.itsLeft))
            {
                hasOverlap = 1;
            }

            if ((data.itsBottom <= itsApplicationToGrab.itsBottom && data.itsBottom >= itsApplicationToGrab.itsTop))
            {
                hasOverlap = 1;
            }
            else if ((data.itsTop <= itsApplicationToGrab.itsBottom && data.itsTop >= itsApplicationToGrab.itsTop))
            {
                hasOverlap = 1;
            }

            if (hasOverlap == 0)
            {
                //we reach hereif there is no direct overlap. However there coulod be an indirect overlap. 
                // e.g. 
                //                        --------------
                //                        | 3          |    
                //-----------------       |            |
                //| 1             |-------|            |
                //| --------------|       |            | 
                //| |  2          |---------------------
                //| |             |
                //| |             |
                //| --------------
                //-----------------
                // - 1 is the general application.
                // - 2 is the modal or popup window
                // - 3 is the overlapping window that does not directly overlap 
                // The window 2 is only indirectly overlapped thru 3
                continue;
            }
            
            // Clips the window to the shared bounds. Example: shared 100..900 by 50..650, other
            // 600..1200 by 0..300 gives x 600, width 300, y 50, height 250.
            if (data.itsLeft < itsApplicationToGrab.itsLeft)
            {
                rectToDraw.x = itsApplicationToGrab.itsLeft;
            }
            else
            {
                rectToDraw.x = data.itsLeft;
            }
            
            if (data.itsRight > itsApplicationToGrab.itsRight)
            {
                rectToDraw.width = itsApplicationToGrab.itsRight - rectToDraw.x; 
            }
            else
            {
                rectToDraw.width = data.itsRight - rectToDraw.x; 
            }

            if (data.itsTop < itsApplicationToGrab.itsTop)
            {
                rectToDraw.y = itsApplicationToGrab.itsTop;
            }
            else
            {
                rectToDraw.y = data.itsTop;
            }

            if (data.itsBottom > itsApplicationToGrab.itsBottom)
            {
                rectToDraw.height = itsApplicationToGrab.itsBottom - rectToDraw.y;
            }
            else
            {
                rectToDraw.height = data.itsBottom - rectToDraw.y;
            }
            
            //Only draw the rectangle if the main app shows nowhere inside it:
            //check the centre point first, then every pixel of the rectangle.
            int xG = rectToDraw.x + (rectToDraw.width / 2);
            int yG = rectToDraw.y + (rectToDraw.height / 2);
            Point testPoint = new Point(xG, yG);
            IWindowID window = itsAppSharingSupport.getWindowAtPoint(testPoint);
            if ( (!itsApplicationToGrab.itsUniqueId.equals(window)) &&
                     (!itsAppSharingSupport.isWindowRelated(window, itsApplicationToGrab.itsUniqueId)))
            {
                boolean isAreaOccluded = false;
                // Scans every pixel and stops at the first one showing the shared window itself;
                // related windows do not stop the scan. A 300x250 rectangle can take 75,000
                // lookups.
                for (int x = rectToDraw.x; x < rectToDraw.x + rectToDraw.width; x++) 
                {
                    if (isAreaOccluded)
                    {
                        break;
                    }
                    
                    for (int y = rectToDraw.y; y < rectToDraw.y + rectToDraw.height; y++)
                    {
                        Point pointToCheck = new Point(x, y);
                        IWindowID windowAtPoint = itsAppSharingSupport.getWindowAtPoint(pointToCheck);
                        if (itsApplicationToGrab.itsUniqueId.equals(windowAtPoint))
                        {
                            isAreaOccluded = true;
                            break;
                        }
                     }
                }
                if (!isAreaOccluded)
                {
                    // Converts to window-relative coordinates; in the example above, (600,50)
                    // becomes (500,0).
                    rectToDraw.x = rectToDraw.x - itsApplicationToGrab.itsLeft;
                    rectToDraw.y = rectToDraw.y - itsApplicationToGrab.itsTop;
                    rectanglesToDraw.add(rectToDraw);
                }
            }
        }//end of for all running apps
        
        return rectanglesToDraw;
    }

    /**
     * Tiles an image two by two into an image of twice the width and height.
     */
    private BufferedImage make2By2image(BufferedImage image)
    {
        // Each target pixel is copied from (x mod width, y mod height). For example, 100x80
        // becomes 200x160, and pixel (150,90) comes from (50,10).
        BufferedImage oImage = image;
        int newWidth  = 2 * image.getWidth();
        int newHeight = 2 * image.getHeight();

        System.out.println("before 2x2 " + (newWidth * newHeight));
        BufferedImage nImage = new BufferedImage(newWidth, newHeight, oImage.getType());        
        System.out.println("after 2x2 " + (newWidth * newHeight));
        for(int x =0; x<newWidth; x++)
            for(int y=0; y<newHeight; y++)
                nImage.setRGB(x, y, oImage.getRGB(x%oImage.getWidth(), y % oImage.getHeight()));
               
        System.out.println("end 2x2 " + (newWidth * newHeight));
        return nImage;
    }

    private void addMousePointerPosition(BufferedImage image)
    {
        Point mousePosition = itsMouseCoordinateHandler.getAbsoluteMouseLocation();
        // Compared by reference with the handler's off-screen sentinel; any drawing exception is
        // swallowed, so the grab still returns its image.
        if (mousePosition != MouseCoordinateHandler.kOffScreen)
        {
            try
            {
                ImageUtils.addRedCircleMousePointer(image, mousePosition);
            }
            catch (Exception e)
            {
            }
        }
        
    }

    private void addMousePointerPositionWithOffset(BufferedImage image, int offsetX, int offsetY)
    {
        Point mousePosition = itsMouseCoordinateHandler.getAbsoluteMouseLocation();
        if (mousePosition != MouseCoordinateHandler.kOffScreen)
        {
            try
            {
                // Example: pointer at (150,80) and offset (100,50) give (50,30). Points left of or
                // above the image are skipped, but a point exactly at the width or height still
                // passes these tests.
                mousePosition.x = mousePosition.x - offsetX;
                mousePosition.y = mousePosition.y - offsetY;
                if (mousePosition.x < 0)
                {
                    return;
                }
                if (mousePosition.y < 0)
                {
                    return;
                }
                if (mousePosition.x > image.getWidth())
                {
                    return;
                }
                if (mousePosition.y > image.getHeight())
                {
                    return;
                }

                ImageUtils.addRedCircleMousePointer(image, mousePosition);
            }
            catch (Exception e)
            {
            }
        }
        
    }

    /**
     * Null returns to display mode and also clears the handler's shared window. A non-null window
     * is brought to the foreground, which needs the application sharing support to be set.
     */
    public void setApplicationToGrab(RunningApplicationData applicationToGrab)
    {
        itsApplicationToGrab = applicationToGrab;
        if (itsMouseCoordinateHandler != null)
        {
            // Application coordinates are absolute, and the handler makes them window relative.
            itsMouseCoordinateHandler.setMouseOffsets(new Point(0, 0));
            itsMouseCoordinateHandler.setSharedWindow(itsApplicationToGrab);
        }
        if (itsApplicationToGrab != null)
        {
            itsAppSharingSupport.setForegroundWindow(itsApplicationToGrab.itsUniqueId);
        }
        
    }

    public void setApplicationSharingSupport(  IApplicationSharingSupport appSharingSupport)
    {
        // Must be set before any application is grabbed or any input is replayed in application
        // mode.
        itsAppSharingSupport = appSharingSupport;
        
    }

}
