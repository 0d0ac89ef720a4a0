/*
 * Paints a source image with a blurred, coloured halo behind it, as a Swing Icon. The setters that
 * change the halo's image, colour or radius clear the cached glow. paintIcon then rebuilds the
 * glow lazily on the next paint: it pads the image, blurs it in two separable passes, tints it and
 * crops it. The icon's size is the image plus the glow radius on every side, and the glow and the
 * image are both centred in it. Alpha is applied only when painting, so changing it keeps the
 * cache.
 */
package com.peldevik.client.gui.lnf.components.glow;

import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.utils.ColorTintFilter;
import com.peldevik.client.gui.utils.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.image.ConvolveOp;
import java.awt.image.Kernel;

import javax.swing.Icon;

/**
* Icon with a colored glow drawn behind it.  Provides
* the ability to configure the opacity and color of the glow, and the radius.
*/
public class GlowIcon implements Icon
{
	private static final int				kDefaultGlowRadius	= 10;
	private static final Color				kDefaultGlowColour	= NewStyleConstants.kHeaderLabelColour;

	/**
	 * Starts at 0, so the glow is invisible until setGlowAlpha is called. At paint time it goes to
	 * AlphaComposite.getInstance, which rejects values outside 0 to 1.
	 */
	private float							itsGlowAlpha		= 0.0f;
	private Color							itsGlowColour		= kDefaultGlowColour;
	private int								itsGlowRadius		= kDefaultGlowRadius;

	private BufferedImage					itsImage;
	/**
	 * Cached halo, sized as the image plus 2 * radius on each axis. Null means it must be rebuilt
	 * on the next paint.
	 */
	private BufferedImage					itsGlow;

	//**********************************************************************************************
	// Constructor Methods
	//**********************************************************************************************

	public GlowIcon()
	{
	}

	public GlowIcon( BufferedImage image )
	{
		setImage( image );
	}

	//**********************************************************************************************
	// Class Methods
	//**********************************************************************************************

	public BufferedImage getImage()
	{
		return itsImage;
	}

	public void setImage( BufferedImage image )
	{
		itsImage = GraphicsUtilities.toCompatibleImage( image );
		// Drops the cached glow so the next paint rebuilds it for the new image.
		itsGlow = null;
	}

	public float getGlowAlpha()
	{
		return itsGlowAlpha;
	}

	public void setGlowAlpha( float glowAlpha )
	{
		// No cache reset is needed, because alpha only sets the composite when painting.
		itsGlowAlpha = glowAlpha;
	}

	public Color getGlowColour()
	{
		return itsGlowColour;
	}

	public void setGlowColour( Color glowColour )
	{
		itsGlowColour = glowColour;
		itsGlow = null;
	}

	public int getGlowRadius()
	{
		return itsGlowRadius;
	}

	public void setGlowRadius( int glowRadius )
	{
		itsGlowRadius = glowRadius;
		itsGlow = null;
	}

	@Override
	public void paintIcon( Component component, Graphics graphics, int x, int y )
	{
		if( itsImage == null )
		{
			return;
		}

		// Rebuilding needs a radius of at least 1, because getGaussianBlurFilter throws otherwise
		// and the exception escapes paintIcon.
		if( itsGlow == null )
		{
			// Pad the source image out so the filters have some transparent pixels to work with.
			BufferedImage padded = GraphicsUtilities.createCompatibleImage( itsImage, itsImage.getWidth() + 4 * itsGlowRadius,
					itsImage.getHeight() + 4 * itsGlowRadius );
			Graphics2D paddedG = padded.createGraphics();
			// Example with a 32x32 image and radius 10: the padded image is 72x72 and the source
			// sits at (20,20), leaving 20 transparent pixels on each side.
			paddedG.drawImage( itsImage, 2 * itsGlowRadius, 2 * itsGlowRadius, null );
			paddedG.dispose();
			BufferedImage blurredHorizontal = getGaussianBlurFilter( itsGlowRadius, true ).filter( padded, null );
			BufferedImage blurredBoth = getGaussianBlurFilter( itsGlowRadius, false ).filter( blurredHorizontal, null );
			// Crops a band of radius pixels around the image. In the example this is a 52x52
			// region from (10,10), matching getIconWidth and getIconHeight.
			BufferedImage subimage = new ColorTintFilter( itsGlowColour, 1.0f ).filter( blurredBoth, null ).getSubimage( itsGlowRadius, itsGlowRadius,
					itsImage.getWidth() + 2 * itsGlowRadius, itsImage.getHeight() + 2 * itsGlowRadius );

			// getSubimage shares the blurred image's data, so drawing the crop into a new image
			// gives the cache its own compact copy.
			itsGlow = GraphicsUtilities.createCompatibleImage( itsImage, itsImage.getWidth() + 2 * itsGlowRadius, itsImage.getHeight() + 2 * itsGlowRadius );
			Graphics2D glowG = itsGlow.createGraphics();
			glowG.drawImage( subimage, 0, 0, null );
			glowG.dispose();
		}

		Graphics2D g = (Graphics2D)graphics.create();
		g.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OVER, getGlowAlpha() ) );
		// Since itsGlow is as large as the icon, glowX equals x. imageX is offset by the radius
		// (10 in the example), which centres the image in the halo.
		int glowX = x + ( getIconWidth() - itsGlow.getWidth() ) / 2;
		int glowY = y + ( getIconHeight() - itsGlow.getHeight() ) / 2;
		g.drawImage( itsGlow, glowX, glowY, component );
		int imageX = x + ( getIconWidth() - itsImage.getWidth() ) / 2;
		int imageY = y + ( getIconHeight() - itsImage.getHeight() ) / 2;
		// Resets to full opacity so the image itself is not faded by the glow alpha.
		g.setComposite( AlphaComposite.SrcOver );
		g.drawImage( itsImage, imageX, imageY, component );
		g.dispose();
	}

	@Override
	public int getIconWidth()
	{
		if( itsImage == null )
		{
			return 0;
		}
		return itsImage.getWidth() + 2 * itsGlowRadius;
	}

	@Override
	public int getIconHeight()
	{
		if( itsImage == null )
		{
			return 0;
		}
		return itsImage.getHeight() + 2 * itsGlowRadius;
	}

	private static ConvolveOp getGaussianBlurFilter( int radius, boolean horizontal )
	{
		if( radius < 1 )
		{
			throw new IllegalArgumentException( "Radius must be >= 1" );
		}

		// A radius of 10 gives 21 taps with sigma about 3.33, so the weights near the ends are
		// small.
		int size = radius * 2 + 1;
		float[] data = new float[size];

		float sigma = radius / 3.0f;
		float twoSigmaSquare = 2.0f * sigma * sigma;
		float sigmaRoot = (float)Math.sqrt( twoSigmaSquare * Math.PI );
		float total = 0.0f;

		for( int i = -radius; i <= radius; i++ )
		{
			float distance = i * i;
			int index = i + radius;
			data[index] = (float)Math.exp( -distance / twoSigmaSquare ) / sigmaRoot;
			total += data[index];
		}

		// Normalising makes the weights sum to 1, so the blur spreads colour and alpha without
		// brightening or darkening them overall.
		for( int i = 0; i < data.length; i++ )
		{
			data[i] /= total;
		}

		Kernel kernel = null;
		if( horizontal )
		{
			kernel = new Kernel( size, 1, data );
		}
		else
		{
			kernel = new Kernel( 1, size, data );
		}
		// EDGE_NO_OP copies pixels within the kernel's reach of the border unchanged. The
		// transparent padding keeps that band away from the image.
		return new ConvolveOp( kernel, ConvolveOp.EDGE_NO_OP, null );
	}
}
