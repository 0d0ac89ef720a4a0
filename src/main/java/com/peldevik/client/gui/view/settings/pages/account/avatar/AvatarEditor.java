package com.peldevik.client.gui.view.settings.pages.account.avatar;

import com.peldevik.client.gui.utils.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.EventListener;

import javax.swing.JComponent;

/**
 * Editor allowing a user to crop a square region from images of varying
 * size and aspect ratio.
 */
public class AvatarEditor extends JComponent
{
	// ----------------------------------------------------------
	public interface IAvatarEditListener extends EventListener
	{
		// ----------------------------------------------------------
		/**
		 * Notify the listener that editing was performed in the
		 * avatar editor.
		 * @param editor The editor on which the editing was done.
		 */
		void editPerformed( AvatarEditor editor );
	}

	// ----------------------------------------------------------
	/**
	 * Modes used when shifting and resizing the crop rect.
	 */
	private enum ResizeMode
	{
		NorthWestDrag,
		NorthEastDrag,
		SouthWestDrag,
		SouthEastDrag,
		Move
	}

	// ----------------------------------------------------------
	/**
	 * Listener which provides resizing and shifting functionality
	 * for the crop rect.
	 */
	private class EditorMouseListener implements MouseListener, MouseMotionListener
	{
		//~ Fields ............................................................................................

		private Point itsDragStart;
		private ResizeMode itsDragMode;

		//~ Methods ...........................................................................................

		// ----------------------------------------------------------
		public void mouseDragged( MouseEvent theEvent )
		{
			if( itsRawImage == null )
			{
				return;
			}

			Point currentPoint = theEvent.getPoint();
			// A drag begins on the first drag event after release, not in mousePressed; the handle
			// or move mode is chosen once here and kept until mouseReleased clears itsDragStart.
			if( itsDragStart == null )
			{
				// The grab area is twice the drawn marker size (kAdjusterSize), so a corner can be
				// grabbed a few pixels outside its painted square.
				int grabSize = 12;
				if( pointNear( currentPoint, getNorthWestCropPoint(), grabSize ) )
				{
					itsDragMode = ResizeMode.NorthWestDrag;
				}
				else if( pointNear( currentPoint, getNorthEastCropPoint(), grabSize ) )
				{
					itsDragMode = ResizeMode.NorthEastDrag;
				}
				else if( pointNear( currentPoint, getSouthWestCropPoint(), grabSize ) )
				{
					itsDragMode = ResizeMode.SouthWestDrag;
				}
				else if( pointNear( currentPoint, getSouthEastCropPoint(), grabSize ) )
				{
					itsDragMode = ResizeMode.SouthEastDrag;
				}
				else if( itsDisplayCropRect.contains( currentPoint ) )
				{
					itsDragMode = ResizeMode.Move;
				}
				else
				{
					// A drag that starts outside the crop rect and off every corner gets a null
					// mode, so the rest of that drag is ignored.
					itsDragMode = null;
				}

				itsDragStart = theEvent.getPoint();
			}
			if( itsDragMode == null )
			{
				return;
			}

			// Calculate the changed x, y, width, and height
			// of the onscreen crop rect.
			Rectangle changes = new Rectangle();
			// Offsets are always measured from the drag start, so each event replaces the whole
			// adjustment rather than adding to it.
			int dragOffsetX = currentPoint.x - itsDragStart.x;
			int dragOffsetY = currentPoint.y - itsDragStart.y;
			switch( itsDragMode )
			{
				case NorthWestDrag:
					// Width and height always change by the same amount, which keeps the crop
					// square; the larger outward offset wins. For example, dragging the north-west
					// corner by (-10, -4) grows the rect by 10 and shifts it by -10 on both axes.
					changes.width = changes.height =
						Math.max( -dragOffsetX, -dragOffsetY );
					// Moving the corner outward shifts the origin by the growth, so the opposite
					// corner stays fixed.
					changes.x = -changes.width;
					changes.y = -changes.height;
					break;

				case NorthEastDrag:
					changes.width = changes.height =
						Math.max( dragOffsetX, -dragOffsetY );
					changes.y = -changes.height;
					break;

				case SouthWestDrag:
					changes.width = changes.height =
						Math.max( -dragOffsetX, dragOffsetY );
					changes.x = -changes.width;
					break;

				case SouthEastDrag:
					changes.width = changes.height =
						Math.max( dragOffsetX, dragOffsetY );
					break;

				default:
					// Move mode leaves width and height unchanged and only shifts the origin.
					changes.x = dragOffsetX;
					changes.y = dragOffsetY;
					break;
			}

			// Enforce the minimum and maximum crop sizes.
			if( itsDisplayCropRect.width + changes.width > itsDisplayRect.width ||
				itsDisplayCropRect.height + changes.height > itsDisplayRect.height )
			{
				// Either the width or height has gone over the maximum, so set
				// them both to the maximum (minus offset, if moving).
				changes.width = changes.height =
					Math.min( itsDisplayRect.width - itsDisplayCropRect.width,
						itsDisplayRect.height - itsDisplayCropRect.height );
			}
			else if( ( itsDisplayCropRect.width + changes.width ) / itsDisplayScale <
				itsMinimumCroppedSize )
			{
				// Either the width or height has gone under the minimum, so set
				// them both to the minimum (minus offset, if moving).
				int minimumDisplaySize = (int)( itsMinimumCroppedSize * itsDisplayScale );
				// This can be negative or positive; it is the change that brings the display size
				// to the minimum converted to screen pixels. With a minimum of 100 and a scale of
				// 0.5, it brings the width to 50.
				changes.width = changes.height = minimumDisplaySize - itsDisplayCropRect.width;
			}

			// Prevent the crop rect from shifting off the image.
			if( itsDisplayCropRect.x + changes.x < itsDisplayRect.x )
			{
				// The edge clamps run after the size clamps so that they can use the final width
				// and height.
				changes.x = itsDisplayRect.x - itsDisplayCropRect.x;
			}
			else if( itsDisplayCropRect.x + changes.x + itsDisplayCropRect.width + changes.width
				> itsDisplayRect.x + itsDisplayRect.width )
			{
				changes.x = itsDisplayRect.x + itsDisplayRect.width -
					( itsDisplayCropRect.x + itsDisplayCropRect.width + changes.width );
			}

			if( itsDisplayCropRect.y + changes.y < itsDisplayRect.y )
			{
				changes.y = itsDisplayRect.y - itsDisplayCropRect.y;
			}
			else if( itsDisplayCropRect.y + changes.y + itsDisplayCropRect.height + changes.height
				> itsDisplayRect.y + itsDisplayRect.height )
			{
				changes.y = itsDisplayRect.y + itsDisplayRect.height
					- ( itsDisplayCropRect.y + itsDisplayCropRect.height + changes.height );
			}

			// This is only a preview; nothing is written to itsCropRect until the mouse is
			// released.
			updateCropAdjustment( changes );
		}

		// ----------------------------------------------------------
		public void mouseMoved( MouseEvent theEvent )
		{
			if( itsRawImage == null )
			{
				return;
			}

			updateCursor( theEvent.getPoint() );
		}

		// ----------------------------------------------------------
		public void mouseClicked( MouseEvent theEvent )
		{
			// Do nothing.
		}

		// ----------------------------------------------------------
		public void mousePressed( MouseEvent theEvent )
		{
			// Do nothing.
		}

		// ----------------------------------------------------------
		public void mouseReleased( MouseEvent theEvent )
		{
			// Both this handler and updateCursor touch the crop rects, so they are skipped until
			// an image exists.
			if( itsRawImage == null )
			{
				return;
			}

			updateCursor( theEvent.getPoint() );

			if( itsDragStart != null )
			{
				// This commits only if a drag actually started, so a plain click leaves the crop
				// rect as it is.
				commitCropAdjustment();
				itsDragStart = null;
			}
		}

		// ----------------------------------------------------------
		public void mouseEntered( MouseEvent theEvent )
		{
			// Do nothing.
		}

		// ----------------------------------------------------------
		public void mouseExited( MouseEvent theEvent )
		{
			// Do nothing.
		}

		// ----------------------------------------------------------
		/**
		 * Update the mouse cursor so that it changes when hovering over
		 * a point on one of the crop rect corners and reverts when no
		 * longer over a corner.
		 * @param point The point.
		 */
		private void updateCursor( Point point )
		{
			// The display crop rect is null between setRawImage and the first paint, which calls
			// calculateDisplayRect.
			if( itsDisplayCropRect == null )
			{
				setCursor( Cursor.getDefaultCursor() );
				return;
			}

			int cursor = Cursor.DEFAULT_CURSOR;

			if( pointNear( point, getNorthWestCropPoint(), kAdjusterSize ) )
			{
				cursor = Cursor.NW_RESIZE_CURSOR;
			}
			else if( pointNear( point, getNorthEastCropPoint(), kAdjusterSize ) )
			{
				cursor = Cursor.NE_RESIZE_CURSOR;
			}
			else if( pointNear( point, getSouthWestCropPoint(), kAdjusterSize ) )
			{
				cursor = Cursor.SW_RESIZE_CURSOR;
			}
			else if( pointNear( point, getSouthEastCropPoint(), kAdjusterSize ) )
			{
				cursor = Cursor.SE_RESIZE_CURSOR;
			}
			else if( itsDisplayCropRect.contains( point ) )
			{
				cursor = Cursor.MOVE_CURSOR;
			}

			setCursor( Cursor.getPredefinedCursor( cursor ) );
		}

		// ----------------------------------------------------------
		/**
		 * Get the point at the northwest corner of the crop rect.
		 * @return The point.
		 */
		private Point getNorthWestCropPoint()
		{
			return new Point( itsDisplayCropRect.x, itsDisplayCropRect.y );
		}

		// ----------------------------------------------------------
		/**
		 * Get the point at the northeast corner of the crop rect.
		 * @return The point.
		 */
		private Point getNorthEastCropPoint()
		{
			return new Point( itsDisplayCropRect.x + itsDisplayCropRect.width,
				itsDisplayCropRect.y );
		}

		// ----------------------------------------------------------
		/**
		 * Get the point at the southwest corner of the crop rect.
		 * @return The point.
		 */
		private Point getSouthWestCropPoint()
		{
			return new Point( itsDisplayCropRect.x,
				itsDisplayCropRect.y + itsDisplayCropRect.height );
		}

		// ----------------------------------------------------------
		private Point getSouthEastCropPoint()
		{
			return new Point( itsDisplayCropRect.x + itsDisplayCropRect.width,
				itsDisplayCropRect.y + itsDisplayCropRect.height );
		}

		// ----------------------------------------------------------
		private boolean pointNear( Point point, Point corner, int size )
		{
			// The square is centred on the corner, so size 6 covers offsets -3 to +2 from it.
			Rectangle adjusterRect =
				new Rectangle( corner.x - size / 2, corner.y - size / 2, size, size );

			return adjusterRect.contains( point );
		}
	}

	private static final int kComponentMargin = 4;
	/**
	 * This is the drawn marker size and the hover area used for cursor feedback.
	 */
	private static final int kAdjusterSize = 6;

	private static final Color kCropLineColour = new Color( 255, 255, 255, 128 );
	private static final Color kCropMarkerColour = new Color( 255, 0, 0, 192 );

	private BufferedImage itsRawImage;
	private BufferedImage itsDisplayImage;
	private int itsMinimumCroppedSize;
	private float itsDisplayScale;

	/**
	 * The onscreen area where the image is drawn.
	 */
	private Rectangle itsDisplayRect;

	/**
	 * The crop rect, in original image coordinates.
	 */
	private Rectangle itsCropRect;

	/**
	 * The crop rect, as it displays on screen (changes when the
	 * image is resized on screen).
	 */
	private Rectangle itsDisplayCropRect;

	/**
	 * The current adjustment being made to the crop rect; this is
	 * not permanently set until the drag adjustment is done.
	 */
	private Rectangle itsCropAdjustment = new Rectangle();

	private static final Color kMaskColour = new Color( 0, 0, 0, 160 );

	// ----------------------------------------------------------
	public AvatarEditor()
	{
		setOpaque( true );
		setCursor( Cursor.getPredefinedCursor( Cursor.MOVE_CURSOR ) );

		EditorMouseListener listener = new EditorMouseListener();
		this.addMouseListener( listener );
		this.addMouseMotionListener( listener );
	}

	// ----------------------------------------------------------
	public void addEditListener( IAvatarEditListener theListener )
	{
		// This uses the listener list that JComponent provides.
		listenerList.add( IAvatarEditListener.class, theListener );
	}

	// ----------------------------------------------------------
	public void removeEditListener( IAvatarEditListener theListener )
	{
		listenerList.remove( IAvatarEditListener.class, theListener );
	}

	// ----------------------------------------------------------
	/**
	 * Set the minimum possible cropped size for the image, such as
	 * the largest scaled size the image should ever have, or zero
	 * if no minimum should be used.
	 * @param theMinimumCroppedSize The minimum size, in pixels.
	 */
	public void setMinimumCroppedSize( int theMinimumCroppedSize )
	{
		itsMinimumCroppedSize = theMinimumCroppedSize;
		// The crop rect is reset to the largest square whenever the minimum changes, so any edit
		// in progress is lost.
		calculateInitialCropRect();
		repaint();
	}

	// ----------------------------------------------------------
	/**
	 * Set the newly uploaded raw image.
	 * @param theImage The image.
	 */
	public void setRawImage( BufferedImage theImage )
	{
		itsRawImage = theImage;
		// Clearing the display rect makes the next paint report a change, which rescales the image
		// and recomputes the display crop rect.
		itsDisplayRect = null;
		itsDisplayCropRect = null;

		calculateInitialCropRect();

		repaint();
		// Listeners are told about a new image as well as about committed drags.
		fireEditPerformed();
	}

	// ----------------------------------------------------------
	/**
	 * Get the final, edited version of the image extracted using the
	 * crop rectangle.
	 * @param theSize The size to scale the image to.
	 * @return The edited image.
	 */
	public BufferedImage getEditedImage( int theSize )
	{
		if( itsRawImage == null )
		{
			return null;
		}

		// The crop is taken at full resolution first and only then scaled to theSize, so the
		// result is always theSize by theSize.
		BufferedImage croppedImage =
			GraphicsUtilities.createCompatibleImage( itsCropRect.width, itsCropRect.height );

		Graphics2D g2d = croppedImage.createGraphics();
		g2d.drawImage( itsRawImage,
			0, 0, itsCropRect.width, itsCropRect.height,
			itsCropRect.x, itsCropRect.y,
			itsCropRect.x + itsCropRect.width, itsCropRect.y + itsCropRect.height,
			null );
		g2d.dispose();

		return GraphicsUtilities.getFasterScaledInstance( croppedImage, theSize, theSize,
			RenderingHints.VALUE_INTERPOLATION_BILINEAR, true );
	}

	// ----------------------------------------------------------
	@Override
	protected void paintComponent( Graphics theGraphics )
	{
		Graphics2D g2d = (Graphics2D)theGraphics;

		// Fill component background.
		theGraphics.setColor( Color.WHITE );
		theGraphics.fillRect( 0, 0, getWidth(), getHeight() );

		if( itsRawImage == null )
		{
			return;
		}

		// Scale image appropriately.
		boolean scaled = calculateDisplayRect();
		if( scaled )
		{
			itsDisplayImage = GraphicsUtilities.getFasterScaledInstance( itsRawImage,
				itsDisplayRect.width, itsDisplayRect.height,
				RenderingHints.VALUE_INTERPOLATION_BILINEAR, true );
		}

		// Draw the scaled version of the image.
		theGraphics.drawImage( itsDisplayImage, itsDisplayRect.x, itsDisplayRect.y, null );

		// Draw the crop rect and mask.
		paintCropRect( g2d );
	}

	// ----------------------------------------------------------
	/**
	 * Paint the crop rectangle and generate the mask that blacks out
	 * the parts of the image that are not included in the crop.
	 * @param g2d The graphics context.
	 */
	private void paintCropRect( Graphics2D g2d )
	{
		// This includes the drag preview, so the mask and markers follow the mouse before the
		// commit.
		Rectangle cropRect = getCurrentCropDisplayRect();

		// Paint the mask which blocks out the parts of the image that
		// are not included in the crop.
		BufferedImage maskImage = generatedMaskImage( cropRect );
		// The mask is in image-local coordinates, so it is drawn at the display rect origin.
		g2d.drawImage( maskImage, itsDisplayRect.x, itsDisplayRect.y, null );

		// Draw the outline of the crop rect.
		g2d.setColor( kCropLineColour );
		g2d.drawRect( cropRect.x, cropRect.y, cropRect.width, cropRect.height );

		// Draw the adjusters on the corners.
		paintCropMarker( g2d, cropRect.x, cropRect.y );
		paintCropMarker( g2d, cropRect.x + cropRect.width, cropRect.y );
		paintCropMarker( g2d, cropRect.x, cropRect.y + cropRect.height );
		paintCropMarker( g2d, cropRect.x + cropRect.width, cropRect.y + cropRect.height );
	}

	// ----------------------------------------------------------
	/**
	 * Generate a mask which darkens the scaled image everywhere
	 * except in the crop region.
	 * @param theCropRect The crop rect.
	 * @return The mask image, blanked out where the crop region
	 * is to be used.
	 */
	private BufferedImage generatedMaskImage( Rectangle theCropRect )
	{
		// Create an image with the same size of the scaled image and
		// make the entire thing translucent dark grey.
		BufferedImage maskImage = GraphicsUtilities.createCompatibleTranslucentImage(
			itsDisplayRect.width, itsDisplayRect.height );
		Graphics2D g2d = maskImage.createGraphics();
		g2d.setColor( kMaskColour );
		g2d.fillRect( 0, 0, itsDisplayRect.width, itsDisplayRect.height );

		// Blank out the area where the crop region shows through.
		g2d.setComposite( AlphaComposite.getInstance( AlphaComposite.SRC_OUT, 0.0f ) );
		g2d.setColor( Color.BLACK );
		g2d.fillRect( theCropRect.x - itsDisplayRect.x, theCropRect.y - itsDisplayRect.y,
			theCropRect.width, theCropRect.height );

		g2d.dispose();
		return maskImage;
	}

	// ----------------------------------------------------------
	/**
	 * Get the current crop rect, including the current crop adjustment.
	 * @return The crop rect, in onscreen coordinates.
	 */
	private Rectangle getCurrentCropDisplayRect()
	{
		Rectangle newCrop = new Rectangle( itsDisplayCropRect );
		newCrop.x += itsCropAdjustment.x;
		newCrop.y += itsCropAdjustment.y;
		newCrop.width += itsCropAdjustment.width;
		newCrop.height += itsCropAdjustment.height;

		return newCrop;
	}

	// ----------------------------------------------------------
	/**
	 * Paint a square center on one of the points of the crop rect.
	 * @param g2d The graphics context.
	 * @param x X coordinate of the point.
	 * @param y Y coordinate of the point.
	 */
	private void paintCropMarker( Graphics2D g2d, int x, int y )
	{
		g2d.setColor( kCropMarkerColour );
		g2d.fillRect( x - kAdjusterSize / 2, y - kAdjusterSize / 2, kAdjusterSize, kAdjusterSize );
	}

	// ----------------------------------------------------------
	/**
	 * Calculate the rectangle in which the image should be drawn
	 * on screen, given the current dimensions of the panel.
	 * @return True if the scaling scheme for the image has changed
	 * and the image's scaled instance must be recalculated.
	 */
	private boolean calculateDisplayRect()
	{
		Rectangle newDisplayRect = new Rectangle();

		// Make the inner size of the panel smaller by the component margin.
		int innerWidth = getWidth() - kComponentMargin * 2;
		int innerHeight = getHeight() - kComponentMargin * 2;

		// Set the scale to be the smallest component ratio so that the
		// largest dimension fits.
		itsDisplayScale =
			Math.min( (float)innerWidth / itsRawImage.getWidth(),
				(float)innerHeight / itsRawImage.getHeight() );

		// Calculate the display rect so that it is centered using
		// the smallest display scale.
		newDisplayRect.width = (int)( itsRawImage.getWidth() * itsDisplayScale );
		newDisplayRect.height = (int)( itsRawImage.getHeight() * itsDisplayScale );
		newDisplayRect.x = kComponentMargin + ( innerWidth - newDisplayRect.width ) / 2;
		newDisplayRect.y = kComponentMargin + ( innerHeight - newDisplayRect.height ) / 2;

		// Equality with a null itsDisplayRect is false, so the first paint always rebuilds.
		if( !newDisplayRect.equals( itsDisplayRect ) )
		{
			// Update with new values.
			itsDisplayRect = newDisplayRect;
			// Screen coordinates always come from the raw crop rect, so scale rounding does not
			// build up across resizes.
			itsDisplayCropRect = translateFromRawToScreen( itsCropRect );
			return true;
		}

		return false;
	}

	// ----------------------------------------------------------
	private void calculateInitialCropRect()
	{
		itsCropRect = new Rectangle();

		if( itsRawImage == null )
		{
			return;
		}

		int rawWidth = itsRawImage.getWidth();
		int rawHeight = itsRawImage.getHeight();
		// The initial crop is the largest square centred at the origin's corner, anchored top-left
		// at (0, 0).
		int cropSize = Math.min( rawWidth, rawHeight );

		itsCropRect.height = itsCropRect.width = cropSize;

		// Prevent the crop region from going off the raw image.
		if( itsCropRect.x + itsCropRect.width > rawWidth )
		{
			itsCropRect.x = rawWidth - itsCropRect.width;
		}
		if( itsCropRect.y + itsCropRect.height > rawHeight )
		{
			itsCropRect.y = rawHeight - itsCropRect.height;
		}
	}

	// ----------------------------------------------------------
	/**
	 * Given a rectangle in raw image coordinates, translate it into
	 * a rectangle in onscreen component coordinates.
	 * @param rect The original rectangle, in raw image coordinates.
	 * @return A translated rectangle, in onscreen component coordinates.
	 */
	private Rectangle translateFromRawToScreen( Rectangle rect )
	{
		Rectangle newRect = new Rectangle( rect );
		// Truncating with the int cast can make the display crop up to one pixel smaller than the
		// exact scaled size.
		newRect.x = (int)( newRect.x * itsDisplayScale );
		newRect.y = (int)( newRect.y * itsDisplayScale );
		newRect.width = (int)( newRect.width * itsDisplayScale );
		newRect.height = (int)( newRect.height * itsDisplayScale );

		// Offset the rect based on the scaled image's location in the component.
		newRect.x += itsDisplayRect.x;
		newRect.y += itsDisplayRect.y;

		return newRect;
	}

	// ----------------------------------------------------------
	private void commitCropAdjustment()
	{
		// Commit the current crop adjustment to the actual crop rect,
		// translating from screen coordinates to raw image coordinates.
		itsCropRect.x += itsCropAdjustment.x / itsDisplayScale;
		itsCropRect.y += itsCropAdjustment.y / itsDisplayScale;
		itsCropRect.width += itsCropAdjustment.width / itsDisplayScale;
		itsCropRect.height += itsCropAdjustment.height / itsDisplayScale;

		// Clear the adjustment.
		itsCropAdjustment = new Rectangle();

		itsDisplayCropRect = translateFromRawToScreen( itsCropRect );

		repaint();
		fireEditPerformed();
	}

	// ----------------------------------------------------------
	/**
	 * Set the current adjustment to the cropping region, which is
	 * a set of changes to be made to the existing cropping region.
	 * @param theAdjustment The adjustment.
	 */
	private void updateCropAdjustment( Rectangle theAdjustment )
	{
		itsCropAdjustment = theAdjustment;
		repaint();
	}

	// ----------------------------------------------------------
	private void fireEditPerformed()
	{
		IAvatarEditListener[] listeners =
			listenerList.getListeners( IAvatarEditListener.class );

		for( IAvatarEditListener listener : listeners )
		{
			listener.editPerformed( this );
		}
	}
}
