/*
 * Paints a RoundGradientPanel as a rounded rectangle that the inherited gradient code fills and
 * this class then strokes with the panel's outline colour and width. Overriding getComponentShape
 * makes the inherited fill use the rounded shape, and paintOutline asks for the same shape, so
 * fill and outline line up. installDefaults makes the panel non-opaque and removes its border, so
 * the area outside the rounded corners shows what lies behind.
 */
package com.peldevik.client.gui.lnf.components.panels.gradient;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.geom.RoundRectangle2D;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class RoundGradientPanelUI extends GradientPanelUI {
    @Override
    protected void installDefaults(JPanel panel) {
        super.installDefaults(panel);
        panel.setOpaque(false);
        panel.setBorder(null);
    }

    @Override
    public void paint(Graphics g, JComponent comp) {
        // The outline is drawn after the fill so it sits on top of the gradient edge.
        super.paint(g, comp);
        paintOutline((Graphics2D) g, (RoundGradientPanel) comp);
    }

    protected void paintOutline(Graphics2D g2d, RoundGradientPanel roundGradientPanel) {
        Shape outlineShape = getComponentShape(roundGradientPanel);
        g2d.setColor(getOutlineColour(roundGradientPanel));
        g2d.setStroke(getOutlineStroke(roundGradientPanel));
        // A BasicStroke is centred on the shape's edge, so with width 2 one pixel falls inside the
        // fill and one outside.
        g2d.draw(outlineShape);
    }

    protected Color getOutlineColour(RoundGradientPanel panel) {
        return panel.getOutlineColour();
    }

    protected Stroke getOutlineStroke(RoundGradientPanel panel) {
        return new BasicStroke(panel.getOutlineWidth());
    }

    @Override
    protected Shape getComponentShape(GradientPanel panel) {
        // The cast requires a RoundGradientPanel.
        RoundGradientPanel roundPanel = (RoundGradientPanel) panel;
        Rectangle bounds = PeldevikLookAndFeelUtils.getComponentArea(panel);
        int cornerRadius = roundPanel.getCornerRadius();
        return new RoundRectangle2D.Float(bounds.x, bounds.y, bounds.width, bounds.height, cornerRadius, cornerRadius);
    }
}
