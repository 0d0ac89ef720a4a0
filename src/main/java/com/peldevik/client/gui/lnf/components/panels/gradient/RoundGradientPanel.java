/*
 * Adds an outline colour, outline width and corner radius to the gradient panel and installs
 * RoundGradientPanelUI, which reads these through the getters each time it paints. Every
 * constructor chains to the four-argument one. The shorter forms default to a two-stop
 * top-to-bottom gradient and the default radius, and the outline width starts at 1. Setters store
 * the value and repaint.
 */
package com.peldevik.client.gui.lnf.components.panels.gradient;

import java.awt.Color;

public class RoundGradientPanel extends GradientPanel {
    private static final int kDefaultCornerRadius = 10;
    private static final float kDefaultOutlineWidth = 1f;

    protected Color itsOutlineColour;
    /**
     * Passed as both arc width and arc height of RoundRectangle2D, so it acts as a corner
     * diameter; the default 10 curves each corner over 5 pixels.
     */
    protected int itsCornerRadius;
    protected float itsOutlineWidth = kDefaultOutlineWidth;

    public RoundGradientPanel(Color topColour, Color bottomColour, Color outlineColour) {
        this(new Color[] { topColour, bottomColour }, new float[] { 0f, 1f }, outlineColour);
    }

    public RoundGradientPanel(Color topColour, Color bottomColour, Color outlineColour,
          int cornerRadius) {
        this(new Color[] { topColour, bottomColour }, new float[] { 0f, 1f }, outlineColour,
              cornerRadius);
    }

    public RoundGradientPanel(Color[] colours, float[] fractions, Color outlineColour) {
        this(colours, fractions, outlineColour, kDefaultCornerRadius);
    }

    public RoundGradientPanel(Color[] colours, float[] fractions, Color outlineColour,
          int cornerRadius) {
        super(colours, fractions);
        itsOutlineColour = outlineColour;
        itsCornerRadius = cornerRadius;
        // Replaces the GradientPanelUI that the superclass constructor installed.
        setUI(new RoundGradientPanelUI());
    }

    public Color getOutlineColour() {
        return itsOutlineColour;
    }

    public void setOutlineColour(Color outlineColour) {
        itsOutlineColour = outlineColour;
        repaint();
    }

    public int getCornerRadius() {
        return itsCornerRadius;
    }

    public void setCornerRadius(int cornerRadius) {
        itsCornerRadius = cornerRadius;
        repaint();
    }

    public float getOutlineWidth() {
        return itsOutlineWidth;
    }

    public void setOutlineWidth(float outlineWidth) {
        itsOutlineWidth = outlineWidth;
        repaint();
    }
}
