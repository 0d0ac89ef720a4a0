package com.peldevik.client.gui.lnf.components.glow;

import java.awt.Color;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;

/**
* Label showing a {@link GlowIcon}.  Provides
* the ability to configure the opacity and color of the glow, and the radius.
*/
public class GlowIconLabel extends JLabel
{
	private GlowIcon itsIcon;

	public GlowIconLabel( BufferedImage image )
	{
		super();
		itsIcon = new GlowIcon( image );
		setIcon( itsIcon );
	}

	/**
	 * Only alpha changes here, so the cached glow is reused and just repainted.
	 */
	public void setGlowAlpha( float alpha )
	{
		itsIcon.setGlowAlpha( alpha );
		repaint();
	}

	public void setGlowColour( Color colour )
	{
		itsIcon.setGlowColour( colour );
		repaint();
	}

	public void setGlowRadius( int radius )
	{
		itsIcon.setGlowRadius( radius );
		repaint();
	}
}
