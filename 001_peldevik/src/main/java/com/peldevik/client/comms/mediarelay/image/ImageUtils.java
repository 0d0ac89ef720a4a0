/*
 * Static helpers for BufferedImage pixel data: reading and writing whole rasters as int or byte
 * arrays, converting to TYPE_INT_RGB, clearing (1,1,1) pixels, and painting a red cursor dot or a
 * filled rectangle. getImageData returns the image's live backing array, while the UsingRaster
 * getters copy into a new array that the matching setter must write back.
 */
package com.peldevik.client.comms.mediarelay.image;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

public class ImageUtils {

	/**
	 * Changes the image in place through the live array from getImageData: each pixel whose red,
	 * green and blue are all 1 becomes 0. The image must be non-null and backed by a
	 * DataBufferInt.
	 */
	public static void moveAnyPixelsOnTheAlphaChannel(BufferedImage image) {
		int[] srcData = getImageData(image);
		ColorModel colorModel = image.getColorModel();

		for (int i = 0; i < srcData.length; i++) {
			int pixel = srcData[i];

			if (colorModel.getRed(pixel) == 1 && colorModel.getGreen(pixel) == 1 && colorModel.getBlue(pixel) == 1) {
				srcData[i] = 0;
			}
		}
	}

	public static int[] getImageData(BufferedImage image) {
		if (null == image) {
			return null;
		}

		// The cast fails for images not backed by int data, such as byte-based types.
		return ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
	}

	public static int[] getImageDataUsingRaster(BufferedImage image) {
		int[] imageData;
		WritableRaster raster = image.getRaster();

		int width = image.getWidth();
		int height = image.getHeight();
		// One int per pixel, which suits packed-int types such as TYPE_INT_RGB.
		imageData = new int[width * height];

		raster.getDataElements(0, 0, width, height, imageData);
		return imageData;
	}

	public static void setImageDataUsingRaster(BufferedImage image, int[] data) {
		image.getRaster().setDataElements(0, 0, image.getWidth(), image.getHeight(), data);
	}

	public static byte[] getByteImageDataUsingRaster(BufferedImage image) {
		byte[] imageData;
		WritableRaster raster = image.getRaster();

		int width = image.getWidth();
		int height = image.getHeight();
		// One byte per band per pixel, so a 4x2 image with 3 bands needs 24 bytes.
		imageData = new byte[width * height * raster.getNumBands()];

		raster.getDataElements(0, 0, width, height, imageData);
		return imageData;
	}

	public static void setByteImageDataUsingRaster(BufferedImage image, byte[] data) {
		image.getRaster().setDataElements(0, 0, image.getWidth(), image.getHeight(), data);
	}

	public static void addRedCircleMousePointer(BufferedImage image, Point curPos) {
		int pointerSize = 5;
		int mouseX = curPos.x;
		int mouseY = curPos.y;

		Graphics2D g = image.createGraphics();
		g.setPaint(new Color(255, 0, 0));
		// With the cursor at (100, 50), this fills the 10x10 box from (95, 45): a circle of radius
		// 5 centred on the cursor.
		g.fillOval(mouseX - pointerSize, mouseY - pointerSize, 2 * pointerSize, 2 * pointerSize);
	}

	public static BufferedImage convertImageToAcceleratedRgbImage(BufferedImage image) {
		// An image that already has this type is returned as is, not copied, so drawing on the
		// result also changes the input.
		if (BufferedImage.TYPE_INT_RGB == image.getType()) {
			return image;
		}

		BufferedImage screenCapture;
		screenCapture = createAcceleratedRgbImage(image.getWidth(), image.getHeight());
		Graphics g = screenCapture.getGraphics();
		g.drawImage(image, 0, 0, image.getWidth(), image.getHeight(), null);
		return screenCapture;
	}

	public static BufferedImage createAcceleratedRgbImage(int width, int height) {
		return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
	}

	public static void addRectangle(BufferedImage image, int x, int y, int w, int h) {
		Graphics2D g = image.createGraphics();

		g.setPaint(new Color(32, 32, 64));
		g.fillRect(x, y, w, h);
	}
}
