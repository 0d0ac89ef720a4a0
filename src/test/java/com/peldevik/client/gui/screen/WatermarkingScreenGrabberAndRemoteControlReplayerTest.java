package com.peldevik.client.gui.screen;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.screen.ScreenShareSource;
import com.peldevik.client.model.screen.IImageGrabber;
import com.peldevik.client.util.watermark.WatermarkDisplayMode;
import com.peldevik.client.util.watermark.WatermarkManager;
import com.peldevik.client.util.watermark.WatermarkSettings;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class WatermarkingScreenGrabberAndRemoteControlReplayerTest {

	private boolean isMarked(WatermarkDisplayMode aMode) {
		BufferedImage frame = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
		Graphics graphics = frame.getGraphics();
		graphics.setColor(Color.WHITE);
		graphics.fillRect(0, 0, 400, 300);
		graphics.dispose();
		ScreenShareSource source = new ScreenShareSource(0);
		IImageGrabber grabber = mock(IImageGrabber.class);
		when(grabber.grabImage(source, true)).thenReturn(frame);
		IUserProfile profile = mock(IUserProfile.class);
		when(profile.getWatermarkSettings()).thenReturn(new WatermarkSettings("Trial", aMode));
		WatermarkManager watermarkManager = new WatermarkManager();
		watermarkManager.setUserProfile(profile);
		watermarkManager.featurePackageChanged();

		WatermarkingScreenGrabberAndRemoteControlReplayer watermarking = new WatermarkingScreenGrabberAndRemoteControlReplayer();
		watermarking.setImageGrabber(grabber);
		watermarking.setWatermarkManager(watermarkManager);
		BufferedImage sent = watermarking.grabImage(source, true);
		for (int x = 0; x < sent.getWidth(); x++) {
			for (int y = 0; y < sent.getHeight(); y++) {
				if ((sent.getRGB(x, y) & 0xffffff) != 0xffffff) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void marksSentFramesOnlyWhenThePackageShowsAWatermark() {
		assertTrue(isMarked(WatermarkDisplayMode.kLarge));
		assertFalse(isMarked(WatermarkDisplayMode.kHide));
	}
}
