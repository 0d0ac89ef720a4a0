/*
 * Scroll pane that paints through a FadingViewport and can move the vertical scroll bar to the
 * left by flipping component orientation. It also tags both scroll bars with a compact or normal
 * mode client property. When it is built with toBottom set, a component listener keeps the view
 * pinned to the bottom across resizes, and scrollToBottom re-arms that listener before jumping to
 * the end.
 */
package com.peldevik.client.gui.components.scrollpane;

import java.awt.ComponentOrientation;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

public class EnhancedScrollPane extends JScrollPane
{
  private ScrollBarToBottomChecker itsScrollToBottomListener;

  public EnhancedScrollPane( JComponent view )
  {
    super( view );
  }

  public EnhancedScrollPane( JComponent view, int vsbPolicy, int hsbPolicy, boolean toBottom )
  {
    super( view, vsbPolicy, hsbPolicy );
    if ( toBottom == true )
    {
      itsScrollToBottomListener = new ScrollBarToBottomChecker();
      addComponentListener( itsScrollToBottomListener );
    }
  }

  public void setScrollbarOnLeft( boolean isOnLeft )
  {
    if ( isOnLeft == true )
    {
      setComponentOrientation( ComponentOrientation.RIGHT_TO_LEFT );
    }
    else
    {
      setComponentOrientation( ComponentOrientation.LEFT_TO_RIGHT );
    }
  }

  public void setCompactMode( boolean yes )
  {
    String value = yes ? "compact" : "normal";
    getHorizontalScrollBar().putClientProperty( "peldevik.scrollBar.mode", value );
    getVerticalScrollBar().putClientProperty( "peldevik.scrollBar.mode", value );
  }

  
  /**
   * Fade the area at the top and bottom of the scroll pane to
   * indicate to the user if there is content above or below
   * the current view.
   */
  public void setFadeEnabled( boolean fade )
  {
    
    ((FadingViewport) getViewport()).setFadeEnabled( fade );
    // The repaint makes the fade bands appear or vanish at once. The cast above needs the viewport
    // supplied by createViewport and throws ClassCastException if a different viewport was set.
    this.repaint();
  }
  
  
  @Override
  protected JViewport createViewport()
  {
    return new FadingViewport();
  }

  public void scrollToBottom()
  {
    if ( itsScrollToBottomListener != null )
    {
      itsScrollToBottomListener.setEnsureScrollsToBottomFlag( true );
    }
    JScrollBar vBar = getVerticalScrollBar();
    if ( vBar != null )
    {
      vBar.setValue( vBar.getMaximum() );
    }
  }

  private class ScrollBarToBottomChecker extends ComponentAdapter
  {
    private boolean itsEnsureToBottomFlag = true;

    @Override
    public void componentResized( ComponentEvent aE )
    {
      JScrollBar vBar = getVerticalScrollBar();

      // maxY is the bottom of the visible area and equals the maximum only when scrolled to the
      // end; for example, value 300 plus extent 200 against a maximum of 500.
      int maxY = vBar.getValue() + getViewport().getExtentSize().height;
      int max = vBar.getMaximum();

      if ( maxY == max )
      {
        setEnsureScrollsToBottomFlag( true );
      }
      else if ( itsEnsureToBottomFlag == true )
      {
        // The view is not at the bottom but the listener is armed, so it jumps to the end once and
        // disarms. Later resizes then leave the position alone until the view is back at the
        // bottom.
        vBar.setValue( max );
        setEnsureScrollsToBottomFlag( false );
      }
    }

    public void setEnsureScrollsToBottomFlag( boolean yes )
    {
      itsEnsureToBottomFlag = yes;
    }
  }

}
