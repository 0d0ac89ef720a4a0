/*
 * Maps 24-bit RGB pixels to one-byte palette indices and back, so screen images can be sent at one
 * byte per pixel. One shared instance holds the table: a 6x6x6 colour cube in indices 0 to 215, 37
 * greys in steps of 7, and placeholder (1,1,1) in the last three slots. Static methods choose an
 * index for each pixel; the instance turns index arrays back into RGB images.
 */
package com.peldevik.client.comms.mediarelay.image;

import java.awt.image.BufferedImage;

public final class FastestScreenSharing8BitImageUtils {
	private final static int kGreyProximityThreshold = 25;

	private static final FastestScreenSharing8BitImageUtils kInstance = new FastestScreenSharing8BitImageUtils();

	public static FastestScreenSharing8BitImageUtils getPalette() {
		return kInstance;
	}

	private int[] itsRgbs = null;

	// number of real palette entries; the remaining slots are filled with a placeholder colour
	private int itsNumberOfEntries = 0;

	private FastestScreenSharing8BitImageUtils() {
		itsRgbs = new int[256];

		int index = 0;
		for (int red = 0; red < 256; red += 0x33) {
			for (int green = 0; green < 256; green += 0x33) {
				for (int blue = 0; blue < 256; blue += 0x33) {
					setRgb(index, red, green, blue);
					index++;
				}
			}
		}

		// Grey levels 0, 7, ..., 252 take indices 216 to 252, so itsNumberOfEntries ends at 253.
		for (int grey = 0; grey < 256; grey += 7) {
			setRgb(index, grey, grey, grey);
			index++;
		}

		itsNumberOfEntries = index;
		for (; index < 256; index++) {
			setRgb(index, 1, 1, 1);
		}
	}

	private void setRgb(int i, int red, int green, int blue) {
		itsRgbs[i] = ((red & 0xFF) << 16) | ((green & 0xFF) << 8) | (blue & 0xFF);
	}

	/**
	 * The byte is masked to 0..255, so byte -41 reads slot 215.
	 */
	public int getRgbInt(byte b) {
		return itsRgbs[b & 0xFF];
	}

	public boolean isPaletteEntryVisible(int idx) {
		return (idx >= 0 && idx < itsNumberOfEntries);
	}

	public static byte[] getPeldevikPaletteEntriesFromImage(BufferedImage screenCapture) {
		if (BufferedImage.TYPE_INT_RGB != screenCapture.getType()) {
			throw new IllegalArgumentException("Error: Image not RGB.");
		}

		int[] rgbs = (int[]) screenCapture.getRaster().getDataElements(0, 0, screenCapture.getWidth(),
				screenCapture.getHeight(), null);

		byte[] entries = new byte[rgbs.length];
		for (int i = 0; i < rgbs.length; i++) {
			entries[i] = getPaletteEntryFromPixel(rgbs[i]);
		}

		return entries;
	}

	public static byte getPaletteEntryFromPixel(int pixel) {
		int red = (pixel >> 16) & 0xFF;
		int green = (pixel >> 8) & 0xFF;
		int blue = pixel & 0xFF;

		if (red == 255 && green == 255 && blue == 255) {
			// As an unsigned value, -41 is 215 = 5*36 + 5*6 + 5, the white corner of the cube.
			return -41;
		}
		if (red == 0 && green == 0 && blue == 0) {
			return 0;
		}
		int minimum = minimum(red, green, blue);
		int maximum = maximum(red, green, blue);
		// Channels within 25 of each other go to the grey ramp: (100,110,120) averages 110, 110/7
		// = 15, so the index is 216 + 15 = 231, which is grey 105.
		if (maximum - minimum <= kGreyProximityThreshold) {
			int grey = red + green + blue;
			grey /= 3;

			return (byte) (0xd8 + grey / 7);

		} else {

			// For (255, 0, 128) the channel entries are 5, 0 and 3, so the index is 5*36 + 0 + 3 =
			// 183, stored as byte -73.
			return (byte) (findChannelEntry(red) * 6 * 6 + findChannelEntry(green) * 6 + findChannelEntry(blue));
		}
	}

	private static int maximum(int a, int b, int c) {
		int maximum = 0;
		if (a > maximum) {
			maximum = a;
		}
		if (b > maximum) {
			maximum = b;
		}
		if (c > maximum) {
			maximum = c;
		}
		return maximum;
	}

	private static int minimum(int a, int b, int c) {
		int minimum = 255;
		if (a < minimum) {
			minimum = a;
		}
		if (b < minimum) {
			minimum = b;
		}
		if (c < minimum) {
			minimum = c;
		}
		return minimum;
	}

	public static int findChannelEntry(int channel) {
		// Adding 25 rounds to the nearest multiple of 51: 200 gives 225/51 = 4, which is level
		// 204. Inputs 0..255 give 0..5.
		int channelIndex = (channel + 25) / 0x33;
		if (channelIndex < 0) {
			channelIndex = 0;
		}
		if (channelIndex > 5) {
			channelIndex = 5;
		}
		return channelIndex;
	}

	public BufferedImage getImageFromPaletteValueArray(int width, int height, byte[] screenData) {
		BufferedImage image = ImageUtils.createAcceleratedRgbImage(width, height);
		int[] imageData = ImageUtils.getImageDataUsingRaster(image);
		// screenData must not be longer than width*height; pixels past its end stay black.
		for (int i = 0; i < screenData.length; i++) {
			imageData[i] = getRgbInt(screenData[i]);
		}
		ImageUtils.setImageDataUsingRaster(image, imageData);
		return image;
	}
}
