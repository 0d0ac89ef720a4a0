/*
 * Paints a list row's separator: a white one-pixel line across the top and a light grey one-pixel
 * line across the bottom, matching the one-pixel top and bottom insets with nothing reserved on
 * the sides. Reports itself opaque because it paints a line in each of the two reserved rows.
 */
package com.peldevik.client.gui.lnf.borders;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

import javax.swing.border.AbstractBorder;

public class ContactsListItemBorder extends AbstractBorder
{
/*-------------------------------------------------------------------------------------*/
	public static final int kContactsListBorderLeftSize = 0;
	public static final int kContactsListBorderRightSize = 0;
	public static final int kContactsListBorderTopSize = 1;
	public static final int kContactsListBorderBottomSize = 1;
/*-------------------------------------------------------------------------------------*/
	public static final Color kContactsListColour1 = Color.decode("#d9d8d7");
	public static final Color kContactsListColour2 = Color.white;
	
	public Insets getBorderInsets(Component c) 
	{
		return new Insets(kContactsListBorderTopSize, kContactsListBorderLeftSize, kContactsListBorderBottomSize, kContactsListBorderRightSize);
	}
	
	public boolean isBorderOpaque()
	{
		return(true);
	}

	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		Graphics2D g2d = (Graphics2D)g;
		PeldevikLookAndFeelUtils.setRenderingHits(g2d);
		// Antialiasing is switched off after the shared hints are applied so the single-pixel
		// horizontal lines stay sharp instead of being blended into neighbouring rows.
		g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
		g2d.setColor(kContactsListColour2);
		
		//
		// Draw top line
		//
		
		g2d.drawLine(x, 0, x + width, 0);
		
		//
		// Draw Bottom Line
		//
		
		g2d.setColor(kContactsListColour1);
		// The grey line sits on the last reserved row.
		g2d.drawLine(x, y + height - 1, x + width, y + height - 1);
	}
}
