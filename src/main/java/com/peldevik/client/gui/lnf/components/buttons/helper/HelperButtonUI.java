/*
 * Paints a HelperButton as a rounded panel with a gradient from white to its base colour, outlined
 * in its outline colour. Installing defaults sets the outline width and corner radius, then
 * attaches an animator. On mouse entry the animator moves the base colour, the outline colour and
 * the image glow from their normal values to their highlight values, and it runs in reverse on
 * exit.
 */
package com.peldevik.client.gui.lnf.components.buttons.helper;

import com.peldevik.client.gui.lnf.components.panels.gradient.GradientPanel;
import com.peldevik.client.gui.lnf.components.panels.gradient.RoundGradientPanel;
import com.peldevik.client.gui.lnf.components.panels.gradient.RoundGradientPanelUI;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;

import java.awt.Color;

import javax.swing.JPanel;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;

/**
 * Provides a ui for the HelperButton.
 */
class HelperButtonUI extends RoundGradientPanelUI {
    /**
     * Length of the rollover animation in milliseconds.
     */
    private static final int kRolloverEffectDuration = 300;

    /**
     * The normal colours also serve as HelperButton's initial field values, so the animation
     * starts from what is already shown.
     */
    static final Color kBackgroundNormal = Color.decode("#efefef");
    static final Color kBackgroundRollover = NewStyleConstants.kFlatBackgroundInfo;
    static final Color kOutlineNormal = Color.decode("#cfcfcf");
    static final Color kOutlineRollover = NewStyleConstants.kFlatBackgroundInfoBorder;

    @Override
    protected void installDefaults(JPanel panel) {
        super.installDefaults(panel);

        HelperButton b = (HelperButton) panel;
        b.setOutlineWidth(2);
        b.setCornerRadius(15);

        setupTriggers(b);
    }

    @Override
    protected Color getOutlineColour(RoundGradientPanel panel) {
        HelperButton helper = (HelperButton) panel;
        return helper.getOutlineColour();
    }

    @Override
    protected Color[] getBackgroundGradientColours(GradientPanel panel) {
        HelperButton helper = (HelperButton) panel;
        return new Color[] {Color.white, helper.getBaseColour()};
    }

    private void setupTriggers(HelperButton b) {
        // Each PropertySetter interpolates from the first array value to the second and calls the
        // setter named after the property, so "baseColour" must match setBaseColour.
        PropertySetter baseColourSetter = new PropertySetter(b, "baseColour",
                new Color[] {kBackgroundNormal, kBackgroundRollover});
        PropertySetter outlineColourSetter = new PropertySetter(b, "outlineColour",
                new Color[] {kOutlineNormal, kOutlineRollover});
        PropertySetter glowAlphaSetter = new PropertySetter(b.getButtonImage(), "glowAlpha",
                new Float[] {0f, 1f});

        Animator animator = new Animator(kRolloverEffectDuration);
        animator.addTarget(baseColourSetter);
        animator.addTarget(outlineColourSetter);
        animator.addTarget(glowAlphaSetter);
        MouseTrigger.addTrigger(b, animator, MouseTriggerEvent.ENTER, true);
    }
}
