/*
 * A JPanel that carries a CurvedBorder and can clip both its own painting and its children's
 * painting to the border's rounded shape. When clipping is on, each paint pass works on a copy of
 * the Graphics that is clipped through the border and disposed afterwards. Clearing before
 * painting is on by default.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JPanel;
import javax.swing.border.Border;

public class CurvedBorderedPanel extends JPanel {

    private boolean itsIsDoClipping = false;
    private boolean itsClearBeforeDrawEnabed = true;

    public CurvedBorderedPanel() {
        // With a thickness of 0, the border's paint loop runs no passes, so this default border
        // draws nothing and only supplies an inset of 0 and the clip shape.
        setBorder(new CurvedBorder(Color.WHITE, 10, 0));
    }

    public void setClearBeforeDrawEnabed(final boolean aValue) {
        itsClearBeforeDrawEnabed = aValue;
    }

    public void setSquareBottomCorners(boolean squareBottomCorners) {
        final Border border = getBorder();

        // Does nothing unless the current border is a CurvedBorder.
        if (border != null && border instanceof CurvedBorder) {
            CurvedBorder temp = (CurvedBorder) border;
            temp.setSquareBottomCorners(squareBottomCorners);
        }
    }

    public void setApplyClipping(final boolean aValue) {
        itsIsDoClipping = aValue;
    }

    /**
     * Each call replaces the border, so an earlier setSquareBottomCorners setting is lost and must
     * be applied again afterwards.
     */
    public void setBorderProperties(final Color aBorderColour, final int aBorderCornerPx,
            final int aBorderWidthPx) {
        setBorder(new CurvedBorder(aBorderColour, aBorderCornerPx, aBorderWidthPx));
    }

    public void setBorderProperties(final int aBorderCornerPx) {
        setBorder(new CurvedBorder(Color.WHITE, aBorderCornerPx, 0));
    }

    @Override
    protected void paintChildren(final Graphics graphics) {
        if (!itsIsDoClipping) {
            super.paintChildren(graphics);
        } else {
            Graphics2D q = applyCurvedBorderClip(graphics);
            super.paintChildren(q);
            q.dispose();
        }
    }

    @Override
    protected void paintComponent(Graphics graphics) {
        // Clears the whole panel rectangle, including the area outside the rounded clip, before
        // anything else is painted.
        if (itsClearBeforeDrawEnabed) {
            graphics.clearRect(0, 0, getWidth(), getHeight());
        }

        if (!itsIsDoClipping) {
            super.paintComponent(graphics);
        } else {
            Graphics2D q = applyCurvedBorderClip(graphics);
            super.paintComponent(q);
            q.dispose();
        }
    }

    private Graphics2D applyCurvedBorderClip(final Graphics graphics) {
        // Clips a copy so that the caller's Graphics keeps its original clip. The caller must
        // dispose of the returned copy, as both paint methods do.
        final Graphics2D g = (Graphics2D) ((Graphics2D) graphics).create();
        final Border border = getBorder();

        if (border != null && border instanceof CurvedBorder) {
            CurvedBorder tmp = (CurvedBorder) border;
            tmp.applyClip(g, this);
        }

        return g;
    }
}
