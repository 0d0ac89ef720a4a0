/*
 * Draws a solid line border on any chosen combination of sides, picked by OR-ing the kTop, kLeft,
 * kRight and kBottom flags. Constructors without a mask enable all four sides, and an omitted
 * colour or thickness falls back to light grey and one pixel. The insets and the painting read the
 * same mask and thickness, so each enabled side reserves exactly the band it fills.
 */
package com.peldevik.client.gui.lnf.borders;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;

import javax.swing.border.AbstractBorder;

public class CustomSidesLineBorder extends AbstractBorder
{
	public static final int kTop = 1;
	public static final int kLeft = 2;
	public static final int kRight = 4;
	public static final int kBottom = 8;
	
	private static final Color kDefaultColour = new Color(191, 191, 191);
	private static final int kDefaultThickness = 1;
	
	private Color itsColour;
	private int itsThickness;
	private int itsSidesBitmask;
	
	public CustomSidesLineBorder()
	{
		this(kDefaultColour, kDefaultThickness, (kTop | kLeft | kRight | kBottom));
	}

	public CustomSidesLineBorder(Color aColour)
	{
		this(aColour, kDefaultThickness, (kTop | kLeft | kRight | kBottom));
	}
	
	public CustomSidesLineBorder(Color aColour, int aThickness)
	{
		this(aColour, aThickness, (kTop | kLeft | kRight | kBottom));
	}
	
	public CustomSidesLineBorder(int aSidesBitmask)
	{
		this(kDefaultColour, kDefaultThickness, aSidesBitmask);
	}
	
	public CustomSidesLineBorder(Color aColour, int aThickness, int aSidesBitmask)
	{
		itsColour = aColour;
		itsThickness = aThickness;
		itsSidesBitmask = aSidesBitmask;
	}
	
	@Override
	public boolean isBorderOpaque()
	{
		return(true);
	}
	
	@Override
	public Insets getBorderInsets(Component c) 
	{ 
		// Each enabled side adds the thickness; for example kTop | kBottom (9) with thickness 2
		// gives top 2, bottom 2, left and right 0.
		Insets result = new Insets(0, 0, 0, 0);
		
		if((this.itsSidesBitmask & kTop) == kTop)
		{
			result.top += this.itsThickness;
		}
		
		if((this.itsSidesBitmask & kLeft) == kLeft)
		{
			result.left += this.itsThickness;
		}
		
		if((this.itsSidesBitmask & kRight) == kRight)
		{
			result.right += this.itsThickness;
		}
		
		if((this.itsSidesBitmask & kBottom) == kBottom)
		{
			result.bottom += this.itsThickness;
		}
		
		return result;
	}
	
	@Override
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		g.setColor(this.itsColour);
		
		// Each pass draws one pixel deeper on every enabled side; with thickness 2 the top band
		// covers rows y and y + 1. A thickness of zero or less draws nothing.
		for(int i = 0; i < this.itsThickness; i++)
		{
			if((this.itsSidesBitmask & kTop) == kTop)
			{
				g.drawLine(x, y + i, x + width - 1, y + i);
			}
			
			if((this.itsSidesBitmask & kLeft) == kLeft)
			{
				g.drawLine(x + i, y, x + i, y + height - 1);
			}
			
			if((this.itsSidesBitmask & kRight) == kRight)
			{
				g.drawLine(x + width - i - 1, y, x + width - i - 1, y + height - 1);
			}
			
			if((this.itsSidesBitmask & kBottom) == kBottom)
			{
				g.drawLine(x, y + height - i - 1, x + width - 1, y + height - i - 1);
			}
		}
	}
}
