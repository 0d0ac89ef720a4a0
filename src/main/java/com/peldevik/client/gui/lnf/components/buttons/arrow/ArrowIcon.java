/*
 * Draws a filled, single-coloured triangle pointing north, east, south or west inside a square of
 * side itsSize. Callers can reconfigure size, colour and orientation between paints, which
 * ArrowButtonUI does on each paint.
 */
package com.peldevik.client.gui.lnf.components.buttons.arrow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.SwingConstants;

public class ArrowIcon implements Icon {
    /**
     * This is the ratio of an equilateral triangle's height to its side, about 0.866.
     */
    private static final double kSinSixty   = Math.sin(Math.toRadians(60));
    private static final int kDefaultSize = 20;

    private int    itsSize;
    private Color  itsColour;
    private int    itsOrientation;

    public ArrowIcon() {
        this(kDefaultSize, SwingConstants.SOUTH);
    }

    public ArrowIcon(int pOrientation) {
        this(kDefaultSize, pOrientation);
    }

    public ArrowIcon(int pSize, int pOrientation) {
        this(pSize, pOrientation, Color.WHITE);
    }

    public ArrowIcon(int pSize, int pOrientation, Color pColour) {
        itsSize = pSize;
        itsColour = pColour;
        // Going through setOrientation makes the constructor reject the same values the setter
        // does.
        this.setOrientation(pOrientation);
    }

    public void setSize(int pSize) { itsSize = pSize; }
    public void setColour(Color pColour) { itsColour = pColour; }
    public void setOrientation(int pOrientation) {
        // Only the four compass constants pass; anything else throws before the field is written,
        // so the previous orientation stays in place.
        switch (pOrientation) {
            case SwingConstants.NORTH:
            case SwingConstants.EAST:
            case SwingConstants.SOUTH:
            case SwingConstants.WEST:
                break;
            default:
                throw new IllegalArgumentException("Invalid orientation [" + pOrientation + "]");
        }

        itsOrientation = pOrientation;
    }

    @Override
    public void paintIcon(Component pComponent, Graphics pGraphics, int pX, int pY) {
        int x[] = new int[3];
        int y[] = new int[3];

        // The triangle is equilateral with side length s = itsSize, so its
        // height is h = [sin(60)]s. The gap left on each side of the
        // triangle inside the square bounding box is { s - [sin(60)]s }/2.
        int offset = (int) ((itsSize - itsSize * kSinSixty) / 2);
        // For example, size 20 gives offset (int)((20 - 17.32) / 2) = 1, so a north arrow has its
        // base at y + 19 and its apex at (x + 10, y + 1); size 9 truncates the offset to 0. Each
        // case lays the base along one side of the square and puts the apex at the midpoint of the
        // opposite side, both pulled in by offset.
        switch (itsOrientation) {
            // What we consider to be North...
            case SwingConstants.NORTH:
                x[0] = pX;
                y[0] = pY + itsSize - offset;

                x[1] = pX + (itsSize / 2);
                y[1] = pY + offset;

                x[2] = pX + itsSize;
                y[2] = pY + itsSize - offset;
                break;
            // WE consider to be East...
            case SwingConstants.EAST:
                x[0] = pX + offset;
                y[0] = pY;

                x[1] = pX + itsSize - offset;
                y[1] = pY + (itsSize / 2);

                x[2] = pX + offset;
                y[2] = pY + itsSize;
                break;
            // WE consider to be West...
            case SwingConstants.WEST:
                x[0] = pX + itsSize - offset;
                y[0] = pY;

                x[1] = pX + offset;
                y[1] = pY + (itsSize / 2);

                x[2] = pX + itsSize - offset;
                y[2] = pY + itsSize;
                break;
            // Everything else, we assume to be south
            case SwingConstants.SOUTH:
            default:
                x[0] = pX;
                y[0] = pY + offset;

                x[1] = pX + itsSize;
                y[1] = pY + offset;

                x[2] = pX + (itsSize / 2);
                y[2] = pY + itsSize - offset;
                break;
        }

        // The colour is set on the caller's Graphics and left there after painting.
        pGraphics.setColor(itsColour);
        pGraphics.fillPolygon(x, y, 3);
    }

    @Override
    public int getIconWidth() {
        // Width and height are both itsSize, matching the square the triangle is fitted into.
        return itsSize;
    }

    @Override
    public int getIconHeight() {
        return itsSize;
    }
}
