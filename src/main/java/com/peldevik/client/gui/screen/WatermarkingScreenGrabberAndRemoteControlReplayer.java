package com.peldevik.client.gui.screen;

import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.model.impl.screen.IEndShareCallback;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.model.screen.IRemoteControl;
import com.peldevik.client.util.watermark.WatermarkManager;
import com.peldevik.client.util.watermark.WatermarkSettings;
import com.peldevik.client.util.watermark.WatermarkUtils;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

/**
 * Stands between the screen share and the platform grabber: every grabbed frame gets the user's
 * watermark, when the feature package asks for one, before it is sent; remote control is passed
 * straight on to the replayer.
 */
public class WatermarkingScreenGrabberAndRemoteControlReplayer implements IImageGrabber, IRemoteControl
{
	private IImageGrabber itsImageGrabber;
	private IRemoteControl itsRemoteControlReplayer;
	private WatermarkManager itsWatermarkManager;

	public void setImageGrabber(IImageGrabber aImageGrabber)
	{
		itsImageGrabber = aImageGrabber;
	}

	public void setRemoteControlReplayer(IRemoteControl aRemoteControlReplayer)
	{
		itsRemoteControlReplayer = aRemoteControlReplayer;
	}

	public void setWatermarkManager(WatermarkManager aWatermarkManager)
	{
		itsWatermarkManager = aWatermarkManager;
	}

	public BufferedImage grabImage(IScreenShareSource aScreenShareSource, boolean aShouldGrabCursor)
	{
		BufferedImage image = itsImageGrabber.grabImage(aScreenShareSource, aShouldGrabCursor);
		WatermarkSettings settings = itsWatermarkManager.getWatermarkSettings();
		if (image != null && settings != null && settings.isWatermarkVisible())
		{
			Graphics2D graphics = image.createGraphics();
			try
			{
				WatermarkUtils.drawImageWatermark(graphics, new Rectangle(0, 0, image.getWidth(), image.getHeight()), settings);
			}
			finally
			{
				graphics.dispose();
			}
		}
		return image;
	}

	public void setMouseCoordinateHandler(MouseCoordinateHandler aMouseCoordinateHandler)
	{
		itsImageGrabber.setMouseCoordinateHandler(aMouseCoordinateHandler);
	}

	public void setEndShareCallback(IEndShareCallback aEndShareCallback)
	{
		itsImageGrabber.setEndShareCallback(aEndShareCallback);
	}

	public void onMouseMove(int anX, int aY)
	{
		itsRemoteControlReplayer.onMouseMove(anX, aY);
	}

	public void onMousePress(int aMouseButtonMask)
	{
		itsRemoteControlReplayer.onMousePress(aMouseButtonMask);
	}

	public void onMouseRelease(int aMouseButtonMask)
	{
		itsRemoteControlReplayer.onMouseRelease(aMouseButtonMask);
	}

	public void onKeyPress(int aKeyCode)
	{
		itsRemoteControlReplayer.onKeyPress(aKeyCode);
	}

	public void onKeyRelease(int aKeyCode)
	{
		itsRemoteControlReplayer.onKeyRelease(aKeyCode);
	}

	public void onMouseWheel(int aWheelAmt)
	{
		itsRemoteControlReplayer.onMouseWheel(aWheelAmt);
	}
}
