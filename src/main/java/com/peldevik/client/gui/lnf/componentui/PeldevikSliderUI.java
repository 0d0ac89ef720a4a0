/*
 * Swing slider delegate that draws a one-pixel line as the track and a rounded, gradient-filled
 * thumb whose colours change while the mouse is over the thumb. A custom track listener checks
 * each mouse event against thumbRect and stores the result in a rollover flag. When that flag
 * changes, it repaints only the thumb, and paintThumb reads the flag to pick the gradient colours.
 * paint applies rendering hints before handing off to the basic painting sequence, and focus
 * painting is left empty.
 */
package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

import org.apache.batik.ext.awt.LinearGradientPaint;

public class PeldevikSliderUI extends BasicSliderUI
{
    /**
     * Written only by the track listener and read by paintThumb, so the thumb colours follow the
     * last mouse event.
     */
    private boolean itsMouseRollover;

    public static ComponentUI createUI(JComponent comp) {
        return new PeldevikSliderUI((JSlider)comp);
    }
    public PeldevikSliderUI(JSlider slider) {
        super(slider);
    }

    /**
     * BasicSliderUI calls this while installing listeners, so returning the subclass keeps the
     * inherited drag handling and adds rollover tracking.
     */
    protected TrackListener createTrackListener(JSlider slider) {
        return new PeldevikTrackListener();
    }

    private class PeldevikTrackListener extends
            BasicSliderUI.TrackListener
    {
        public void mouseMoved(MouseEvent e) {
            super.mouseMoved(e);
            updateRollover(thumbRect.contains(e.getPoint()));
        }
        public void mouseEntered(MouseEvent e) {
            super.mouseEntered(e);
            updateRollover(thumbRect.contains(e.getPoint()));
        }
        public void mouseExited(MouseEvent e) {
            super.mouseExited(e);
            updateRollover(false);
        }
        private void updateRollover(boolean inThumb) {
            // While the slider is disabled, the flag keeps its last value and nothing is
            // repainted.
            if (!slider.isEnabled()) return;
            // Moving inside the thumb, or outside it, produces no repaint; only crossing the thumb
            // edge does.
            if (inThumb == itsMouseRollover) return;
            itsMouseRollover = inThumb;
            // Only the thumb area is invalidated, because the track does not depend on rollover.
            slider.repaint(thumbRect);
        }
    }

    public void paint(Graphics g, JComponent c) {
        Graphics2D g2 = (Graphics2D)g;
        PeldevikLookAndFeelUtils.setRenderingHits(g2);
        // Overrides the stroke-control hint after the shared helper has set the hints.
        g2.setRenderingHint(RenderingHints.KEY_STROKE_CONTROL, RenderingHints.VALUE_STROKE_DEFAULT);
        super.paint(g, c);
    }
    public void paintFocus(Graphics g) {
    }
    public void paintTrack(Graphics g) {
        Rectangle trackBounds = trackRect;
        if (slider.isEnabled()) {
            g.setColor(slider.getForeground());
        } else {
            // A disabled slider draws its track in the focus colour instead of the foreground.
            g.setColor(getFocusColor());
        }
        if (slider.getOrientation() == JSlider.HORIZONTAL) {
            // With a track height of 10, cy is 4, so the line sits at trackBounds.y + 4, one pixel
            // above the exact centre.
            int cy = (trackBounds.height / 2) - 1;
            int x0 = trackBounds.x, x1 = trackBounds.x + trackBounds.width - 1;
            int y0 = trackBounds.y + cy;
            g.drawLine(x0, y0, x1, y0);
        }
        else {
            int cx = (trackBounds.width / 2) - 1;
            int y0 = trackBounds.y, y1 = trackBounds.y + trackBounds.height - 1;
            int x0 = trackBounds.x + cx;
            g.drawLine(x0, y0, x0, y1);
        }
    }
    public void paintThumb(Graphics g) {
        Graphics2D g2 = (Graphics2D)g;

        Rectangle bounds = thumbRect;
        // Shrinking by one pixel keeps the outline stroke of the rounded shape inside thumbRect.
        int w = bounds.width-1, h = bounds.height-1;

        Shape s = new RoundRectangle2D.Double(bounds.x, bounds.y, w, h, 8, 8);

        Color[] colours;
        if (itsMouseRollover) {
            colours = PeldevikLookAndFeelConstants.kCheckBoxSelectedGradientColours;
        }
        else {
            colours = PeldevikLookAndFeelConstants.kCheckBoxNormalGradientColours;
        }
        // Both x values are 0, so the colour varies only vertically, from the top to the bottom of
        // the thumb.
        g2.setPaint(new LinearGradientPaint(0, bounds.y, 0, bounds.y + bounds.height,
                PeldevikLookAndFeelConstants.kCheckBoxGradientFractions, colours));
        g2.fill(s);

        g2.setColor(PeldevikLookAndFeelConstants.kCheckBoxOutlineColour);
        g2.draw(s);
    }
}
