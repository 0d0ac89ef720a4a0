/*
 * Viewport that overlays white-to-transparent bands, 40 pixels tall, on its top and bottom edges
 * while content is scrolled out of sight in that direction. Each band is a one-pixel-wide gradient
 * image made once in the constructor and stretched to the viewport width when painted.
 * setFadeEnabled turns the overlay off.
 */
package com.peldevik.client.gui.components.scrollpane;

import com.peldevik.client.gui.utils.GraphicsUtilities;

import java.awt.Color;
import java.awt.GradientPaint;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;

import javax.swing.JViewport;

/**
 * Viewport that fades the top and bottom when scrolling.
 */
public class FadingViewport extends JViewport
{
  private static final int kFadeSize = 40;
  private static final int kDontFadeBottomLine = 16;

  private BufferedImage    itsTopFade;
  private BufferedImage    itsBottomFade;
  private boolean          itsFadeEnabled = true;

  public FadingViewport()
  {
    // Simple scroll mode repaints the whole view on each scroll; blitting would copy the fade
    // bands already painted along with the content.
    setScrollMode( JViewport.SIMPLE_SCROLL_MODE );

    // create single-pixel-wide translucent images
    itsTopFade = GraphicsUtilities.createCompatibleTranslucentImage( 1, kFadeSize );
    itsBottomFade = GraphicsUtilities.createCompatibleTranslucentImage( 1, kFadeSize );

    Graphics2D topGraphics = itsTopFade.createGraphics();
    Graphics2D bottomGraphics = itsBottomFade.createGraphics();

    // fade each image from white at the outer edge to transparent towards the content
    topGraphics.setPaint( new GradientPaint( 0, 0, Color.white,
                                             0, kFadeSize, new Color( 255, 255, 255, 0 ) ) );
    topGraphics.fillRect( 0, 0, 1, kFadeSize );
    bottomGraphics.setPaint( new GradientPaint( 0, kFadeSize, Color.white,
                                                0, 0, new Color( 255, 255, 255, 0 ) ) );
    bottomGraphics.fillRect( 0, 0, 1, kFadeSize );
    
    topGraphics.dispose();
    bottomGraphics.dispose();
  }

  public void setFadeEnabled( boolean enableFade )
  {
    itsFadeEnabled = enableFade;
  }

  @Override
  public void paint( Graphics g )
  {
    // The view is painted on a copy of the Graphics, so anything it changes there does not affect
    // the overlays drawn afterwards.
    super.paint( g.create() );
    if ( !itsFadeEnabled )
    {
      return;
    }
    
    Rectangle b = getBounds();
    Rectangle view = getViewRect();

    // The bottom band stops appearing for the last 16 pixels of scrolling: with a 1000-pixel view
    // and 300 pixels visible, scrollBottom is 684, so from view.y 684 onward no bottom fade is
    // drawn.
    int scrollBottom = getView().getHeight() - kDontFadeBottomLine - view.height;
    
    // make sure there is something to fade
    if ( view.y > 0 )
    {
      g.drawImage( itsTopFade, 0, 0, b.width, kFadeSize, null );      
    }
    if ( view.y < scrollBottom )
    {
      g.drawImage( itsBottomFade, 0, b.height - kFadeSize, b.width, kFadeSize, null );      
    }
  }

  
}
