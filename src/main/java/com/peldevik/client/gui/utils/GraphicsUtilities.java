package com.peldevik.client.gui.utils;

import java.awt.Component;
import java.awt.Container;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;

/**
 * Image helpers for painting: images in the screen's own format (which draw fastest), thumbnails
 * and scaled copies, and laying out a component that is printed off screen. The compatible image
 * work is SwingX's.
 */
public class GraphicsUtilities {

    private GraphicsUtilities() {
    }

    public static BufferedImage createCompatibleImage(int width, int height) {
        return org.jdesktop.swingx.util.GraphicsUtilities.createCompatibleImage(width, height);
    }

    /**
     * An empty image of the given size with the colour model of the given image.
     */
    public static BufferedImage createCompatibleImage(BufferedImage image, int width, int height) {
        return org.jdesktop.swingx.util.GraphicsUtilities.createCompatibleImage(image, width, height);
    }

    public static BufferedImage createCompatibleTranslucentImage(int width, int height) {
        return org.jdesktop.swingx.util.GraphicsUtilities.createCompatibleTranslucentImage(width, height);
    }

    /**
     * The same picture in the screen's format, or the image itself when it is in it already.
     */
    public static BufferedImage toCompatibleImage(BufferedImage image) {
        return org.jdesktop.swingx.util.GraphicsUtilities.toCompatibleImage(image);
    }

    /**
     * A copy whose longer side is newSize, keeping the proportions.
     */
    public static BufferedImage createThumbnail(BufferedImage image, int newSize) {
        return org.jdesktop.swingx.util.GraphicsUtilities.createThumbnail(image, newSize);
    }

    /**
     * A copy scaled to the target size. With progressiveBilinear a shrink goes in halving steps,
     * each drawn with the hint, so that a large reduction keeps its detail; otherwise one step.
     */
    public static BufferedImage getFasterScaledInstance(BufferedImage image, int targetWidth, int targetHeight,
            Object hint, boolean progressiveBilinear) {
        int type = image.getTransparency() == BufferedImage.OPAQUE ? BufferedImage.TYPE_INT_RGB
                : BufferedImage.TYPE_INT_ARGB;
        BufferedImage result = image;
        int width = progressiveBilinear ? image.getWidth() : targetWidth;
        int height = progressiveBilinear ? image.getHeight() : targetHeight;
        do {
            if (progressiveBilinear) {
                width = Math.max(width / 2, targetWidth);
                height = Math.max(height / 2, targetHeight);
            }
            BufferedImage step = new BufferedImage(width, height, type);
            Graphics2D g2 = step.createGraphics();
            g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, hint);
            g2.drawImage(result, 0, 0, width, height, null);
            g2.dispose();
            result = step;
        } while (width != targetWidth || height != targetHeight);
        return result;
    }

    /**
     * Lays out the component and everything inside it, for a component that is not on screen.
     */
    public static void layoutComponent(Component component) {
        synchronized (component.getTreeLock()) {
            component.doLayout();
            if (component instanceof Container) {
                for (Component child : ((Container) component).getComponents()) {
                    layoutComponent(child);
                }
            }
        }
    }
}
