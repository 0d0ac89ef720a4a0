/*
 * Draws a rounded-rectangle border several pixels thick, reports matching insets, and can clip a
 * component's painting to a rounded shape with the same corner diameter. paintBorder stacks one
 * antialiased outline per pixel of thickness, each moved one pixel inward and two pixels smaller.
 * getInset derives the insets from the thickness, and applyClip reuses that inset to size the
 * clip.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.border.AbstractBorder;

public class CurvedBorder
    extends AbstractBorder
{
    private Color itsColour;
    private int itsCornerDiameterInPx;
    private int itsThicknessInPx;

    public CurvedBorder(Color theColour, int theCornerDiameterInPx, int theThicknessInPx)
    {
        itsColour = theColour;
        itsCornerDiameterInPx = theCornerDiameterInPx;
        itsThicknessInPx = theThicknessInPx;
    }

    public void paintBorder(Component theComponent, 
                            Graphics theGraphics, 
                            int theX,
                            int theY, 
                            int theWidth, 
                            int theHeight)
    {
        Graphics2D g2 = (Graphics2D) theGraphics;
        g2.setColor(itsColour);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        
        // One pixel is taken off because a drawRoundRect outline covers width+1 by height+1
        // pixels.
        int height = theHeight - 1;
        int width = theWidth - 1;
        for (int t = 0; t < itsThicknessInPx; t++) {
            
            // Arc diameter should decrease with each decrease in width/height
            //
            int decrease = (2 * t);
            // Example: diameter 12 and thickness 3 draw outlines offset by 0, 1 and 2, with arcs
            // 12, 10 and 8 and sizes shrunk by 0, 2 and 4.
            int arcFactor = (itsCornerDiameterInPx - decrease);
            g2.drawRoundRect(theX + t,
                             theY + t,
                             width - decrease,
                             height - decrease,
                             arcFactor,
                             arcFactor);
        }
    }

    public Insets getBorderInsets(Component theComponent)
    {
        int inset = getInset();
        return new Insets(inset, inset, inset, inset);
    }

    public Insets getBorderInsets(Component theComponent, Insets theInsets)
    {
        int inset = getInset();
        theInsets.top = inset;
        theInsets.bottom = inset;
        theInsets.right = inset;
        theInsets.left = inset;
        return theInsets;
    }

    private int getInset()
    {
        // Thickness 1 gives inset 0, so the single line overlaps the content edge; thickness 0 is
        // clamped to 0 instead of -1.
        return Math.max(0, (itsThicknessInPx - 1));
    }

    /**
     * Returns false because the area outside the rounded corners is left unpainted, so whatever
     * lies behind must show through.
     */
    public boolean isBorderOpaque()
    {
        return false;
    }

    public void applyClip(Graphics2D theGraphics,
        JComponent theToClip)
    {
        int borderInset = getInset();
        // Example: thickness 3 gives inset 2, so a 100x50 component is clipped to 96x46, anchored
        // at 0,0 rather than at the inset.
        int boundInsetforty = borderInset * 2;
        double width = theToClip.getWidth() - boundInsetforty;
        double height = theToClip.getHeight() - boundInsetforty;

        RoundRectangle2D.Double roundedBounds = new RoundRectangle2D.Double(0,
                                                                           0,
                                                                           width,
                                                                           height,
                                                                           itsCornerDiameterInPx,
                                                                           itsCornerDiameterInPx);
        // clip intersects with the current clip, so the rounded shape can only narrow what the
        // Graphics already allows.
        theGraphics.clip(roundedBounds);
    }
}
