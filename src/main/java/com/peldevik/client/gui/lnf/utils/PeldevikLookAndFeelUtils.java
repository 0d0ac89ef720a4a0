/*
 * Painting helpers for the custom components. One turns on antialiasing hints, one computes the
 * area inside a component's border, and the string routines choose text antialiasing from the
 * swing.aatext system property or a component client property. drawStringUnderlineCharAt paints
 * through drawString and measures with stringWidth, and printer graphics always get a plain
 * drawString.
 */
package com.peldevik.client.gui.lnf.utils;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.PrintGraphics;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.print.PrinterGraphics;

import javax.swing.JComponent;

public final class PeldevikLookAndFeelUtils {

    /**
     * The hints remain set on g2 afterwards, because nothing restores them.
     */
    public static void setRenderingHits(Graphics2D g2) {
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_PURE);
    }

    /**
     * For example, a 100x30 component with insets of 2 on every side gives (2, 2, 96, 26). Insets
     * larger than the size give a negative width or height.
     */
    public static Rectangle getComponentArea(JComponent component) {
        int ax = 0;
        int ay = 0;
        int aWidth = component.getWidth();
        int aHeight = component.getHeight();
        if (component.getBorder() != null) {
            Insets borderInsets = component.getBorder().getBorderInsets(component);
            ax += borderInsets.left;
            ay += borderInsets.top;
            aWidth -= borderInsets.left + borderInsets.right;
            aHeight -= borderInsets.top + borderInsets.bottom;
        }
        return new Rectangle(ax, ay, aWidth, aHeight);
    }

    /**
     * A set system property always wins, and Boolean.parseBoolean turns any value other than a
     * case-insensitive "true" into false. Without the property, only a client property equal to
     * Boolean.TRUE turns antialiasing on.
     */
    public static boolean drawTextAntialiased(JComponent c) {
        String aaKey = System.getProperty("swing.aatext");
        if (aaKey == null) {
            if (c != null) {
                return Boolean.TRUE.equals(c.getClientProperty("AATextPropertyKey"));
            }
            return false;
        }
        return Boolean.parseBoolean(aaKey);
    }

    public static void drawString(JComponent component, Graphics g, String text, int x, int y) {
        if (text == null || text.length() <= 0 || g == null) {
            return;
        }
        if (isPrinting(g)) {
            g.drawString(text, x, y);
            return;
        }
        if (drawTextAntialiased(component) && g instanceof Graphics2D) {
            Graphics2D g2d = (Graphics2D)g;
            // The prior hint is put back after drawing, so the caller's Graphics keeps its own
            // setting.
            Object savedHint = g2d.getRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
            g2d.drawString(text, x, y);
            g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, savedHint);
        } else {
            g.drawString(text, x, y);
        }
    }

    public static void drawStringUnderlineCharAt(JComponent c, Graphics g, String text, int underlinedIndex, int x, int y) {
        drawString(c, g, text, x, y);
        if (text != null && underlinedIndex >= 0 && underlinedIndex < text.length()) {
            FontMetrics fm = g.getFontMetrics();
            // The underline starts after the width of the prefix and spans one character, one
            // pixel high at baseline y. An out-of-range index draws only the text.
            int underlineRectX = x + stringWidth(c, fm, text.substring(0, underlinedIndex));
            int underlineRectY = y;
            int underlineRectWidth = fm.charWidth(text.charAt(underlinedIndex));
            int underlineRectHeight = 1;
            g.fillRect(underlineRectX, underlineRectY, underlineRectWidth, underlineRectHeight);
        }
    }


    public static int stringWidth(JComponent c, FontMetrics fm, String string) {
        return fm.stringWidth(string);
    }

    private static boolean isPrinting(Graphics g) {
        return ((g instanceof PrinterGraphics) || (g instanceof PrintGraphics));
    }

    private PeldevikLookAndFeelUtils() {

    }
}
