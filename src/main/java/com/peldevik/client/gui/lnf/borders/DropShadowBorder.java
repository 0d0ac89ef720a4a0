/*
 * Paints a soft three-tone shadow around a component's outline, mostly below it, by offsetting
 * copies of the component's shape and keeping only what lies outside it. The outline comes from
 * the base class, so rounded components get a rounded shadow. Each band is filled with its
 * translucent colour only when the parent's background passes a luminosity comparison. The insets
 * reserve one pixel left and right and three below to hold the offsets.
 */
package com.peldevik.client.gui.lnf.borders;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;

import javax.swing.JComponent;

public class DropShadowBorder extends BasePeldevikBorder
{
	private static final long serialVersionUID = 4035129589961134987L;
	
/*-------------------------------------------------------------------------------------*/
	public static final int kShadowBorderLeftSize = 1;
	public static final int kShadowBorderRightSize = 1;
	public static final int kShadowBorderTopSize = 0;
	public static final int kShadowBorderBottomSize = 3;
/*-------------------------------------------------------------------------------------*/
	public static final Color kShadowColour1 = new Color(170, 177, 194, 77);
	public static final Color kShadowColour2 = new Color(85, 99, 133, 77);
	public static final Color kShadowColour3 = new Color(0, 22, 72, 77);
	
	public Insets getBorderInsets(Component c) 
	{
		return new Insets(kShadowBorderTopSize, kShadowBorderLeftSize, kShadowBorderBottomSize, kShadowBorderRightSize);
	}
	
	public boolean isBorderOpaque()
	{
		return(false);
	}
	
	public void paintBorder(Component c, Graphics g, int x, int y, int width, int height)
	{
		// Works on a copy of the graphics so the rendering hints set here don't carry over to the
		// caller's context.
		Graphics2D g2d = (Graphics2D)g.create();
		PeldevikLookAndFeelUtils.setRenderingHits(g2d);
		
		// Stays null when the component has no parent, in which case every band is painted.
		Color bgColour = null;
		
		if(c.getParent() != null)
		{
			bgColour = c.getParent().getBackground();
		}
		
		g2d.setColor(PeldevikLookAndFeelConstants.kShadowBorderColor);
		
		// Get our component area
		
		Area componentArea = getComponentArea((JComponent)c);
		
		// Create the 3 layers of this border
		
		Area layer1 = new Area();
		// The outermost band merges shifts of one left, one right and three down, matching the
		// insets.
		layer1.add(getShiftedComponentArea(componentArea, -1, 0));
		layer1.add(getShiftedComponentArea(componentArea, 1, 0));
		layer1.add(getShiftedComponentArea(componentArea, 0, 3));
		
		Area layer2 = new Area();
		layer2.add(getShiftedComponentArea(componentArea, 0, 2));
		
		Area layer3 = new Area();
		layer3.add(getShiftedComponentArea(componentArea, 0, 1));
		
		// Subtract them all from each other so each layer can be different colours...
		
		layer1.subtract(componentArea);
		// Subtracting leaves three disjoint rings: layer3 is the strip just below the shape,
		// layer2 the next row down, layer1 the sides and the third row below.
		layer1.subtract(layer2);
		layer1.subtract(layer3);
		
		layer2.subtract(componentArea);
		layer2.subtract(layer3);
		
		layer3.subtract(componentArea);
		
		// Only paint if bgColour isn't too dark...
		
		if(paintShadowLine(kShadowColour1, bgColour))
		{
			g2d.setColor(kShadowColour1);
			g2d.fill(layer1);
		}
		
		if(paintShadowLine(kShadowColour2, bgColour))
		{
			g2d.setColor(kShadowColour2);
			g2d.fill(layer2);
		}
		
		if(paintShadowLine(kShadowColour3, bgColour))
		{
			g2d.setColor(kShadowColour3);
			g2d.fill(layer3);
		}
	}
	
	private boolean paintShadowLine(Color someShadowColor, Color aBackgroundColour)
	{
		if(aBackgroundColour == null)
			return true;	// There is no background colour... go ahead and paint!
		
		// Integer sum of red and green plus blue divided by 765; white gives 255 + 255 + 0 = 510
		// and kShadowColour3 gives 0 + 22 + 0 = 22, so on white every band paints.
		int backgroundLuminosity = aBackgroundColour.getRed() + aBackgroundColour.getGreen() + aBackgroundColour.getBlue() / 765;
		int shadowLuminosity = someShadowColor.getRed() + someShadowColor.getGreen() + someShadowColor.getBlue() / 765;
		
		if(shadowLuminosity < backgroundLuminosity)
			return true;
		
		return false;
		
	}
	
	private Area getShiftedComponentArea(Area componentArea, int x, int y)
	{
		Area result = new Area(componentArea);
		AffineTransform shiftXform = AffineTransform.getTranslateInstance(x, y);
		result.transform(shiftXform);
		return result;
	}
}
