/*
 * Base for image filters that fills in the BufferedImageOp bookkeeping so a subclass only has to
 * write filter(). It treats the whole source image as the affected area, maps points to
 * themselves, builds destination images the same size as the source and supplies no rendering
 * hints.
 */
package com.peldevik.client.gui.utils;

import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

public abstract class AbstractFilter implements BufferedImageOp {
    
    /**
     * Override this method appropriately.
     */
    public abstract BufferedImage filter(BufferedImage src, BufferedImage dst);
    
    /**
     * Rectangle of Image Component
     */
    public Rectangle2D getBounds2D(BufferedImage image) {
        // The bounds always start at the origin and span the full image, so a 100x50 source gives
        // (0, 0, 100, 50).
        return new Rectangle(0, 0, image.getWidth(), image.getHeight());
    }
    
    /**
     * Create Compatible Dest Image
     */
    public BufferedImage createCompatibleDestImage(BufferedImage image, ColorModel model) {
        // A null model means the destination should use the source image's color model.
        if (model == null) {
            model = image.getColorModel();
        }
        // The raster matches the source's width and height, and the premultiplied-alpha flag comes
        // from the chosen model so image and raster agree.
        return new BufferedImage(model, model.createCompatibleWritableRaster(image.getWidth(), image.getHeight()), model.isAlphaPremultiplied(), null);
    }
    
    public Point2D getPoint2D(Point2D src, Point2D dst) {
        // Every point maps to itself: a copy of src is returned and dst is ignored.
        return (Point2D) src.clone();
    }
    
    public RenderingHints getRenderingHints() {
        return null;
    }
}
