package com.peldevik.client.gui.lnf.components.glow;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.plaf.basic.BasicButtonUI;

/**
 * A button that displays an image that "glows" when hovered.
 */
public class GlowImageButton extends JButton
{
	private GlowIcon	itsGlowIcon;
	/**
	 * Drawn when the button is not hovered. It shares its source image with the glow icon.
	 */
	private ImageIcon	itsNormalIcon;

	/**
	 * Instantiates a new glow image button.
	 * 
	 * @param image
	 *            the image
	 */
	public GlowImageButton( BufferedImage image )
	{
		// JButton's constructor calls updateUI before these fields are set. The UI must therefore
		// not read them while installing defaults.
		itsGlowIcon = new GlowIcon( image );
		itsNormalIcon = new ImageIcon( image );
	}

	/**
	 * Sets the glow alpha.
	 * 
	 * @param alpha
	 *            the new glow alpha
	 */
	public void setGlowAlpha( float alpha )
	{
		itsGlowIcon.setGlowAlpha( alpha );
		repaint();
	}

	/**
	 * Sets the glow colour.
	 * 
	 * @param colour
	 *            the new glow colour
	 */
	public void setGlowColour( Color colour )
	{
		itsGlowIcon.setGlowColour( colour );
		repaint();
	}

	/**
	 * Sets the glow radius.
	 * 
	 * @param radius
	 *            the new glow radius
	 */
	public void setGlowRadius( int radius )
	{
		itsGlowIcon.setGlowRadius( radius );
		repaint();
	}

	@Override
	public void updateUI()
	{
		// Always installs this UI, whatever the look and feel provides.
		setUI( new GlowImageButtonUI() );
	}

	// ============================================================================================
	// Inner Class GlowImageButtonUI
	// ============================================================================================

	private class GlowImageButtonUI extends BasicButtonUI
	{
		@Override
		protected void installDefaults( AbstractButton button )
		{
			super.installDefaults( button );
			// Non-opaque, so the parent's background shows around the image and glow.
			button.setOpaque( false );
			button.setCursor( Cursor.getPredefinedCursor( Cursor.HAND_CURSOR ) );
		}

		@Override
		public Dimension getPreferredSize( JComponent component )
		{
			// The size always includes the glow margin, so starting or stopping hover never
			// changes the layout.
			return new Dimension( itsGlowIcon.getIconWidth(), itsGlowIcon.getIconHeight() );
		}

		@Override
		public void paint( Graphics graphics, JComponent component )
		{
			Graphics2D g = (Graphics2D)graphics;
			PeldevikLookAndFeelUtils.setRenderingHits( g );
			// getModel resolves to the enclosing button's model. The glow shows only on rollover.
			if( getModel().isRollover() )
			{
				itsGlowIcon.paintIcon( GlowImageButton.this, g, 0, 0 );
			}
			else
			{
				// Offset by the radius so the plain image sits where the glow icon centres it, and
				// it does not shift on hover.
				itsNormalIcon.paintIcon( GlowImageButton.this, g, itsGlowIcon.getGlowRadius(), itsGlowIcon.getGlowRadius() );
			}
		}
	}
}
