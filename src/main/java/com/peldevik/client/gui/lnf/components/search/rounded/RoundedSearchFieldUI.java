package com.peldevik.client.gui.lnf.components.search.rounded;

import com.peldevik.client.gui.lnf.components.search.SearchFieldUI;

import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.text.JTextComponent;

public class RoundedSearchFieldUI extends SearchFieldUI
{
    /**
     * Swing's UIManager calls this static factory reflectively; each field gets its own delegate
     * instance.
     */
    public static ComponentUI createUI(JComponent c)
    {
        return new RoundedSearchFieldUI();
    }

    /**
     * Prefix used when looking up this field's defaults (colours, borders, fonts) so they are kept
     * apart from plain text fields.
     */
    protected String getPropertyPrefix()
    {
        return "RoundedSearchField";
    }

    /**
     * A non-opaque component gets no background from the base class, so the inset area is filled
     * here before text and caret are drawn on top.
     */
    protected void paintSafely(Graphics g)
    {
        // Paint the background first if the component isn't opaque.
        if (!getComponent().isOpaque())
        {
            paintBackground(g);
        }
        // Then let the text field do its own painting.
        super.paintSafely(g);
    }

    protected void paintBackground(Graphics graphics)
    {
        // Grab the text component and clear the space we want to draw our background in.
        JTextComponent text = getComponent();

        // Start by getting inset information so we can avoid drawing over our margins
        Insets insets = text.getInsets();
        int x = insets.left;
        int y = insets.top;

        // The fill covers only the area inside the border insets, leaving the rounded border's
        // corners unpainted; e.g. a 100x24 field with 3px insets all round fills 94x18 at (3,3).
        int width = text.getWidth() - (insets.left + insets.right);
        int height = text.getHeight() - (insets.top + insets.bottom);

        graphics.setColor(text.getBackground());
        graphics.fillRect(x, y, width, height);
    }
}
