/*
 * Outlines a text field with a slightly rounded one-pixel rectangle, blue while it has keyboard
 * focus and the default border colour otherwise, with 3-pixel top and bottom and 5-pixel side
 * padding.
 */
package com.peldevik.client.gui.lnf.borders;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class TextFieldBorder extends AbstractBorder {
 
    private static final Color kTextFieldBorderColour = PeldevikLookAndFeelConstants.kDefaultBorderColour;
    private static final Color kTextFieldFocusBorderColour = Color.decode("#00adfa");
    
    private static final Insets kTextFieldBorderInsets = new Insets(3, 5, 3, 5);

    @Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
    {
    		if(c.hasFocus())
    			g.setColor(kTextFieldFocusBorderColour);
    		else
    			g.setColor(kTextFieldBorderColour);
    		
        // Width and height are reduced by one so the right and bottom strokes fall inside the
        // bounds.
        g.drawRoundRect(x, y, width - 1, height - 1, 2, 2);
    }

    @Override
	public Insets getBorderInsets(Component c)
    {
		return kTextFieldBorderInsets;
    }
}
