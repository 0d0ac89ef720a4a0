package com.peldevik.client.gui.screen;

import com.sun.jna.Pointer;
import com.sun.jna.ptr.IntByReference;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.platform.IApplicationSharingSupport;
import com.peldevik.client.platform.IApplicationSharingSupport.RunningApplicationData;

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
 * mouse events through an AWT Robot; with an application set, input is dropped unless that
 * application or a related window is active.
 */
public class ScreenSharerImageGrabberAndRemoteControlReplayer  implements IRemoteControl, IImageGrabber
{
    /**
     * Screen 0 and any negative number use the default Robot; higher numbers pick a device from
     * the local graphics environment.
     */
    public static int kDefaultScreenNumber = 0;
    private Robot itsRobot;
    private IGlobalMousePositionFinder itsGlobalMousePositionFinder;
    private java.awt.GraphicsDevice itsGraphicsDevice;
    private int itsScreenNumber = kDefaultScreenNumber;
    /**
     * Always false, so the tiling paths below are never taken.
     */
    private final boolean itsIsToMake2By2Image = false;
    private RunningApplicationData itsApplicationToGrab;
    private IApplicationSharingSupport itsAppSharingSupport;

    public ScreenSharerImageGrabberAndRemoteControlReplayer()
    {
        init();
    }
    
    public void setGlobalMousePositionFinder(IGlobalMousePositionFinder finder)
    {
        itsGlobalMousePositionFinder = finder;
    }
    
    public void setScreenNumber(int screenNumber) {
        itsScreenNumber = screenNumber;
        // Rebuilds the Robot for the new screen, replacing any Robot set earlier through setRobot.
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
        // A screen number past the last device falls back to the default screen, leaving any
        // previously chosen graphics device in place.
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
                // Robot creation failure is rethrown unchecked, so the constructor and
                // setScreenNumber can throw.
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
                // With an application being shared, keys go through only while its own window is
                // active; related windows do not count here, unlike for mouse events.
                if (itsAppSharingSupport.getActiveWindow() != itsApplicationToGrab.itsUniqueId)
                {
                    return;
                }
            }
            // The Robot throws IllegalArgumentException for an invalid key code; it is printed and
            // the event is dropped.
            itsRobot.keyPress(key);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

    public void onKeyRelease(int key)
    {
        try
        {
            if (itsApplicationToGrab != null)
            {
                if (itsAppSharingSupport.getActiveWindow() != itsApplicationToGrab.itsUniqueId)
                {
                    return;
                }
            }
            itsRobot.keyRelease(key);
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
                // Incoming coordinates are relative to the shared window, so the window's left/top
                // are added to get screen coordinates; e.g. (10, 5) in a window at (200, 100)
                // moves to (210, 105).
                x += itsApplicationToGrab.itsLeft;
                y += itsApplicationToGrab.itsTop;
                // Bounds are inclusive on all four sides.
                if (isMouseOutsideApplicationToGrab(x, y)) 
                {
                    return;
                }
        
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
            }
            itsRobot.mouseMove(x, y);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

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

    private boolean isActiveWindowAppBeingShared()
    {
        int activeWindow = itsAppSharingSupport.getActiveWindow();
        if (activeWindow == itsApplicationToGrab.itsUniqueId)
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
            // move, so the finder must be set before any button event arrives.
            Point mousePosition = itsGlobalMousePositionFinder.getGlobalMouseLocation();
            if (itsApplicationToGrab != null)
            {
                if (isMouseOutsideApplicationToGrab(mousePosition.x, mousePosition.y)) 
                {
                    return;
                }
        
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
            }
            itsRobot.mousePress(button);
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
            Point mousePosition = itsGlobalMousePositionFinder.getGlobalMouseLocation();
            if (itsApplicationToGrab != null)
            {
                if (isMouseOutsideApplicationToGrab(mousePosition.x, mousePosition.y)) 
                {
                    return;
                }
        
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
            }
            itsRobot.mouseRelease(button);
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
                // Wheel events are filtered only by the active window, since there is no position
                // to check.
                if (!isActiveWindowAppBeingShared())
                {
                    return;
                }
            }
            itsRobot.mouseWheel(wheelAmount);
        }
        catch(IllegalArgumentException e) 
        {
            e.printStackTrace();
        }
    }

    public BufferedImage grabImage()
    {
        if (itsApplicationToGrab != null)
        {
            return grabApplicationImage();
        }
        else
        {
            // Without a chosen device the whole default screen size is captured from the origin;
            // with one, only its width and height are used, still captured from the Robot's
            // origin.
            Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
            if ( itsGraphicsDevice != null) { 
            GraphicsConfiguration gc = itsGraphicsDevice.getDefaultConfiguration();
                Rectangle bounds = gc.getBounds(); 
                screenSize = new Dimension(bounds.width, bounds.height);
            }
            Rectangle screenRect = new Rectangle(screenSize);
            BufferedImage image = itsRobot.createScreenCapture(screenRect);
            addMousePointerPosition(image);
            if (itsIsToMake2By2Image)
            {
                return make2By2image(image);
            }
            return image;
        }
    }

    public BufferedImage grabApplicationImage()
    {
        IntByReference left = new IntByReference();
        IntByReference top = new IntByReference();
        IntByReference right = new IntByReference();
        IntByReference bottom = new IntByReference();
        // A false return is taken to mean the window has gone; null is returned and the caller is
        // expected to stop sharing.
        if (!itsAppSharingSupport.getWindowBoundaries(itsApplicationToGrab.itsUniqueId, left, top, right, bottom))
        {
            //The app has been closed. Get users to stop sharing.
            System.out.println("Shut down sharing - app has been closed down");
            return null;
        }

        // The stored window bounds are refreshed on every grab, and onMouseMove and
        // getOverlappingWindows depend on these updated values.
        itsApplicationToGrab.itsLeft = left.getValue();
        itsApplicationToGrab.itsTop = top.getValue();
        itsApplicationToGrab.itsRight = right.getValue();
        itsApplicationToGrab.itsBottom = bottom.getValue();

        int width = itsApplicationToGrab.itsRight - itsApplicationToGrab.itsLeft;
        int height = itsApplicationToGrab.itsBottom - itsApplicationToGrab.itsTop;
        
        // A visible window is read from its own image data; an iconized one falls back to a screen
        // capture of its last bounds with a rectangle drawn over the whole area.
        if (!itsAppSharingSupport.isWindowIconized(itsApplicationToGrab.itsUniqueId))
        {
            IntByReference intByReferenceWidth = new IntByReference();
            IntByReference intByReferenceHeight = new IntByReference();
            IntByReference rgbByteLenIntByReference = new IntByReference();
            IntByReference bpp = new IntByReference();
            Pointer imageData =
                itsAppSharingSupport.getWindowImage(itsApplicationToGrab.itsUniqueId, intByReferenceWidth, intByReferenceHeight, rgbByteLenIntByReference, bpp);
            if (imageData == null)
            {
                return null;
            }
            BufferedImage image =
                new BufferedImage(intByReferenceWidth.getValue(), intByReferenceHeight.getValue(), BufferedImage.TYPE_4BYTE_ABGR);
            // The byte length comes from the native call and must match the width, height and
            // 4-byte ABGR layout for the raster copy.
            byte[] rgb = imageData.getByteArray(0, rgbByteLenIntByReference.getValue());

            ImageUtils.setByteImageDataUsingRaster(image, rgb);

            // With a bpp value of 1 the pointer is always drawn and other windows covering the
            // shared one are marked with rectangles; otherwise the pointer is drawn only when the
            // shared window is under it.
            if (bpp.getValue() == 1)
            {
                addMousePointerPositionWithOffset(image, itsApplicationToGrab.itsLeft, itsApplicationToGrab.itsTop);
                
                
                List overlappingWindows = getOverlappingWindows(width, height);
                for (int i = 0; i < overlappingWindows.size(); i++)
                {
                    Rectangle rectangleToDraw = (Rectangle)overlappingWindows.get(i);
                    ImageUtils.addRectangle(image, rectangleToDraw.x, rectangleToDraw.y, rectangleToDraw.width, rectangleToDraw.height);
                }
            }
            else
            {
                //draw the mouse pointer only if the mouse is over the grabbed app.
                if ( itsAppSharingSupport.getWindowAtPoint(itsGlobalMousePositionFinder.getGlobalMouseLocation()) == itsApplicationToGrab.itsUniqueId)
                {
                    addMousePointerPositionWithOffset(image, itsApplicationToGrab.itsLeft, itsApplicationToGrab.itsTop);
                }
            }
            
            
            BufferedImage bufferedImage = ImageUtils.convertImageToAcceleratedRgbImage(image);
            // The native buffer is released only after its bytes have been copied and the image
            // converted; on the null-data path above there is nothing to release.
            itsAppSharingSupport.tidyUpImage(imageData);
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
            addMousePointerPosition(image);
            ImageUtils.addRectangle(image, 0, 0, width, height);
            if (itsIsToMake2By2Image)
            {
                return make2By2image(image);
            }
            return image;
        }
    }

    /**
     * Returns, in coordinates relative to the shared window, the parts of other windows that cover
     * it and through which the shared window does not show.
     */
    private List getOverlappingWindows(int width, int height)
    {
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
            
            if (data.itsUniqueId == itsApplicationToGrab.itsUniqueId)
            {
                continue; //skip the window app itself
            }

            if (itsAppSharingSupport.isWindowRelated(data.itsUniqueId, itsApplicationToGrab.itsUniqueId))
            {
                continue;
            }    

            // Windows that lie fully outside the shared window's bounds are skipped; touching
            // edges still count as overlapping.
            if  (data.itsRight < itsApplicationToGrab.itsLeft 
                   || data.itsLeft > itsApplicationToGrab.itsRight 
                   || data.itsTop > itsApplicationToGrab.itsBottom
                   || data.itsBottom < itsApplicationToGrab.itsTop)
             {
                 continue;
             }
            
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
            
            // The overlapping window is clipped to the shared window's bounds; e.g. a window
            // spanning x 50..300 over a shared window at 100..250 gives x = 100, width = 150.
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
            int xG = rectToDraw.x + ((int)(rectToDraw.width / 2));
            int yG = rectToDraw.y + ((int)(rectToDraw.height / 2));
            Point testPoint = new Point(xG, yG);
            int window = itsAppSharingSupport.getWindowAtPoint(testPoint);
            // The centre point test is a quick rejection; the pixel-by-pixel scan below makes one
            // native hit test per pixel, so large overlaps cost width * height calls.
            if ( (window  != itsApplicationToGrab.itsUniqueId) &&
                     (!itsAppSharingSupport.isWindowRelated(window, itsApplicationToGrab.itsUniqueId)))
            {
                boolean isAreaOccluded = false;
                for (int x = rectToDraw.x; x < rectToDraw.x + rectToDraw.width; x++) 
                {
                    if (isAreaOccluded)
                    {
                        break;
                    }
                    
                    for (int y = rectToDraw.y; y < rectToDraw.y + rectToDraw.height; y++)
                    {
                        Point pointToCheck = new Point(x, y);
                        int windowAtPoint = itsAppSharingSupport.getWindowAtPoint(pointToCheck);
                        if (windowAtPoint == itsApplicationToGrab.itsUniqueId)
                        {
                            isAreaOccluded = true;
                            break;
                        }
                     }
                }
                if (!isAreaOccluded)
                {
                    // Converted from screen to image coordinates by subtracting the shared
                    // window's top-left corner.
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
        BufferedImage oImage = image;
        // Each output pixel copies the source pixel at x mod width, y mod height, so a 100x50
        // image becomes 200x100 with four copies.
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

    /**
     * Draws the pointer at its global position without any offset, so it is right only when the
     * image starts at the screen origin; any failure while drawing is ignored.
     */
    private void addMousePointerPosition(BufferedImage image)
    {
        if (itsGlobalMousePositionFinder.isGetGlobalMouseLocationSupported())
        {
            try
            {
                Point mousePosition = itsGlobalMousePositionFinder.getGlobalMouseLocation();
                ImageUtils.addRedCircleMousePointer(image, mousePosition);
            }
            catch (Exception e)
            {
            }
        }
        
    }

    private void addMousePointerPositionWithOffset(BufferedImage image, int offsetX, int offsetY)
    {
        if (itsGlobalMousePositionFinder.isGetGlobalMouseLocationSupported())
        {
            try
            {
                Point mousePosition = itsGlobalMousePositionFinder.getGlobalMouseLocation();
                mousePosition.x = mousePosition.x - offsetX;
                mousePosition.y = mousePosition.y - offsetY;
                // Pointers outside the image after the offset are not drawn; a pointer exactly on
                // the right or bottom edge still passes these checks.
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

    public void setApplicationToGrab(RunningApplicationData applicationToGrab)
    {
        // Setting an application also brings its window to the foreground, so the sharing support
        // must be set before this; null returns to whole-screen grabbing and unfiltered input.
        itsApplicationToGrab = applicationToGrab;
        if (itsApplicationToGrab != null)
        {
            itsAppSharingSupport.setForegroundWindow(itsApplicationToGrab.itsUniqueId);
        }
        
    }

    public void setApplicationSharingSupport(  IApplicationSharingSupport appSharingSupport)
    {
        itsAppSharingSupport = appSharingSupport;
        
    }

}
