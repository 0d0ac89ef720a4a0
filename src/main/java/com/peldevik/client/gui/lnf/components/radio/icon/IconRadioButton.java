package com.peldevik.client.gui.lnf.components.radio.icon;

import com.peldevik.client.gui.lnf.components.glow.GlowIcon;

import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JToggleButton;

/**
 * A radio-style button made of three elements: a radio icon, an image
 * beside it that glows on rollover, and text drawn beneath them.
 *
 */
public class IconRadioButton extends AbstractButton
{
    private GlowIcon itsImageIcon;
    private int itsImageGap;

    /**
     * Create a new IconRadioButton.
     */
    public IconRadioButton()
    {
        itsImageIcon = new GlowIcon();
        itsImageGap = 0;
        setUI(new IconRadioButtonUI());
        // The toggle model keeps the selected state between clicks, so the button behaves as a
        // radio button and can be added to a ButtonGroup.
        setModel(new JToggleButton.ToggleButtonModel());
    }

    /**
     * Create a new IconRadioButton with the provided Action.
     *
     * @param action the Action to be associated with this button.
     */
    public IconRadioButton(Action action)
    {
        this();
        setAction(action);
    }

    /**
     * Sets the button's image.
     *
     * @param image The image to display on the button.
     */
    public void setImage(final BufferedImage image)
    {
        itsImageIcon.setImage(image);
    }

    /**
     * Retrieves the button's image.
     *
     * @return The currently set image.
     */
    public BufferedImage getImage()
    {
        return itsImageIcon.getImage();
    }

    /**
     * Package-private so the UI can measure and paint the glow image without exposing the icon
     * itself.
     */
    GlowIcon getImageIcon()
    {
        return itsImageIcon;
    }

    /**
     * Called by name through the "glowAlpha" property on each animation frame, so renaming this
     * breaks the rollover glow. Repaints because the icon cannot invalidate the button by itself.
     */
    public void setGlowAlpha(final float alpha)
    {
        itsImageIcon.setGlowAlpha(alpha);
        repaint();
    }

    public int getImageGap()
    {
        return itsImageGap;
    }

    /**
     * Neither revalidates nor repaints, so a new gap shows only after the next layout or paint.
     */
    public void setImageGap(final int gap)
    {
        itsImageGap = gap;
    }
}
