/*
 * Lays out and paints an IconRadioButton as a radio icon, an image to its right that glows on
 * rollover, and centred wrapped text beneath both. Each paint call first runs updateLayout, which
 * fills the four shared rectangles from the button's current size, insets, icons and text, and
 * then draws into them. getPreferredSize adds up the same parts with fixed padding and measures
 * the wrapped text with getTextAreaHeight. installDefaults sets the radio icon and starts the glow
 * animation, and every cast expects the component to be an IconRadioButton.
 */
package com.peldevik.client.gui.lnf.components.radio.icon;

import com.peldevik.client.gui.lnf.components.glow.GlowIcon;
import com.peldevik.client.gui.lnf.componentui.PeldevikRadioButtonUI;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.font.TextLayout;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.HashMap;
import java.util.Map;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

import org.jdesktop.animation.timing.Animator;
import org.jdesktop.animation.timing.interpolation.PropertySetter;
import org.jdesktop.animation.timing.triggers.MouseTrigger;
import org.jdesktop.animation.timing.triggers.MouseTriggerEvent;

/**
 * The ComponentUI for IconRadioButtons.
 *
 */
public class IconRadioButtonUI extends BasicButtonUI
{
    /**
     * These rectangles are reused rather than allocated on each paint, so they hold the layout of
     * the most recent updateLayout call.
     */
    protected Rectangle itsViewArea;

    protected Rectangle itsIconArea;
    protected Rectangle itsImageArea;
    protected Rectangle itsTextArea;

    /**
     * Duration of the glow fade, in milliseconds, passed to Animator.
     */
    private static final int kRolloverEffectDuration = 300;

    public IconRadioButtonUI()
    {
        itsViewArea = new Rectangle();
        itsIconArea = new Rectangle();
        itsImageArea = new Rectangle();
        itsTextArea = new Rectangle();
    }

    public void installUI(JComponent comp)
    {
        super.installUI(comp);
    }

    protected void installDefaults(AbstractButton button)
    {
        super.installDefaults(button);
        // updateLayout and getPreferredSize call getIcon().getIconWidth() without a null check, so
        // this icon must be set before either of them runs.
        button.setIcon(new PeldevikRadioButtonUI.PeldevikRadioButtonIcon());
        setupTriggers((IconRadioButton) button);
    }

    protected String getPropertyPrefix()
    {
        // BasicButtonUI prefixes this string to its UIManager keys, such as
        // "IconRadioButton.font".
        return "IconRadioButton.";
    }

    public void paint(Graphics g, JComponent comp)
    {
        IconRadioButton button = (IconRadioButton) comp;

        Graphics2D graphics = (Graphics2D) g;
        // The layout is recomputed on every paint because the size, insets or text may have
        // changed since the last one.
        updateLayout(button, graphics.getFontRenderContext());

        // The inherited paintIcon draws the button's icon at the rectangle's origin, choosing the
        // icon from the model's state.
        paintIcon(g, comp, itsIconArea);
        paintImage(g, button, itsImageArea);
        paintText(g, button, itsTextArea, button.getText());
    }

    protected void paintImage(Graphics g, IconRadioButton button, Rectangle area)
    {
        GlowIcon icon = button.getImageIcon();
        // The glow strength is held inside the GlowIcon and is changed by the animation through
        // setGlowAlpha.
        icon.paintIcon(button, g, area.x, area.y);
    }

    protected void paintText(Graphics g, AbstractButton button,
                             Rectangle area, String text)
    {
        // paint the text
        Graphics2D graphics = (Graphics2D) g;
        graphics.setColor(button.getForeground());
        if (text.isEmpty())
        {
            return;
        }
        HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        Font f = button.getFont();
        map.put(TextAttribute.FONT, f);
        AttributedString attributedString = new AttributedString(text, map);
        AttributedCharacterIterator paragraph = attributedString.getIterator();
        // The measurer breaks the text into lines no wider than area.width.
        LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph,
                                                           graphics.getFontRenderContext());
        float y = area.y;
        while (measurer.getPosition() < paragraph.getEndIndex())
        {
            TextLayout layout = measurer.nextLayout(area.width);
            // Each line is centred; for example, area.x 4, width 100 and a 60-pixel line give x =
            // 4 + 20 = 24.
            float x = (float) (area.x + (area.width - layout.getBounds().getWidth()) / 2.0);
            // The ascent is added before drawing to reach the baseline, then descent and leading
            // move down to the next line; lines are not clipped to area.height.
            y += layout.getAscent();
            layout.draw(graphics, x, y);
            y += layout.getDescent() + layout.getLeading();
        }
    }

    protected void updateLayout(IconRadioButton button, FontRenderContext context)
    {
        Insets insets = button.getInsets();
        String text = button.getText();
        Icon icon = button.getIcon();
        GlowIcon imageIcon = button.getImageIcon();

        // For example, width 120 with insets of 3 on each side gives x = 5 and width = 120 - (3 +
        // 5) = 112.
        itsViewArea.x = insets.left + 2;
        itsViewArea.y = insets.top + 2;
        itsViewArea.width = button.getWidth() - (insets.right + itsViewArea.x);
        itsViewArea.height = button.getHeight() - (insets.bottom + itsViewArea.y);

        // Every rectangle is reset so that no value from the previous layout remains.
        itsTextArea.x = itsTextArea.y = itsTextArea.width = itsTextArea.height = 0;
        itsImageArea.x = itsImageArea.y = itsImageArea.width = itsImageArea.height = 0;
        itsIconArea.x = itsIconArea.y = itsIconArea.width = itsIconArea.height = 0;
        itsIconArea.width = icon.getIconWidth();
        itsIconArea.height = icon.getIconHeight();
        itsIconArea.x = itsViewArea.x;
        itsImageArea.width = imageIcon.getIconWidth();
        itsImageArea.height = imageIcon.getIconHeight();
        itsImageArea.x = itsIconArea.x + itsIconArea.width + button.getImageGap();
        itsImageArea.y = itsViewArea.y;
        // The radio icon is centred vertically on the image; a 32-pixel image and a 12-pixel icon
        // put the icon 10 pixels below the top.
        itsIconArea.y = itsViewArea.y + (itsImageArea.height - itsIconArea.height) / 2;

        // work out text area
        itsTextArea.x = itsViewArea.x;
        // The text starts directly below the image and spans the full view width.
        itsTextArea.y = itsViewArea.y + itsImageArea.height;
        itsTextArea.width = itsViewArea.width;
        itsTextArea.height = getTextAreaHeight(text, itsTextArea.width,
                                               button.getFont(), context);
    }

    public Dimension getPreferredSize(JComponent comp)
    {
        IconRadioButton button = (IconRadioButton) comp;
        Icon icon = button.getIcon();
        String text = button.getText();
        GlowIcon imageIcon = button.getImageIcon();

        Dimension dim = new Dimension();

        dim.width += icon.getIconWidth();
        dim.width += button.getImageGap();
        dim.width += imageIcon.getIconWidth();
        dim.height = imageIcon.getIconHeight();
        // The font metrics supply the render context, so the component need not be displayable.
        FontRenderContext context = comp.getFontMetrics(button.getFont()).getFontRenderContext();

        // 5 pixels separate the image row from the text, and 4 pixels are added to each dimension
        // for margin. The text wraps at the image row width, so an icon of 12, a gap of 4 and an
        // image of 32 wrap it at 48.
        dim.height += 5;
        dim.height += getTextAreaHeight(text, dim.width,
                                        button.getFont(), context);
        dim.height += 4;
        dim.width += 4;

        Insets insets = button.getInsets();
        dim.width += (insets.left + insets.right);
        dim.height += (insets.top + insets.bottom);
        return dim;
    }

    /**
     * Uses the same line breaking as paintText, but each int += truncates the float metric, so the
     * result can fall slightly below the distance paintText advances.
     */
    private int getTextAreaHeight(String text, int width, Font font, FontRenderContext context)
    {
        HashMap<TextAttribute, Object> map = new HashMap<TextAttribute, Object>();
        map.put(TextAttribute.FONT, font);
        // A null text throws here, and an empty string gives height 0 as it has no lines.
        if (text.isEmpty())
        {
            return 0;
        }
        AttributedString attributedString = new AttributedString(text, map);
        AttributedCharacterIterator paragraph = attributedString.getIterator();
        LineBreakMeasurer measurer = new LineBreakMeasurer(paragraph, context);

        int height = 0;
        while (measurer.getPosition() < paragraph.getEndIndex())
        {
            TextLayout layout = measurer.nextLayout(width);
            height += layout.getAscent();
            height += layout.getDescent();
            height += layout.getLeading();
        }
        return height;
    }

    private void setupTriggers(IconRadioButton button)
    {
        // PropertySetter drives setGlowAlpha from 0 to 1, and setGlowAlpha repaints on each step.
        PropertySetter glowSetter = new PropertySetter(button, "glowAlpha", 0.0f, 1.0f);
        Animator fadeInAnimator = new Animator(kRolloverEffectDuration);
        fadeInAnimator.addTarget(glowSetter);
        // With autoReverse set to true, the trigger runs the animation backwards when the mouse
        // exits, so the glow fades out again.
        MouseTrigger.addTrigger(button, fadeInAnimator, MouseTriggerEvent.ENTER, true);
    }
}
