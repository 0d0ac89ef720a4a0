package com.peldevik.client.platform;

import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.util.environment.IDisplayManager;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.AWTException;
import java.awt.Dimension;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;

/**
 * Captures screens and replays remote input through a java.awt.Robot that is rebuilt whenever the
 * source or the display layout changes.
 */
public class BaseScreenSharingSupport implements IScreenSharingSupport
{
	public static int kDefaultScreenNumber = 0;
	private IDisplayManager itsDisplayManager;
	private IScreenShareSource itsPreviousFrameSource;
	private GraphicsDevice itsGraphicsDevice;
	private Robot itsRobot;
	private Point itsMouseOffset;
	private int itsScreenNumber = kDefaultScreenNumber;
	private boolean itsIsToMake2By2Image = false;
	private MouseCoordinateHandler itsMouseCoordinateHandler;
	
	public void setDisplayManger(IDisplayManager displayManager)
	{
		itsDisplayManager = displayManager;
	}
	
	public void setMouseCoordinateHandler(MouseCoordinateHandler mouseCoordinateHandler)
	{
		itsMouseCoordinateHandler = mouseCoordinateHandler;
	}
	
	@Override
	public BufferedImage grabImage(IScreenShareSource source, boolean isToAddMousePointerPosition)
	{
		//
		// Makes sure the screen state hasn't changed out from under us
		//
		if(itsDisplayManager.hasDisplayConfigurationChanged())
		{			
			// Both branches reinitialise; a source showing neither the whole desktop nor a display
			// keeps its current robot.
			if(source.getIsShowEntireDesktop())
			{
				init(source);
			}
			else if(source.getIsShowDisplay())
			{
				init(source);				
			}
		}		
		
		// The comparison is by reference, so an equal but new source object also forces init.
		if (itsPreviousFrameSource != source)
		{
			init(source);
			itsPreviousFrameSource = source;
		}
				
		if (source.getIsShowEntireDesktop())
		{
			return grabEntireDesktop(isToAddMousePointerPosition);
		}
		else
		{
			return grabDisplay(source, isToAddMousePointerPosition);	
		}
	}	
	
	/**
	 * A single display always uses the default robot even when a display is chosen, so the display
	 * index is ignored.
	 */
	private void init(IScreenShareSource source)
	{
		itsScreenNumber = source.getDisplay();
		
		if (source.getIsShowEntireDesktop())
		{
			initDefaultScreen();
		}
		else if(source.getIsShowDisplay() && itsDisplayManager.getNumberOfDisplays() != 1)
		{
			initMultiScreen(itsScreenNumber);
		}
		else
		{
			initDefaultScreen();
		}		
	}

	private void initDefaultScreen()
	{
		itsGraphicsDevice = null;
		try 
		{
			itsRobot = new Robot();
		} 
		catch (AWTException e) 
		{
			// Robot creation failure is rethrown unchecked, which aborts the grab.
			throw new RuntimeException(e);
		}				
	}

	private void initMultiScreen(int screenIndex)
	{
		GraphicsDevice gDevices[] = GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
						
		// A display index past the end falls back to the default screen rather than failing.
		if(screenIndex >= gDevices.length)
		{
			initDefaultScreen();
		}
		else
		{
			itsGraphicsDevice = gDevices[screenIndex];
			
			try 
			{
				itsRobot = new Robot(itsGraphicsDevice);
			} 
			catch (AWTException e) 
			{
				throw new RuntimeException(e);
			}
		}			
	}

	/**
	 * Captures the bounding box of all screens. Width and height come from the absolute value of
	 * the minimum plus the maximum edge. For example, with screens from x=-1280 to x=1920, rect.x
	 * is -1280 and the width is 1280+1920=3200.
	 */
	private BufferedImage grabEntireDesktop(boolean isToAddMousePointerPosition)
	{
		int rectX = 0;
		int rectY = 0;
		int rectWidth = 0;
		int rectHeight = 0;

		Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle rect = new Rectangle(d);
		// Replaces the screen-size rectangle with an empty one at the origin; the fields are
		// filled in below.
		rect = new Rectangle(rectX, rectY);

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();

		GraphicsDevice gs[] = ge.getScreenDevices();

		// Starting at zero means the box always includes the origin.
		int currentStartx = 0;
		int currentEndx = 0;
		int currentStarty = 0;
		int currentEndy = 0;

		for (GraphicsDevice gd : gs) 
		{
			java.awt.Rectangle desktopDimensionBounds = gd.getDefaultConfiguration().getBounds();

			if (desktopDimensionBounds.x < currentStartx) 
			{
				currentStartx = desktopDimensionBounds.x;
			}

			if (desktopDimensionBounds.x +  desktopDimensionBounds.width > currentEndx)
			{
				currentEndx = desktopDimensionBounds.x + desktopDimensionBounds.width;
			}

			if (desktopDimensionBounds.y < currentStarty) 
			{
				currentStarty =  desktopDimensionBounds.y;
			}

			if (desktopDimensionBounds.y + desktopDimensionBounds.height > currentEndy)
			{
				currentEndy = desktopDimensionBounds.y + desktopDimensionBounds.height;
			}
		}

		rectX = currentStartx;
		rectWidth = currentEndx;
		rectY = currentStarty;
		rectHeight = currentEndy;

		rectX = currentStartx;

		rect.x = rectX;

		int a = Math.abs(rectX);
		int b = Math.abs(rectWidth);

		rect.width = a + b;

		rect.y = rectY;
		a = Math.abs(rectY);
		b = Math.abs(rectHeight);
		rect.height = a + b;

		// needed to handle offsets for multi-displays
		itsMouseOffset = new Point(rectX, rectY);
		// Requires the mouse coordinate handler to have been set, otherwise this throws
		// NullPointerException.
		itsMouseCoordinateHandler.setMouseOffsets(itsMouseOffset);

		BufferedImage bufferedImage = itsRobot.createScreenCapture(rect);

		if (isToAddMousePointerPosition)
		{
			addMousePointerPosition(bufferedImage);
		}

		return bufferedImage;
	}

	protected BufferedImage grabDisplay(IScreenShareSource source, boolean isToAddMousePointerPosition)
	{
		BufferedImage bufferedImage = null;

		// Displays that no longer exist produce a 256x256 placeholder instead of throwing an
		// exception.
		if(source.getDisplay() >= itsDisplayManager.getNumberOfDisplays())
		{
			// the requested display is not available
			bufferedImage = createEmptyRectangle(256, 256);
		}
		else
		{
			Dimension d = Toolkit.getDefaultToolkit().getScreenSize();

			// needed to handle offsets for multi-displays
			itsMouseOffset = new Point(0, 0);

			// On a specific device the capture size is that device's size, but the rectangle is
			// still placed at (0,0). The device robot interprets it in that device's coordinates.
			if (itsGraphicsDevice != null) 
			{
				java.awt.Rectangle desktopDimensionBounds = itsGraphicsDevice.getDefaultConfiguration().getBounds();
				d = new Dimension(desktopDimensionBounds.width, desktopDimensionBounds.height);

				if (isToAddMousePointerPosition)
				{
					itsMouseCoordinateHandler.setMouseOffsets(new Point(desktopDimensionBounds.x, desktopDimensionBounds.y));
				}
			} 
			else if (isToAddMousePointerPosition)
			{
				itsMouseCoordinateHandler.setMouseOffsets(itsMouseOffset);
			}

			Rectangle rect = new Rectangle(d);

			try
			{
				bufferedImage = itsRobot.createScreenCapture(rect);
			}
			catch(IllegalArgumentException e)
			{
				// Invalid capture bounds, for example a zero size, also fall back to the
				// placeholder.
				return createEmptyRectangle(256, 256);
			}

			if (isToAddMousePointerPosition)
			{
				addMousePointerPosition(bufferedImage);
			}

			if (itsIsToMake2By2Image)
			{
				bufferedImage = make2By2image(bufferedImage);
			}
		}
		
		return bufferedImage;			
	}
	
	public void addMousePointerPosition(BufferedImage bufferedImage)
	{
		try
		{
			// A failure here never breaks the frame.
			ImageUtils.addRedCircleMousePointer(bufferedImage, itsMouseCoordinateHandler.getRelativeMouseLocation());
		}
		catch(Exception e)
		{
			// the pointer overlay is optional, so failures are ignored
		}
	}

	/**
	 * Captures the top-left area so the image has the right size and type, then draws a rectangle
	 * over it.
	 */
	public BufferedImage createEmptyRectangle(int width, int height)
	{
		Dimension d = new Dimension(width, height);
		Rectangle rect = new Rectangle(d);
		BufferedImage bufferedImage = itsRobot.createScreenCapture(rect);

		int rectX = 0;
		int rectY = 0;

		ImageUtils.addRectangle(bufferedImage, rectX, rectY, width, height);

		return bufferedImage;
	}

	/**
	 * Tiles the image into a 2x2 grid by wrapping coordinates. For example, 800x600 becomes
	 * 1600x1200, and pixel (900,700) copies source pixel (100,100).
	 */
	private BufferedImage make2By2image(BufferedImage bufferedImage)
	{
		BufferedImage origImage = bufferedImage;
		int origWidth = origImage.getWidth();
		int width = origWidth * 2;
		int origHeight = origImage.getHeight();
		int height = origHeight * 2;

		PeldevikLogger.getLogger().info("before 2x2 " + width * height);

		BufferedImage newImage = new BufferedImage(width, height, origImage.getType());

		System.out.println("after 2x2 " + width * height);

		for (int x = 0; x < width; x++)
		{
			for (int y = 0; y < height; y++)
			{
				int rgb = origImage.getRGB(x % origWidth, y % origHeight);
				newImage.setRGB(x, y, rgb);
			}
		}

		PeldevikLogger.getLogger().info("end 2x2 " + width * height);

		bufferedImage = newImage;

		return bufferedImage;
	}	
	
	@Override
	public void onKeyPress(int keyCode)
	{
		itsRobot.keyPress(keyCode);		
	}

	@Override
	public void onKeyRelease(int keyCode)
	{
		itsRobot.keyRelease(keyCode);		
	}

	@Override
	public void onMouseMove(int x, int y)
	{
		itsRobot.mouseMove(x, y);		
	}

	@Override
	public void onMousePress(int buttons)
	{
		itsRobot.mousePress(buttons);		
	}

	@Override
	public void onMouseRelease(int buttons)
	{
		itsRobot.mouseRelease(buttons);		
	}

	@Override
	public void onMouseWheel(int wheelAmt)
	{
		itsRobot.mouseWheel(wheelAmt);		
	}
	
	@Override
	public String getName()
	{
		return "Java Robot";
	}	
}
