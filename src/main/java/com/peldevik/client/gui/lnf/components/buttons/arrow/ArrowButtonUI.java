/*
 * Paints an ArrowButton as a rounded box with a triangle whose direction comes from the button.
 * Each paint optionally fills the whole area with the button's render background, then insets the
 * area. It picks the background, outline and arrow colours from the model state, draws the box,
 * and hands size, colour and orientation to one shared ArrowIcon before painting it.
 */
package com.peldevik.client.gui.lnf.components.buttons.arrow;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.RoundRectangle2D;

import javax.swing.AbstractButton;
import javax.swing.ButtonModel;
import javax.swing.JComponent;
import javax.swing.SwingConstants;
import javax.swing.plaf.basic.BasicButtonUI;

class ArrowButtonUI extends BasicButtonUI implements SwingConstants {

    /**
     * There is one icon per UI instance, reconfigured on every paintTriangle call, so its size,
     * colour and orientation always reflect the last paint.
     */
    private ArrowIcon itsIcon;

    public ArrowButtonUI() {
        itsIcon = new ArrowIcon();
    }

    @Override
    protected void installDefaults(AbstractButton pButton) {
        super.installDefaults(pButton);
        // With no border and opacity off, only what paint draws appears, and the parent shows
        // through the rounded corners unless a render background is set.
        pButton.setBorder(null);
        pButton.setOpaque(false);
        pButton.setRolloverEnabled(true);
    }

    @Override
    public Dimension getMinimumSize(JComponent pComponent) {
        // These sizes are fixed and ignore the button's text and icon.
        return new Dimension(5, 5);
    }

    @Override
    public Dimension getPreferredSize(JComponent pComponent) {
        return new Dimension(15, 15);
    }


    @Override
    public void paint(Graphics pGraphics, JComponent pComponent) {
        Graphics2D g2d = (Graphics2D) pGraphics;
        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);

        ArrowButton button        = (ArrowButton) pComponent;
        Color       joinedBgColor = button.getRenderBackground();
        Rectangle   area          = PeldevikLookAndFeelUtils.getComponentArea(pComponent);
        if (joinedBgColor != null) {
            g2d.setColor(joinedBgColor);
            g2d.fill(area);
        }
        // Moving x and y by one while shrinking width and height by one pulls in only the top and
        // left edges; the right and bottom edges stay where they were.
        area.x++;
        area.y++;
        area.width--;
        area.height--;

        ButtonModel model = button.getModel();
        // Colour Definitions
        Paint  bgPaint;
        Color  outline;
        Color  text;

        // Disabled wins over pressed, and pressed over rollover, so a pressed button under the
        // mouse uses the pressed colours.
        if (!model.isEnabled()) {
            bgPaint = PeldevikLookAndFeelConstants.kArrowButtonColours.getDisabledPaint(area.height);
            outline = PeldevikLookAndFeelConstants.kArrowButtonColours.getDisabledOutline();
            text    = PeldevikLookAndFeelConstants.kArrowButtonColours.getDisabledText();
        } else if (model.isPressed()) {
            bgPaint = PeldevikLookAndFeelConstants.kArrowButtonColours.getPressedPaint(area.height);
            outline = PeldevikLookAndFeelConstants.kArrowButtonColours.getPressedOutline();
            text    = PeldevikLookAndFeelConstants.kArrowButtonColours.getPressedText();
        } else if (model.isRollover()) {
            bgPaint = PeldevikLookAndFeelConstants.kArrowButtonColours.getRolloverPaint(area.height);
            outline = PeldevikLookAndFeelConstants.kArrowButtonColours.getRolloverOutline();
            text    = PeldevikLookAndFeelConstants.kArrowButtonColours.getRolloverText();
        } else {
            bgPaint = PeldevikLookAndFeelConstants.kArrowButtonColours.getNormalPaint(area.height);
            outline = PeldevikLookAndFeelConstants.kArrowButtonColours.getNormalOutline();
            text    = PeldevikLookAndFeelConstants.kArrowButtonColours.getNormalText();
        }

        this.paintBackground(g2d, area, bgPaint, outline);
        this.paintTriangle(g2d, area, button, text);
    }

    protected void paintBackground(Graphics2D pGraphics, Rectangle pBounds, Paint pBackground, Color pOutline) {
        RoundRectangle2D.Double bgShape = new RoundRectangle2D.Double(pBounds.x, pBounds.y, pBounds.width,
                                                                      pBounds.height, 3, 3);
        pGraphics.setPaint(pBackground);
        pGraphics.fill(bgShape);
        pGraphics.setColor(pOutline);
        pGraphics.draw(bgShape);
    }

    protected void paintTriangle(Graphics2D pGraphics, Rectangle pBounds, ArrowButton pButton, Color pColour) {
        // For example, a 15-pixel-wide button gives an inset width of 14, so triOffset is 2 and
        // triSize is 14 - 4 - 1 = 9, and the icon's square starts two pixels in from the inset
        // corner on both axes. Both values come from the width only, so the button's height does
        // not scale the arrow.
        int triOffset = pBounds.width / 5;
        int triSize   = pBounds.width - 2 * triOffset - 1;

        itsIcon.setSize(triSize);
        itsIcon.setColour(pColour);
        itsIcon.setOrientation(pButton.getOrientation());
        itsIcon.paintIcon(pButton, pGraphics, pBounds.x + triOffset, pBounds.y + triOffset);
    }

}
