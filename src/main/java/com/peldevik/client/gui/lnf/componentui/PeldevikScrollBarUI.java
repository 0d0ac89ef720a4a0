package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.PeldevikLnfProperties;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;
import com.peldevik.client.gui.lnf.utils.PeldevikScrollBarColours;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicScrollBarUI;

/**
 * Scroll bars with a gradient track and a rounded gradient thumb that lights up under the mouse
 * and while dragged. A bar whose "peldevik.scrollBar.mode" client property is "compact" is
 * narrower ("ScrollBar.compactWidth") and has no arrow buttons.
 */
public class PeldevikScrollBarUI extends BasicScrollBarUI
{
    private static final int kThumbCornerRadius = 6;
    private static final int kThumbLineCount = 3;

    private PeldevikScrollBarColours itsColours = PeldevikLookAndFeelConstants.kNormalScrollBarColours;

    public static ComponentUI createUI(JComponent c) {
        return new PeldevikScrollBarUI();
    }

    private boolean isCompact() {
        return PeldevikLnfProperties.kScrollBarModeCompactValue.equals(
                scrollbar.getClientProperty(PeldevikLnfProperties.kScrollBarModeKey));
    }

    private boolean isVertical() {
        return scrollbar.getOrientation() == JScrollBar.VERTICAL;
    }

    public Dimension getPreferredSize(JComponent c) {
        if (!isCompact()) {
            return super.getPreferredSize(c);
        }
        int width = UIManager.getInt("ScrollBar.compactWidth");
        return isVertical() ? new Dimension(width, 48) : new Dimension(48, width);
    }

    protected JButton createDecreaseButton(int orientation) {
        return new CompactAwareArrowButton(orientation);
    }

    protected JButton createIncreaseButton(int orientation) {
        return new CompactAwareArrowButton(orientation);
    }

    protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
        Graphics2D g2d = (Graphics2D) g.create();
        g2d.translate(trackBounds.x, trackBounds.y);
        g2d.setPaint(isVertical() ? itsColours.getVerticalTrackGradientPaint(trackBounds.width)
                : itsColours.getHorizontalTrackGradientPaint(trackBounds.height));
        g2d.fillRect(0, 0, trackBounds.width, trackBounds.height);
        g2d.dispose();
    }

    protected void paintThumb(Graphics g, JComponent c, Rectangle thumbBounds) {
        if (thumbBounds.isEmpty() || !scrollbar.isEnabled()) {
            return;
        }
        boolean vertical = isVertical();
        int across = vertical ? thumbBounds.width : thumbBounds.height;
        Paint paint;
        Color outline;
        if (isDragging) {
            paint = vertical ? itsColours.getVerticalPressedGradientPaint(across) : itsColours.getHorizontalPressedGradientPaint(across);
            outline = itsColours.getPressedOutlineColour();
        } else if (isThumbRollover()) {
            paint = vertical ? itsColours.getVerticalRolloverGradientPaint(across) : itsColours.getHorizontalRolloverGradientPaint(across);
            outline = itsColours.getRolloverOutlineColour();
        } else {
            paint = vertical ? itsColours.getVerticalNormalGradientPaint(across) : itsColours.getHorizontalNormalGradientPaint(across);
            outline = itsColours.getNormalOutlineColour();
        }

        Graphics2D g2d = (Graphics2D) g.create();
        PeldevikLookAndFeelUtils.setRenderingHits(g2d);
        g2d.translate(thumbBounds.x, thumbBounds.y);
        int w = thumbBounds.width - 1;
        int h = thumbBounds.height - 1;
        g2d.setPaint(paint);
        g2d.fillRoundRect(0, 0, w, h, kThumbCornerRadius, kThumbCornerRadius);
        g2d.setColor(outline);
        g2d.drawRoundRect(0, 0, w, h, kThumbCornerRadius, kThumbCornerRadius);

        // Grip lines across the middle of the thumb, each with its shadow below or beside it.
        int along = vertical ? h : w;
        if (along > 4 * kThumbLineCount) {
            int start = along / 2 - kThumbLineCount;
            for (int i = 0; i < kThumbLineCount; i++) {
                int pos = start + 2 * i;
                g2d.setColor(itsColours.getThumbLineShadowColour());
                if (vertical) {
                    g2d.drawLine(3, pos + 1, w - 3, pos + 1);
                } else {
                    g2d.drawLine(pos + 1, 3, pos + 1, h - 3);
                }
                g2d.setColor(itsColours.getThumbLineColour());
                if (vertical) {
                    g2d.drawLine(3, pos, w - 3, pos);
                } else {
                    g2d.drawLine(pos, 3, pos, h - 3);
                }
            }
        }
        g2d.dispose();
    }

    /**
     * The basic arrow button, which takes no room in a compact bar.
     */
    private class CompactAwareArrowButton extends javax.swing.plaf.basic.BasicArrowButton {

        CompactAwareArrowButton(int direction) {
            super(direction, UIManager.getColor("ScrollBar.thumb"), UIManager.getColor("ScrollBar.thumbShadow"),
                    UIManager.getColor("ScrollBar.thumbDarkShadow"), UIManager.getColor("ScrollBar.thumbHighlight"));
        }

        public Dimension getPreferredSize() {
            if (isCompact()) {
                return new Dimension(0, 0);
            }
            int width = UIManager.getInt("ScrollBar.width");
            return new Dimension(width, width);
        }

        public Dimension getMinimumSize() {
            return getPreferredSize();
        }

        public Dimension getMaximumSize() {
            return getPreferredSize();
        }
    }
}
