/*
 * Panel that paints its children and then overlays soft shadows along its top and right edges. The
 * shadow strips and the optional notch are small images, built on the first paint that needs them
 * by rendering white shapes through ShadowRenderer at half opacity. Each paint then stretches them
 * to the panel's size. setIndicatorPosition picks a y coordinate where the right strip is split
 * and a left-pointing notch is drawn in the gap, and -1 turns the notch off. The cached images are
 * never rebuilt, so they depend only on the constants.
 */
package com.peldevik.client.gui.lnf.components.panels;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelUtils;
import com.peldevik.client.gui.utils.GraphicsUtilities;
import com.peldevik.client.gui.utils.ShadowRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

//================================================================================================
// Shadow Edge Panel
//================================================================================================

/**
 * Panel that draws shadows along its top and right edges, with an optional
 * indicator notch in the right edge.
 */
public class ShadowEdgePanel extends JPanel {

	private static final float kShadowOpacity = 0.5f;
	private static final int kShadowSize = 8;
	/**
	 * Equals 12; the white squares given to ShadowRenderer are this size.
	 */
	private static final int kImageToShadowSize = kShadowSize + 4;

	private static final int kIndicatorWidth = 12;
	private static final int kIndicatorHeight = 30;



	/**
	 * -1 means no indicator; any other value is the y centre of the notch in panel coordinates.
	 */
	private int itsIndicatorPosition = -1;

	/**
	 * All three shadow images are created together, so paint checks only this one to decide
	 * whether to build them.
	 */
	private BufferedImage itsRightShadowImage;
	private BufferedImage itsTopShadowImage;
	private BufferedImage itsCornerShadowImage;

	private BufferedImage itsIndicatorImage;

	// ---------------------------------------------------------------------------------------
	// The Constructor Methods
	// ---------------------------------------------------------------------------------------

	public ShadowEdgePanel() {
	}

	public ShadowEdgePanel( LayoutManager layout_manager ) {
		super( layout_manager );
	}

	// ---------------------------------------------------------------------------------------
	// The Class Methods
	// ---------------------------------------------------------------------------------------

	public void setIndicatorPosition( int y_position ) {
		itsIndicatorPosition = y_position;
		repaint();
	}

	// ---------------------------------------------------------------------------------------
	// The Event Methods
	// ---------------------------------------------------------------------------------------

	@Override
	public void paint( Graphics g_graphics ) {
		// Children paint first so the shadows lie on top of them.
		super.paint( g_graphics );

		if( itsRightShadowImage == null ) {
			generateShadowImages();
		}

		int top_left_width = itsCornerShadowImage.getWidth();
		int top_left_height = itsCornerShadowImage.getHeight();

		boolean side_panes_scrollable = false;

		if( !side_panes_scrollable ) {
			top_left_width = 0;
			top_left_height = 0;
		}

		// The top strip keeps its own height and is stretched horizontally along the top edge.
		g_graphics.drawImage( itsTopShadowImage, 0, 0, getWidth() - top_left_width, itsTopShadowImage.getHeight(), null );

		if( side_panes_scrollable ) {
			g_graphics.drawImage( itsCornerShadowImage, getWidth() - top_left_width, 0, null );
		}

		if( itsIndicatorPosition == -1 ) {
			g_graphics.drawImage( itsRightShadowImage, // image
					getWidth() - itsRightShadowImage.getWidth(), // destination x
					top_left_height, // destination y
					itsRightShadowImage.getWidth(), // destination width
					getHeight() - top_left_height, // destination height
					null // observer
			);
		}
		else {
			if( itsIndicatorImage == null ) {
				generateIndicatorImage();
			}

			// The notch image is 60 pixels tall. For a position of 100, the upper strip covers y 0
			// to 70, the notch 70 to 130, and the lower strip runs from 130 to the bottom.
			int it = itsIndicatorPosition - itsIndicatorImage.getHeight() / 2;
			int ib = itsIndicatorPosition + itsIndicatorImage.getHeight() / 2;
			g_graphics.drawImage( itsRightShadowImage, // image
					getWidth() - itsRightShadowImage.getWidth(), // destination x
					top_left_height, // destination y
					itsRightShadowImage.getWidth(), // destination width
					it - top_left_height, // destination height
					null // observer
			);
			g_graphics.drawImage( itsIndicatorImage, // image
					getWidth() - itsIndicatorImage.getWidth(), // destination x
					it, // destination y
					null // observer
			);
			g_graphics.drawImage( itsRightShadowImage, // image
					getWidth() - itsRightShadowImage.getWidth(), // destination x
					ib, // destination y
					itsRightShadowImage.getWidth(), // destination width
					getHeight() - ib, // destination height
					null // observer
			);
		}
	}

	// ---------------------------------------------------------------------------------------
	// Private Images
	// ---------------------------------------------------------------------------------------

	private void generateShadowImages() {
		// RIGHT SHADOW
		{
			// Right strip: a 12x12 white square is shadowed and an 8-wide, 12-tall slice of the
			// result is kept, drawn at half opacity and stretched vertically when painted.
			BufferedImage in = GraphicsUtilities.createCompatibleTranslucentImage( kImageToShadowSize, kImageToShadowSize );
			Graphics2D g2d = in.createGraphics();
			g2d.setColor( Color.white );
			g2d.fillRect( 0, 0, kImageToShadowSize, kImageToShadowSize );
			g2d.dispose();

			ShadowRenderer shadowRenderer = new ShadowRenderer( kShadowSize, 1.0f, Color.BLACK );
			BufferedImage shadow = shadowRenderer.createShadow( in );

			BufferedImage out = GraphicsUtilities.createCompatibleTranslucentImage( kShadowSize, kImageToShadowSize );
			g2d = out.createGraphics();
			AlphaComposite a = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, kShadowOpacity );
			g2d.setComposite( a );
			g2d.drawImage( shadow, 0, -kShadowSize, null );
			g2d.dispose();
			itsRightShadowImage = out;
		}

		// TOP SHADOW
		{
			BufferedImage in = GraphicsUtilities.createCompatibleTranslucentImage( kImageToShadowSize, kImageToShadowSize );
			Graphics2D g2d = in.createGraphics();
			g2d.setColor( Color.white );
			g2d.fillRect( 0, 0, kImageToShadowSize, kImageToShadowSize );
			g2d.dispose();

			ShadowRenderer shadowRenderer = new ShadowRenderer( kShadowSize, 1.0f, Color.BLACK );
			BufferedImage shadow = shadowRenderer.createShadow( in );

			// Top strip: the same shadow, but cut as a 12-wide, 8-tall slice and stretched
			// horizontally when painted.
			BufferedImage out = GraphicsUtilities.createCompatibleTranslucentImage( kImageToShadowSize, kShadowSize );
			g2d = out.createGraphics();
			AlphaComposite a = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, kShadowOpacity );
			g2d.setComposite( a );
			g2d.drawImage( shadow, -kShadowSize, -20, null );
			g2d.dispose();
			itsTopShadowImage = out;

		}

		// CORNER SHADOW
		{
			int ll = 24;

			BufferedImage in = GraphicsUtilities.createCompatibleTranslucentImage( ll, ll );
			Graphics2D g2d = in.createGraphics();
			// An L shape in a 24x24 square: the full-width top half plus the right half of the
			// bottom, following a top edge and a right edge that meet at a corner.
			int x[] = { 0, ll, ll, ll / 2, ll / 2, 0 };
			int y[] = { 0, 0, ll, ll, ll / 2, ll / 2 };
			g2d.setColor( Color.WHITE );
			g2d.fillPolygon( x, y, x.length );
			g2d.dispose();

			ShadowRenderer shadowRenderer = new ShadowRenderer( kShadowSize, 1.0f, Color.BLACK );
			BufferedImage shadow = shadowRenderer.createShadow( in );

			BufferedImage out = GraphicsUtilities.createCompatibleTranslucentImage( kImageToShadowSize, kImageToShadowSize );
			g2d = out.createGraphics();
			AlphaComposite a = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, kShadowOpacity );
			g2d.setComposite( a );
			g2d.drawImage( shadow, -kShadowSize, -20, null );
			g2d.dispose();
			itsCornerShadowImage = out;
		}
	}

	// ---------------------------------------------------------------------------------------
	// Indicator Image
	// ---------------------------------------------------------------------------------------

	private void generateIndicatorImage() {
		// The shape is drawn at twice the indicator size, 24x60, before it is shadowed.
		int ili = kIndicatorWidth * 2;
		int ilh = kIndicatorHeight * 2;

		BufferedImage in = GraphicsUtilities.createCompatibleTranslucentImage( ili, ilh );
		Graphics2D g2d = in.createGraphics();
		PeldevikLookAndFeelUtils.setRenderingHits( g2d );

		// Outline: a rectangle covering the right half, x 12 to 24, joined to a triangle whose tip
		// sits at x 0 and half height, so the shape points left.
		int x[] = { ili / 2, ili / 2, 0, ili / 2, ili / 2, ili, ili };
		int y[] = { 0, ilh / 4, ilh / 2, ilh * 3 / 4, ilh, ilh, 0 };

		g2d.setColor( Color.white );
		g2d.fillPolygon( x, y, x.length );
		g2d.dispose();

		ShadowRenderer shadowRenderer = new ShadowRenderer( kShadowSize, 1.0f, Color.BLACK );
		BufferedImage shadow = shadowRenderer.createShadow( in );

		// The output is 20 wide (kShadowSize plus the indicator width) and 60 tall.
		int ow = kIndicatorWidth + kShadowSize;
		int oh = in.getHeight();

		BufferedImage out = GraphicsUtilities.createCompatibleTranslucentImage( ow, oh );
		g2d = out.createGraphics();
		Composite c = g2d.getComposite();
		AlphaComposite a = AlphaComposite.getInstance( AlphaComposite.SRC_OVER, kShadowOpacity );
		g2d.setComposite( a );
		g2d.drawImage( shadow, 0, -kShadowSize, null );
		// Restoring the composite lets the white shape cover its shadow at full opacity. Drawn at
		// x 8, only the triangle part, x 8 to 20, fits in the output, and it forms the notch.
		g2d.setComposite( c );
		g2d.drawImage( in, kShadowSize, 0, null );
		g2d.dispose();
		itsIndicatorImage = out;
	}
}
