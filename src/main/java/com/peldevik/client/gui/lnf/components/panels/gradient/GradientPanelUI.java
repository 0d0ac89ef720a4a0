/*
 * Paints a GradientPanel by applying the look-and-feel rendering hints and then filling its shape
 * with a vertical linear gradient built from the panel's colours and fractions. Shape, paint,
 * fractions and colours each come from a protected hook. Subclasses such as the rounded variant
 * can therefore replace only the shape and reuse the fill.
 */
package com.peldevik.client.gui.lnf.components.panels.gradient;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;

import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicPanelUI;

import org.apache.batik.ext.awt.LinearGradientPaint;

public class GradientPanelUI extends BasicPanelUI {
    @Override
    public void paint(Graphics g, JComponent comp) {
        Graphics2D g2d = (Graphics2D) g;
        PeldevikLookAndFeelUtils.setRenderingHits(g2d);
        // The cast requires the component to be a GradientPanel.
        paintBackground(g2d, (GradientPanel) comp);
    }

    protected void paintBackground(Graphics2D g2d, GradientPanel gradientPanel) {
        Shape componentShape = getComponentShape(gradientPanel);
        // The gradient runs from y 0 to the shape's bounding height, so fraction 0 is the top and
        // 1 the bottom. For example, on a 100-pixel-high shape a fraction of 0.5 falls at y 50.
        g2d.setPaint(getBackgroundPaint(gradientPanel, componentShape.getBounds().height));
        g2d.fill(componentShape);
    }

    protected Paint getBackgroundPaint(GradientPanel panel, int componentHeight) {
        return new LinearGradientPaint(0, 0, 0, componentHeight,
              getBackgroundGradientFractions(panel), getBackgroundGradientColours(panel));
    }

    protected float[] getBackgroundGradientFractions(GradientPanel panel) {
        return panel.getGradientFractions();
    }

    protected Color[] getBackgroundGradientColours(GradientPanel panel) {
        return panel.getGradientColours();
    }

    protected Shape getComponentShape(GradientPanel panel) {
        Rectangle bounds = PeldevikLookAndFeelUtils.getComponentArea(panel);
        // Plain rectangle over the component area; the rounded subclass overrides this hook to
        // return a rounded shape.
        return new Rectangle(bounds.x, bounds.y, bounds.width, bounds.height);
    }
}
