/*
 * Holds a vertical gradient as parallel arrays of colours and fractions and installs
 * GradientPanelUI to paint it. Setters replace both arrays and repaint. The two-colour forms map
 * their colours to fractions 0 and 1, top to bottom.
 */
package com.peldevik.client.gui.lnf.components.panels.gradient;

import java.awt.Color;

import javax.swing.JPanel;

public class GradientPanel extends JPanel {
    protected Color[] itsGradientColours;
    protected float[] itsGradientFractions;

    public GradientPanel(Color topColour, Color bottomColour) {
        this(new Color[] { topColour, bottomColour }, new float[] { 0f, 1f });
    }

    /**
     * Arrays are stored as given, with no length check in this constructor.
     */
    public GradientPanel(Color[] colours, float[] fractions) {
        itsGradientColours = colours;
        itsGradientFractions = fractions;
        setUI(new GradientPanelUI());
    }

    public void setGradientColours(Color[] colours, float[] fractions) {
        if (colours.length != fractions.length)
            throw new IllegalArgumentException("Gradient fractions and colours must match");

        itsGradientColours = colours;
        itsGradientFractions = fractions;
        repaint();
    }

    public void setGradientColours(Color topColour, Color bottomColour) {
        setGradientColours(new Color[] { topColour, bottomColour }, new float[] { 0f, 1f });
    }

    public Color[] getGradientColours() {
        // Returns the stored array itself, so a caller that changes its elements alters the panel
        // without a repaint.
        return itsGradientColours;
    }

    public float[] getGradientFractions() {
        return itsGradientFractions;
    }
}
