/*
 * Paints a rounded frame of uniform thickness in the component's own background colour, leaving
 * the interior transparent. The shape is drawn into an offscreen translucent image and then copied
 * onto the component, and the insets equal the frame thickness on every side.
 */
package com.peldevik.client.gui.lnf.borders;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;
import com.peldevik.client.gui.utils.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;

import javax.swing.border.AbstractBorder;

public class RoundedShadowFieldBorder extends AbstractBorder
{
	
	private static final int kDefaultCornerRadius = 10;
	
	private int itsCornerRadius;
	private int itsThickness;

    public RoundedShadowFieldBorder()
    {
        this(kDefaultCornerRadius);
    }

    public RoundedShadowFieldBorder(int aCornerRadius)
    {
        // Thickness defaults to half the radius, so the no-argument form gives radius 10 and
        // thickness 5.
        this(aCornerRadius, (aCornerRadius / 2));
    }

    public RoundedShadowFieldBorder(int aCornerRadius, int aThickness)
    {
        this.itsCornerRadius = aCornerRadius;
        this.itsThickness = aThickness;
    }
	
	@Override
    public boolean isBorderOpaque()
	{ 
		return false;
	}
	
	@Override
    public Insets getBorderInsets(Component c)
    {
        return getBorderInsets(c, new Insets(0, 0, 0, 0));
    }
	
	@Override
    public Insets getBorderInsets(Component c, Insets reusedInsets)
    {
		// Writes into and returns the caller's Insets instead of allocating a new one.
		reusedInsets.left = reusedInsets.right = reusedInsets.top = reusedInsets.bottom = itsThickness;
        return reusedInsets;
    }

	@Override
    public void paintBorder(
		Component comp,
		Graphics g,
		int x,
		int y,
		int width,
		int height)
	{
		BufferedImage image = GraphicsUtilities.createCompatibleTranslucentImage(width, height);
		
		Graphics2D g2d = image.createGraphics();
		PeldevikLookAndFeelUtils.setRenderingHits(g2d);
		
		g2d.setColor(comp.getBackground());
		g2d.fillRoundRect(0, 0, width, height, itsCornerRadius, itsCornerRadius);

		// Clear erases the inner rectangle back to transparent pixels; doing this in the image
		// rather than on g keeps it from erasing what the component itself painted.
		g2d.setComposite(AlphaComposite.Clear);
		g2d.fillRect(itsThickness, itsThickness, width - 2 * itsThickness, height - 2 * itsThickness);
		
		g2d.dispose();
		
		g.drawImage( image, x, y, null);
	}
}
