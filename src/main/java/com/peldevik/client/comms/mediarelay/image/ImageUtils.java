/*
 * Static helpers for reading pixels from a BufferedImage and for simple drawing in the media relay
 * image code. Pixels can be taken as the raster's live backing int array, so edits to that array
 * change the image in place. They can also be copied out through the raster's data elements, with
 * matching setters that write the copies back. Other helpers convert any image to TYPE_INT_RGB,
 * returning it unchanged when it already has that type, and paint a filled circle or a dark filled
 * rectangle onto an image.
 */
package com.peldevik.client.comms.mediarelay.image;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.DataBufferInt;
import java.awt.image.WritableRaster;

public class ImageUtils {

    /**
     * Zeroes every pixel whose red, green and blue components are each exactly 1. It writes
     * straight into the image through the live array from getImageData. With an int RGB model a
     * zeroed pixel is black, and with an int ARGB model it is also fully transparent.
     */
    public static void moveAnyPixelsOnTheAlphaChannel(BufferedImage image) {
        int [] data = getImageData(image);
        ColorModel cm = image.getColorModel();
        for(int i = 0; i < data.length; i++) {
            int pixel = data[i];
            if(1 == cm.getRed(pixel) && 
               1 == cm.getGreen(pixel) && 
               1 == cm.getBlue(pixel))
            {
                data[i] = 0;
            }
        }
    }

    /**
     * Returns the raster's own backing array rather than a copy, so writes to it change the image.
     * A null image gives null.
     */
    public static int[] getImageData(BufferedImage image) {
        if(null == image) {
            return null;
        }
    
        // The cast works only for images whose raster is backed by ints, such as TYPE_INT_RGB or
        // TYPE_INT_ARGB. Byte-backed types such as TYPE_4BYTE_ABGR fail here with a
        // ClassCastException.
        DataBufferInt dataBufferInt = (DataBufferInt) image.getRaster().getDataBuffer();
        return dataBufferInt.getData();
    }
    
    /**
     * Copies the pixels into a fresh array, one int per pixel in row order, so edits leave the
     * image unchanged until setImageDataUsingRaster writes the array back. The raster's transfer
     * type must be int. Example: a 4x3 image gives 12 ints.
     */
    public static int[] getImageDataUsingRaster(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        int w = image.getWidth();
        int h = image.getHeight();
        int[] data = new int[w * h];
        raster.getDataElements(0, 0, w, h, data);
	return data;
    }

    public static void setImageDataUsingRaster(BufferedImage image, int[] data) {
        WritableRaster raster = image.getRaster();
        int w = image.getWidth();
        int h = image.getHeight();
        raster.setDataElements(0, 0, w, h, data);
    }

    public static byte[] getByteImageDataUsingRaster(BufferedImage image) {
        WritableRaster raster = image.getRaster();
        int w = image.getWidth();
        int h = image.getHeight();
        // A byte-interleaved raster stores one byte per band for each pixel, so a 10x10
        // TYPE_4BYTE_ABGR image with 4 bands yields 400 bytes. The raster's transfer type must be
        // byte for getDataElements to accept this array.
        int bandLength = w * h * raster.getNumBands();
        byte[] data = new byte[bandLength];
        raster.getDataElements(0, 0, w, h, data);
	return data;
    }

    public static void setByteImageDataUsingRaster(BufferedImage image, byte[] data) {
        WritableRaster raster = image.getRaster();
        int w = image.getWidth();
        int h = image.getHeight();
        raster.setDataElements(0, 0, w, h, data);
    }

    
    public static void addRedCircleMousePointer(BufferedImage image, Point point) {
        int diameter = 5;
        int x = point.x;
        int y = point.y;
        Graphics2D g = image.createGraphics();
        g.setPaint(new Color(255, 0, 0));
        // The box starts diameter pixels up and to the left of the point and is twice diameter
        // wide, so the filled circle is 10 pixels across and centred on the point. Example: point
        // (100, 50) fills the box from (95, 45) to (105, 55).
        g.fillOval(x - diameter, y - diameter, 2*diameter, 2*diameter);
    }

    /**
     * TYPE_INT_RGB has no alpha channel, so drawing into it drops any transparency the source had.
     */
    public static BufferedImage convertImageToAcceleratedRgbImage(BufferedImage sourceImage) {
        if(BufferedImage.TYPE_INT_RGB == sourceImage.getType()) {
            return sourceImage;
        }

        BufferedImage destinationImage = createAcceleratedRgbImage(
                sourceImage.getWidth(), sourceImage.getHeight());
        Graphics g = destinationImage.getGraphics();
        // Drawing at the source's own width and height copies it at 1:1 scale. A null observer is
        // enough because a BufferedImage is fully available at once.
        g.drawImage(sourceImage, 0, 0, sourceImage.getWidth(), sourceImage.getHeight(), null);

        return destinationImage;
    }
        
    public static BufferedImage createAcceleratedRgbImage(int width, int height) {
        return new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
    }

    /**
     * Fills the given area with an opaque dark blue-grey over whatever is already there.
     */
    public static void addRectangle(BufferedImage image, int minx, int miny, int width, int height) {
        Graphics2D g = image.createGraphics();
        g.setPaint(new Color(32, 32, 64));
        g.fillRect(minx, miny, width, height);
    }

    public static BufferedImage createEmptyRectangle(Dimension dim) {
        BufferedImage i = new BufferedImage(dim.width, dim.height, BufferedImage.TYPE_4BYTE_ABGR);
        // The rectangle covers the whole new ABGR image, so every pixel ends up opaque in that
        // colour rather than transparent.
        addRectangle(i, 0, 0, dim.width, dim.height);
        return i;
    }
    
}
