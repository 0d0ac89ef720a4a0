/*
 * Swing component that shows an image with a glow by keeping all its state in one GlowIcon and
 * painting it at the origin. Each setter forwards to the icon and then requests a repaint, since
 * the icon has no way to notify the component.
 */
package com.peldevik.client.gui.lnf.components.glow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import javax.swing.JComponent;

/**
* Component painting an image through a {@link GlowIcon}.  Provides
* the ability to configure the opacity and color of the glow, and the radius.
*/
public class GlowImage extends JComponent
{
	private GlowIcon itsIcon;

	public GlowImage()
	{
		itsIcon = new GlowIcon();
	}

	public GlowImage( BufferedImage image )
	{
		super();
		itsIcon = new GlowIcon();
		setImage( image );
	}

	public BufferedImage getImage()
	{
		return itsIcon.getImage();
	}

	public void setImage( BufferedImage image )
	{
		itsIcon.setImage( image );
		repaint();
	}

	public float getGlowAlpha()
	{
		return itsIcon.getGlowAlpha();
	}

	public void setGlowAlpha( float alpha )
	{
		itsIcon.setGlowAlpha( alpha );
		repaint();
	}

	public Color getGlowColour()
	{
		return itsIcon.getGlowColour();
	}

	public void setGlowColour( Color colour )
	{
		itsIcon.setGlowColour( colour );
		repaint();
	}

	public int getGlowRadius()
	{
		return itsIcon.getGlowRadius();
	}

	public void setGlowRadius( int radius )
	{
		itsIcon.setGlowRadius( radius );
		repaint();
	}

	@Override
	public Dimension getPreferredSize()
	{
		// Zero by zero when no image is set; otherwise the image plus the glow radius on each
		// side.
		return new Dimension( itsIcon.getIconWidth(), itsIcon.getIconHeight() );
	}

	@Override
	public void paint( Graphics graphics )
	{
		// Does not call super.paint, so borders and children are not painted.
		itsIcon.paintIcon( this, graphics, 0, 0 );
	}
}
