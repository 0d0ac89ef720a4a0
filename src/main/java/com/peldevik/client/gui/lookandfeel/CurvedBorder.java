/*
 * Draws a border of a given colour and thickness with rounded corners. Each pixel of thickness is
 * drawn as its own outline, one pixel further in and with a corner diameter two pixels smaller.
 * The bottom corners can optionally be drawn square. The insets are one less than the thickness,
 * and applyClip lets a component clip its painting to the same rounded shape.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.GeneralPath;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;

public class CurvedBorder extends AbstractBorder {

    private Color itsColour;
    private int itsCornerDiameterInPx;
    private int itsThicknessInPx;
    private boolean itsSquareBottomCorners = false;

    public CurvedBorder(final Color aColour, final int aCornerDiameter, final int aThickness) {
        itsColour = aColour;
        itsCornerDiameterInPx = aCornerDiameter;
        itsThicknessInPx = aThickness;
    }

    public void setSquareBottomCorners(final boolean aValue) {
        itsSquareBottomCorners = aValue;
    }

    @Override
    public void paintBorder(final Component comp, final Graphics g, final int x, final int y,
            final int width, final int height) {
        Graphics2D g2 = (Graphics2D) g;
        g2.setColor(itsColour);

        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);

        int horiz, vert, twiceT, arg;
        // The width and height are reduced by 1 because outlines are stroked on pixel positions,
        // so the last row and column sit at height - 1 and width - 1.
        int baseHoriz = height - 1;
        int baseVert = width - 1;

        for (int t = 0; t < itsThicknessInPx; t++) {
            twiceT = (t * 2);
            // With a diameter of 10 and a thickness of 3, the passes use diameters of 10, 8 and 6,
            // which keeps the inner curves parallel to the outer one.
            arg = itsCornerDiameterInPx - twiceT;

            if (itsSquareBottomCorners) {
                horiz = baseHoriz;
                vert = baseVert;

                // The path runs up the left edge, round the curved top-left corner, along the top,
                // round the top-right corner and down the right edge. closePath then adds a
                // straight bottom edge, which leaves the bottom corners square.
                GeneralPath path = new GeneralPath();
                path.moveTo(0f, horiz);
                path.lineTo(0f, arg); // left

                // top-left corner....
                path.curveTo(0f, 0f, 0f, 0f, arg, 0f);

                // top edge....
                path.lineTo(vert - arg, 0f);

                // top-right corner
                path.curveTo(vert, 0f, vert, 0f, vert, arg);

                path.lineTo(vert, horiz);

                path.closePath();

                g2.draw(path);
            } else {
                // Each pass shifts the outline by t and shrinks it by 2t, so successive outlines
                // nest inward by one pixel.
                g2.drawRoundRect(x + t, y + t, baseVert - twiceT, baseHoriz
                        - twiceT, arg, arg);
            }
        }
    }

    public Insets getBorderInsets(final Component c) {
        int arg = getInset();
        return new Insets(arg, arg, arg, arg);
    }

    public Insets getBorderInsets(final Component c, final Insets newInsets) {
        int arg = getInset();
        newInsets.top = arg;
        newInsets.bottom = arg;
        newInsets.right = arg;
        newInsets.left = arg;
        return newInsets;
    }

    /**
     * A thickness of 0 gives an inset of 0 rather than -1, and a thickness of 3 gives an inset of
     * 2.
     */
    private int getInset() {
        return Math.max(0, itsThicknessInPx - 1);
    }

    /**
     * Reports the border as not opaque because the area outside the rounded corners is left
     * unpainted.
     */
    public boolean isBorderOpaque() {
        return false;
    }

    /**
     * Intersects the existing clip with a rounded rectangle at the origin. For a component 100
     * pixels wide with a thickness of 3, the inset is 2, so the clip is 100 - 4 = 96 pixels wide.
     */
    public void applyClip(final Graphics2D graphics, final JComponent tgt) {
        int inset = getInset() * 2;
        double width = tgt.getWidth() - inset;
        double height = tgt.getHeight() - inset;

        graphics.clip(new RoundRectangle2D.Double(0, 0, width, height,
                itsCornerDiameterInPx, itsCornerDiameterInPx));
    }
}
