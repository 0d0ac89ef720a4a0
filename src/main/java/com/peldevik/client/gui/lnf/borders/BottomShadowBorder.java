/*
 * Draws a one-pixel light grey line along the bottom edge, reserving exactly that row through the
 * bottom inset.
 */
package com.peldevik.client.gui.lnf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class BottomShadowBorder extends AbstractBorder 
{
	public Insets getBorderInsets(Component c) 
	{ 
		return new Insets(0, 0, 1, 0); 
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(new Color(191, 191, 191));
		// The last row inside the border bounds is y + height - 1.
		g.drawLine(x, y + height - 1, x + width - 1, y + height - 1);
	}
}
