package com.peldevik.client.gui.view.settings.pages.account.avatar;

import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.HeadlessException;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.PixelGrabber;
import java.io.File;

import javax.swing.ImageIcon;

/**
 * Static helpers that read an image file and convert it to a BufferedImage.
 */
public class ImageFileLoader
{
    /**
     * Factory method that loads the file into a BufferedImage.
     *
     * @param pFile The file
     *
     * @return The image of the file, or null if there was a problem
     */
    public static BufferedImage attemptToLoadTheFile(File pFile)
    {
        return attempToLoadTheFileUsingSwing(pFile);
    }


    /**
     * Converts an image to a BufferedImage with the same color space as rgb.
     *
     * Deals with the opacity stuff.
     *
     * @param pImage The image
     *
     * @return a BufferedImage with the same color space and same dimensions
     */
    public static BufferedImage toBufferedImageFromRgbImage(Image pImage)
    {
        // if it's a bufferedImage already, cast and return
        if (pImage instanceof BufferedImage)
        {
            return (BufferedImage) pImage;
        }

        // this loads the image fully
        Image rgbImage    = new ImageIcon(pImage).getImage();

        // determine if the image has transparent pixels
        boolean hasAlpha = hasAlpha(rgbImage);

        // Create a buffered image with a format that's compatible with the screen
        BufferedImage bufferedImage = null;
        GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
        try
        {
            // Determine the type of transparency of the new buffered image
            int transparency = Transparency.OPAQUE;
            if (hasAlpha)
            {
                transparency = Transparency.BITMASK;
            }

            // Create the buffered image
            GraphicsDevice gs = ge.getDefaultScreenDevice();
            GraphicsConfiguration gc = gs.getDefaultConfiguration();
            // Builds an image compatible with the screen when one is available. Alpha is mapped to
            // BITMASK, so partial transparency is reduced to fully on or off here.
            bufferedImage = gc.createCompatibleImage(rgbImage.getWidth(null), rgbImage.getHeight(null), transparency);
        }
        catch (HeadlessException e)
        {
            // The system does not have a screen
        }

        // Used when there is no screen, for example in headless mode, so the conversion still
        // works.
        if (bufferedImage == null)
        {
            // Create a buffered image using the default color model
            int type = BufferedImage.TYPE_INT_RGB;
            if (hasAlpha)
            {
                type = BufferedImage.TYPE_INT_ARGB;
            }
            bufferedImage = new BufferedImage(rgbImage.getWidth(null), rgbImage.getHeight(null), type);
        }

        // Copy image to buffered image
        Graphics g = bufferedImage.createGraphics();

        // Paint the image onto the buffered image
        g.drawImage(rgbImage, 0, 0, null);
        g.dispose();

        return bufferedImage;
    }

    /**
     * Determines if an image has transparent pixels.
     *
     * @param pImage Image to check for transparent pixels
     *
     * @return true if the specified image has transparent pixels
     */
    public static boolean hasAlpha(Image pImage)
    {
        // If buffered image, the color model is readily available
        if (pImage instanceof BufferedImage)
        {
            BufferedImage bufferedImage = (BufferedImage) pImage;
            return bufferedImage.getColorModel().hasAlpha();
        }

        // Use a pixel grabber to retrieve the image's color model;
        // grabbing a single pixel is usually sufficient
        PixelGrabber pixelGrabber = new PixelGrabber(pImage, 0, 0, 1, 1, false);
        try
        {
            // If interrupted, the grab may be incomplete and the color model can be null, so the
            // next call can throw.
            pixelGrabber.grabPixels();
        }
        catch (InterruptedException ignored)
        {
        }

        // Get the image's color model
        ColorModel colorModel = pixelGrabber.getColorModel();
        return colorModel.hasAlpha();
    }

    // Attempt to load the file as a bitmap using swing.
    private static BufferedImage attempToLoadTheFileUsingSwing(File pFile)
    {
        Image image = null;

        try
        {
            ImageIcon imageIcon = new ImageIcon(pFile.getAbsolutePath());
            // Anything short of a complete load leaves the image null, so the caller gets null.
            if(imageIcon.getImageLoadStatus() == MediaTracker.COMPLETE)
            {
                image = imageIcon.getImage();
                image = ImageFileLoader.toBufferedImageFromRgbImage(image);
            }

            // Any exception from loading or conversion also yields null instead of propagating.
            return (BufferedImage) image;
        }
        catch (Exception ignored)
        {
            return null;
        }
    }
}
