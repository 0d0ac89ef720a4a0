/*
 * Paints and lays out a Swing tabbed pane in the Peldevik look and feel. Tabs sit on a grey strip
 * and are split by one-pixel separators, while the selected tab is white with a graded shadow at
 * its sides. That shadow continues into a band along the content edge nearest the tabs.
 * installDefaults and a property listener turn the client properties peldevik.tabs.drawOutline and
 * peldevik.tabs.tabsFill into itsDrawOutline, contentBorderInsets and itsTabsFill, which the
 * painting, inset and width methods read. The tab-border painters and the content-edge painters
 * share the same shadow colours and offsets, so the band leaves a gap under the selected tab and
 * steps diagonally into its side shadows. A custom scroll layout places the tab viewport, square
 * scroll buttons and the content area.
 */
package com.peldevik.client.gui.lnf.componentui;

import com.peldevik.client.gui.lnf.components.buttons.arrow.ArrowButton;
import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.ComponentUI;

/**
 * A TabbedPaneUI implementation that paints TabbedPanes in the Peldevik
 * Look and Feel
 */
public class PeldevikTabbedPaneUI extends ExposedTabbedPaneUI {

    /**
     * Graded shadow colours, darkest first. The array length, five here, is also the depth in
     * pixels of every shadow band and the top content inset, so adding or removing a colour
     * changes the geometry as well as the look. In every painter, index 0 lands on the innermost
     * row or column (nearest the content or the tab interior) and the last index lands on the
     * outer edge.
     */
    public static final Color[] kTabShadowColours = {
            new Color( 154, 155, 157 ),
            new Color( 155, 157, 160 ),
            new Color( 178, 179, 183 ),
            new Color( 195, 197, 201 ),
            new Color( 204, 206, 210 )
    };



    /**
     * The separator between unselected tabs uses the darkest shadow colour, so separators match
     * the innermost shadow line.
     */
    public static final Color kInactiveTabBorder = kTabShadowColours[0];
    public static final Color kActiveTabBackground = Color.white;
    /**
     * Rollover on the selected tab gives no visible change, because both colours are the same
     * white.
     */
    public static final Color kActiveTabRolloverBackground = kActiveTabBackground;
    /**
     * Also used as the tab panel background and the scroll button background, so the empty strip
     * beside the tabs matches unselected tabs.
     */
    public static final Color kInactiveTabBackground = new Color(207, 208, 212 );
    public static final Color kInactiveTabRolloverBackground = Color.decode("#e1e1e1" );

    /**
     * Held so that uninstallListeners can remove the same instance that installListeners added.
     */
    private TabbedPanePropertyChangeListener itsPropertyChangeListener;

    /**
     * Controls whether the outer outline lines are drawn and whether the first tab keeps a
     * one-pixel inset. It starts true and is changed only by installDefaults and setDrawOutline.
     */
    protected boolean itsDrawOutline = true;
    /**
     * Reused output object for getContentBorderInsets. Every call returns this same instance,
     * overwritten for the requested placement, so a caller must not keep it across calls for
     * different placements.
     */
    private Insets itsCurrentContentBorderInsets = new Insets( 0, 0, 0, 0 );
    /**
     * When true, horizontal tabs share the tab area width equally (see calculateTabWidth). It
     * starts false and is set only through the tabsFill client property.
     */
    private boolean itsTabsFill;

    /**
     * Factory used by Swing's UIManager, giving each tabbed pane its own UI instance, since this
     * class holds per-pane state.
     */
    public static ComponentUI createUI( JComponent c ) {
        return new  PeldevikTabbedPaneUI();
    }

    /**
     * Always installs the scrolling tab strip: its viewport becomes a child of the tab pane and is
     * later placed by PeldevikTabbedPaneScrollLayout.
     */
    protected void installComponents() {
        // The guard means a repeated install reuses the existing scroller instead of adding a
        // second viewport.
        if ( tabScroller == null ) {
            tabScroller  = new PeldevikScrollableTabSupport( tabPane.getTabPlacement() );
            tabPane.add(tabScroller.viewport);
        }

        // An opaque tab panel in the inactive colour fills any space not covered by tabs, so the
        // strip reads as one grey band.
        ScrollableTabPanel tabPanel = tabScroller.getTabPanel();
        tabPanel.setOpaque( true );
        tabPanel.setBackground( kInactiveTabBackground );

    }

    /**
     * Reads the drawOutline client property once at install time; later changes arrive through
     * TabbedPanePropertyChangeListener.
     */
    protected void installDefaults() {
        super.installDefaults();

        //Default is "normal"
        if( "none".equals(tabPane.getClientProperty("peldevik.tabs.drawOutline")) ) {
            // With no outline, the content area gets no border space at all.
            contentBorderInsets = new Insets( 0, 0, 0, 0 );
            itsDrawOutline = false;
        }
        else {
            // Top inset equals the shadow band depth (5 with the current colours), with one pixel
            // on the other sides for the outline. getContentBorderInsets rotates this for other
            // placements.
            contentBorderInsets = new Insets( kTabShadowColours.length, 1, 1, 1 );
        }
    }


    protected void installListeners() {
        // The superclass listeners are installed first, and this listener is added on top of them.
        super.installListeners();
        itsPropertyChangeListener = new TabbedPanePropertyChangeListener();
        tabPane.addPropertyChangeListener(itsPropertyChangeListener);
    }

    protected void uninstallListeners() {
        super.uninstallListeners();
        tabPane.removePropertyChangeListener(itsPropertyChangeListener);
    }


    /**
     * Don't draw focus indicator
     *
     * @param g
     * @param tabPlacement
     * @param rects
     * @param tabIndex
     * @param iconRect
     * @param textRect
     * @param isSelected
     */
    protected void paintFocusIndicator( Graphics g, int tabPlacement, Rectangle[] rects, int tabIndex, Rectangle iconRect, Rectangle textRect, boolean isSelected ) {
    }



    /**
     * Sends each tab to the painter for the current placement; TOP and any unrecognised value both
     * use the top painter.
     */
    protected void paintTabBorder( Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean isSelected ) {
        // True when the tab right after this one is selected. The painters then skip this tab's
        // separator, so it does not overdraw the selected tab's shadow.
        boolean isPreviousSelected = (tabPane.getSelectedIndex() == tabIndex + 1);

        switch( tabPlacement ) {
            case LEFT:
                paintTabBorderForTabsOnLeft( g, tabIndex, x, y, w, h, isSelected, isPreviousSelected );
                break;
            case BOTTOM:
                paintTabBorderForTabsOnBottom( g, tabIndex, x, y, w, h, isSelected, isPreviousSelected );
                break;
            case RIGHT:
                paintTabBorderForTabsOnRight( g, tabIndex, x, y, w, h, isSelected, isPreviousSelected );
                break;
            case TOP:
            default:
                paintTabBorderForTabsOnTop( g, tabIndex, x, y, w, h, isSelected, isPreviousSelected );
        }
    }

    private void paintTabBorderForTabsOnTop( Graphics g, int tabIndex, int x, int y, int w, int h, boolean isSelected, boolean isPrevSelected ) {
        // Outline lines use the shared default border colour; shadows and separators below switch
        // colour per line.
        g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour );

        if( itsDrawOutline ) {
            //TOP edge
            g.drawLine(x, y, x + w - 1, y );
        }

        // right is the last pixel column of the tab; it is compared with tabAreaEnd to decide
        // whether this tab reaches the end of the tab area.
        int right = x+w - 1;
        // Example: tab pane at x 0, width 300, no pane insets, tab-area insets of 2 on each side
        // gives tabAreaEnd 295. A tab at x 200 with width 96 has right 295 and counts as last.
        int tabAreaEnd = tabPane.getX() + tabPane.getWidth()
                - tabPane.getInsets().right
                - tabPane.getInsets().left
                - tabAreaInsets.right
                - tabAreaInsets.left - 1;
        boolean isFirst = ( tabIndex == 0 );
        // A tab is last only when its right pixel matches exactly; a strip of tabs that does not
        // reach the end has no last tab here.
        boolean isLast = ( right == tabAreaEnd );

        if( isFirst && itsDrawOutline ) {
            //LEFT edge for first tab
            g.drawLine(x, y, x, y+h-1 );
        }

        if( isLast && itsDrawOutline ) {
            //RIGHT edge for last tab
            g.drawLine( x+w-1, y, x+w-1, y+h-1 );
        }

        // Only the selected tab gets side shadows. The first tab gets no left shadow and the last
        // tab gets no right shadow, so outline edges stay clean.
        if( isSelected ) { ;
            //Draw shadows for selected tab
            for(int i=0; i<kTabShadowColours.length; i++) {
                g.setColor(kTabShadowColours[i] );
                if( !isFirst ) {
                    // Left shadow runs inward from the edge: with five colours, index 0 (darkest)
                    // is at x+4 and index 4 (lightest) is at x, so the shade darkens toward the
                    // tab's inside.
                    g.drawLine(x+kTabShadowColours.length-i-1, y, x + kTabShadowColours.length-i-1, y+h-1 );
                }
                if( !isLast ) {
                    // Right shadow mirrors the left: index 0 at x+w-5 and index 4 at x+w-1,
                    // darkest innermost again.
                    g.drawLine( x+w-kTabShadowColours.length+i, y, x+w-kTabShadowColours.length+i, y+h-1 );
                }
            }
        }

        //Draw separator between the non-selected tabs IF we are not the last tab and next is not selected
        if( !isSelected && !isLast && !isPrevSelected ) {
            // The separator is the tab's own rightmost column. It is skipped on the last tab,
            // where the outline already draws that edge, and before a selected tab, whose shadow
            // covers it.
            g.setColor( kInactiveTabBorder );
            g.drawLine( x+w-1, y, x+w-1, y+h-1 );
        }
    }

    private void paintTabBorderForTabsOnLeft( Graphics g, int tabIndex, int x, int y, int w, int h, boolean isSelected, boolean isPreviousSelected ) {
        // Vertical version of the top painter. Tabs stack downward, so the outer edge is the left
        // side and separators are bottom rows.
        g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour );

        if( itsDrawOutline ) {
            //LEFT edge
            g.drawLine(x, y, x, y + h - 1 );
        }

        // No last-tab test is made for vertical tabs, so a selected tab always gets its bottom
        // shadow.
        boolean isFirst = ( tabIndex == 0 );

        if( isFirst && itsDrawOutline ) {
            //TOP edge for first tab
            g.drawLine(x, y, x+w-1, y );
        }

        if( isSelected ) { ;
            //Draw shadows for selected tab
            for(int i=0; i<kTabShadowColours.length; i++) {
                g.setColor(kTabShadowColours[i] );
                if( !isFirst ) {
                    // Upper shadow rows: index 0 at y+4 down to index 4 at y, skipped for the
                    // first tab so its top outline stays visible.
                    g.drawLine(x, y+kTabShadowColours.length-i-1, x+w-1, y+kTabShadowColours.length-i-1 );
                }
                // Lower shadow rows, y+h-5 for index 0 through y+h-1 for index 4, drawn even on
                // the last tab.
                g.drawLine( x, y+h-kTabShadowColours.length+i, x+w-1, y+h-kTabShadowColours.length+i );
            }
        }
        else {
            //Draw separator between the non-selected tabs IF the next tab is not selected
            if( !isPreviousSelected ) {
                // An unselected tab draws its bottom row as a separator unless the tab below is
                // the selected one.
                g.setColor( kInactiveTabBorder );
                g.drawLine( x, y+h-1, x + w-1, y+h-1 );
            }
        }   
    }

    private void paintTabBorderForTabsOnBottom( Graphics g, int tabIndex, int x, int y, int w, int h, boolean isSelected, boolean isPrevSelected ) {
        // Same layout as the top painter, except the outline runs along the tab's bottom edge,
        // which faces away from the content.
        g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour );

        if( itsDrawOutline ) {
            //Bottom edge
            g.drawLine(x, y+h-1, x + w - 1, y+h-1 );
        }

        int right = x+w - 1;
        // Same end-of-area test as for top tabs; see the example there.
        int tabAreaEnd = tabPane.getX() + tabPane.getWidth()
                - tabPane.getInsets().right
                - tabPane.getInsets().left
                - tabAreaInsets.right
                - tabAreaInsets.left - 1;
        boolean isFirst = ( tabIndex == 0 );
        boolean isLast = ( right == tabAreaEnd );

        if( isFirst && itsDrawOutline ) {
            //LEFT edge for first tab
            g.drawLine(x, y, x, y+h-1 );
        }

        if( isLast && itsDrawOutline ) {
            //RIGHT edge for last tab
            g.drawLine( x+w-1, y, x+w-1, y+h-1 );
        }

        // Side shadows for the selected tab use the same offsets as the top painter, darkest
        // innermost.
        if( isSelected ) { ;
            //Draw shadows for selected tab
            for(int i=0; i<kTabShadowColours.length; i++) {
                g.setColor(kTabShadowColours[i] );
                if( !isFirst ) {
                    g.drawLine(x+kTabShadowColours.length-i-1, y, x + kTabShadowColours.length-i-1, y+h-1 );
                }
                if( !isLast ) {
                    g.drawLine( x+w-kTabShadowColours.length+i, y, x+w-kTabShadowColours.length+i, y+h-1 );
                }
            }
        }

        //Draw separator between the non-selected tabs IF we are not the last tab and next tab is not selected        
        if( !isSelected && !isLast && !isPrevSelected ) {
            // Separator rules match the top painter: none on the last tab and none before a
            // selected tab.
            g.setColor( kInactiveTabBorder );
            g.drawLine( x+w-1, y, x+w-1, y+h-1 );
        }        
    }

    private void paintTabBorderForTabsOnRight( Graphics g, int tabIndex, int x, int y, int w, int h, boolean isSelected, boolean isPreviousSelected ) {
        // Mirror of the left painter; the outline runs along the right edge, away from the
        // content.
        g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour );

        if( itsDrawOutline ) {
            //RIGHT edge
            g.drawLine(x+w-1, y, x+w-1, y + h - 1 );
        }

        boolean isFirst = ( tabIndex == 0 );

        if( isFirst && itsDrawOutline ) {
            //TOP edge for first tab
            g.drawLine(x, y, x+w-1, y );
        }

        if( isSelected ) { ;
            //Draw shadows for selected tab
            for(int i=0; i<kTabShadowColours.length; i++) {
                g.setColor(kTabShadowColours[i] );
                if( !isFirst ) {
                    // Upper shadow rows are skipped for the first tab so the top outline is not
                    // overdrawn.
                    g.drawLine(x, y+kTabShadowColours.length-i-1, x+w-1, y+kTabShadowColours.length-i-1 );
                }
                g.drawLine( x, y+h-kTabShadowColours.length+i, x+w-1, y+h-kTabShadowColours.length+i );
            }
        }
        else {
            //Draw separator between the non-selected tabs IF next tab not selected
            if( !isPreviousSelected ) {
                // Bottom-row separator unless the tab below is selected.
                g.setColor( kInactiveTabBorder );
                g.drawLine( x, y+h-1, x + w-1, y+h-1 );
            }
        }
    }


    protected void paintTabBackground( Graphics g, int tabPlacement, int tabIndex, int x, int y, int w, int h, boolean selected ) {
        // currentRolloverTab is reset to -1 on every layout (see layoutContainer), so no tab shows
        // rollover right after a relayout.
        boolean rollover = ( currentRolloverTab == tabIndex );
        if( selected ) {
            if( rollover ) {
                g.setColor( kActiveTabRolloverBackground );
            }
            else {
                g.setColor( kActiveTabBackground );
            }
        }
        else if( rollover ) {
            g.setColor( kInactiveTabRolloverBackground );
        }
        else {
            g.setColor( kInactiveTabBackground );
        }

        // The fill covers the whole tab rectangle; the border painters draw over its edges
        // afterwards.
        g.fillRect( x,y,w,h );
    }

    protected Insets getContentBorderInsets( int tabPlacement ) {
        // rotateInsets maps the top-oriented contentBorderInsets onto the side facing the tabs for
        // this placement. The result is written into the shared field instead of a fresh Insets
        // object.
        rotateInsets( contentBorderInsets, itsCurrentContentBorderInsets, tabPlacement );
        return itsCurrentContentBorderInsets;
    }

    /**
     * For TOP placement this edge faces the tabs and carries the shadow band. For every other
     * placement it is only a one-pixel outline, drawn when the outline is on.
     */
    protected void paintContentBorderTopEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h ) {
        switch( tabPlacement ) {
            case LEFT:
            case RIGHT:
            case BOTTOM:
                if( itsDrawOutline ) {
                    g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour);
                    g.drawLine( x, y, x+w-1, y );
                }
                return;
        }


        // calcRect is a reused rectangle, so selRect points at it and is overwritten by each later
        // getTabBounds call.
        Rectangle selRect = null;
        if( selectedIndex >= 0 ) {
            selRect = getTabBounds( selectedIndex, calcRect );
        }

        // A full-width band is drawn when nothing is selected or when the selected tab is not next
        // to this edge: it ends more than one pixel above y, or its x lies outside the edge.
        if( selectedIndex < 0 || ( selRect.y + selRect.height + 1 < y ) || ( selRect.x < x ) || ( selRect.x > x + w ) ) {
            for(int i=0; i<kTabShadowColours.length; i++) {
                // offset runs 4,3,2,1,0 for the five colours, so the darkest colour sits on the
                // row nearest the content and the lightest on row y next to the tabs.
                int offset = kTabShadowColours.length-i-1;

                g.setColor(kTabShadowColours[i] );
                g.drawLine(x, y+offset, x+w, y+offset );
            }
        }
        else {
            // Otherwise the band is split, leaving a gap under the selected tab so it looks joined
            // to the content.
            for(int i=0; i<kTabShadowColours.length; i++) {
                int offset = kTabShadowColours.length-i-1;
                g.setColor(kTabShadowColours[i] );
                //Tabs are "behind" the shadow following the edge of the selected tab
                //Draw a different shadow on either side
                if( selRect.x > x ) {
                    //On the left of the selected tab
                    g.drawLine(x, y+offset, selRect.x + kTabShadowColours.length-1, y+offset );
                }
                // Example: edge x 0, w 400 and a selected tab at x 100, width 80. The left part
                // runs 0..104 and the right part 175..399, leaving columns 105..174 open; the
                // overlap reaches into the tab's side shadows.
                int rightEnd = selRect.x + selRect.width;
                // No right part is drawn when the selected tab ends exactly at the edge's last
                // column.
                if( rightEnd-1 != x+w-1 ) {
                    //On the right of the selected tab
                    g.drawLine(rightEnd - kTabShadowColours.length, y+offset, x+w-1, y+offset );
                }
            }
        }

        //Render separators in between the inactive tabs (and not above the selected tab)
        for(int i=0; i<tabPane.getTabCount(); i++) {
            // Second pass over every tab draws the joins and separators inside the band; selRect
            // now holds each tab's bounds in turn.
            selRect = getTabBounds( i, calcRect );

            int rightEdge = selRect.x + selRect.width - 1;
            boolean isSelected = tabPane.getSelectedIndex() == i;
            boolean isPreviousSelected = tabPane.getSelectedIndex() == i + 1;
            // isLast here means the tab's right column equals the band's last column, the same
            // idea as in the tab painters.
            boolean isLast = (rightEdge == x+w-1);

            // Only tabs whose right edge falls within the edge's span are drawn, so tabs scrolled
            // out of view add nothing.
            if( rightEdge >= x && rightEdge <= x+w ) {
                if( isSelected ) {
                    //An active tab, make sure we are following the outer borders and our selected border
                    for(int j=0; j< kTabShadowColours.length; j++) {
                        // Each colour j gives a vertical stub offsetY+1 rows tall (5 rows for j 0,
                        // 1 row for j 4). Together the stubs form a diagonal step joining the
                        // tab's side shadow to the band.
                        int offsetY = kTabShadowColours.length-j-1;
                        g.setColor( kTabShadowColours[j] );

                        if( i != 0 ) {
                            //Not the first tab
                            int startX = selRect.x + kTabShadowColours.length-j-1;
                            // Left join at selRect.x+4-j, the same column as that colour's left
                            // tab shadow; skipped for tab 0 as in paintTabBorderForTabsOnTop.
                            g.drawLine( startX, y, startX, y + offsetY );
                        }
                        if( !isLast ) {
                            //Not the last tab
                            int endX = rightEdge - offsetY;
                            // Right join at rightEdge-offsetY, matching the right tab shadow
                            // columns x+w-5+j.
                            g.drawLine( endX, y, endX, y + offsetY );
                        }
                    }
                }
                else if( !isPreviousSelected ) {
                    // Unselected tabs carry their separator down through the full band depth,
                    // except before the selected tab.
                    g.setColor( kInactiveTabBorder );
                    g.drawLine( rightEdge, y, rightEdge, y + kTabShadowColours.length-1 );
                }
            }
        }


    }

    /**
     * Vertical counterpart of paintContentBorderTopEdge. For LEFT placement this edge carries the
     * shadow band; otherwise it is a one-pixel outline when enabled.
     */
    protected void paintContentBorderLeftEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h ) {
        switch( tabPlacement ) {
            case TOP:
            case RIGHT:
            case BOTTOM:
                if( itsDrawOutline ) {
                    g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour);
                    g.drawLine( x, y, x, y+h-1 );
                }
                return;
        }


        Rectangle selRect = null;
        if( selectedIndex >= 0 ) {
            selRect = getTabBounds( selectedIndex, calcRect );
        }

        // Full-height band when nothing is selected or the selected tab is not next to this edge
        // or lies outside its vertical span.
        if( selectedIndex < 0 || ( selRect.x + selRect.width + 1 < x ) || ( selRect.y < y ) || ( selRect.y > y + h ) ) {
            for(int i=0; i<kTabShadowColours.length; i++) {
                // offset 4..0 puts the darkest column at x+4 next to the content and the lightest
                // at x next to the tabs.
                int offset = kTabShadowColours.length-i-1;

                g.setColor(kTabShadowColours[i] );
                g.drawLine( x+offset, y, x+offset, y+h-1 );
            }
        }
        else {
            for(int i=0; i<kTabShadowColours.length; i++) {
                int offset = kTabShadowColours.length-i-1;
                g.setColor(kTabShadowColours[i] );
                //Tabs are "behind" the shadow
                //Draw a different shadow on either side
                //First draw shadow above the active tab if not first tab
                int bottom = selRect.y + selRect.height;
                // Band above the selected tab is drawn only if the tab starts below the edge's
                // top; it runs down to selRect.y+4 to overlap the tab's upper shadow.
                if( selRect.y > y ) {
                    //Draw above
                    g.drawLine(x+offset, y, x+offset, selRect.y + kTabShadowColours.length-1 );
                }
                //Draw under active tab always
                g.drawLine( x+offset, bottom - kTabShadowColours.length, x+offset, y+h-1 );
            }
        }

        //Render separators in between the inactive tabs (and not above the selected tab)
        for(int i=0; i<tabPane.getTabCount(); i++) {
            boolean isSelected = tabPane.getSelectedIndex() == i;
            boolean isPreviousSelected = tabPane.getSelectedIndex() == i + 1;
            // Reuses calcRect for each tab in turn, as in the top-edge pass.
            selRect = getTabBounds( i, calcRect );

            int bottomEdge = selRect.y + selRect.height;
            // Uses the tab's bottom coordinate, selRect.y+height, to decide whether the tab lies
            // within this edge's span.
            if( bottomEdge >= y && bottomEdge <= y+h ) {
                if( isSelected ) {
                    //An active tab, make sure we are following the outer borders and our selected border
                    for(int j=0; j< kTabShadowColours.length; j++) {
                        // Horizontal stubs of width offsetX+1 form the diagonal join between the
                        // selected tab's shadows and the band.
                        int offsetX = kTabShadowColours.length-j-1;
                        g.setColor( kTabShadowColours[j] );

                        if( i != 0 ) {
                            //Not the first tab
                            int startY = selRect.y + kTabShadowColours.length-j-1;
                            // Upper join is skipped for tab 0, matching the missing upper shadow
                            // in paintTabBorderForTabsOnLeft.
                            g.drawLine( x, startY, x + offsetX, startY );
                        }
                        //Always then draw underneath
                        int endY = bottomEdge - offsetX - 1;
                        // Lower join rows run from bottomEdge-5 (j 0) to bottomEdge-1 (j 4), the
                        // same rows as the tab's lower shadow.
                        g.drawLine( x, endY, x + offsetX, endY );                        
                    }
                }
                else if( !isPreviousSelected ) {
                    g.setColor( kInactiveTabBorder );
                    // Separator on the tab's last row across the full band depth, unless the tab
                    // below is selected.
                    g.drawLine( x, selRect.y + selRect.height -1, x + kTabShadowColours.length-1, selRect.y + selRect.height-1 );
                }
            }
        }

    }

    /**
     * For BOTTOM placement this edge carries the shadow band, mirrored from the top edge; other
     * placements get a one-pixel outline when enabled.
     */
    protected void paintContentBorderBottomEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h ) {
        switch( tabPlacement ) {
            case LEFT:
            case RIGHT:
            case TOP:
                if( itsDrawOutline ) {
                    g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour);
                    g.drawLine( x, y+h-1, x+w-1, y+h-1 );
                }
                return;
        }


        Rectangle selRect = null;
        if( selectedIndex >= 0 ) {
            selRect = getTabBounds( selectedIndex, calcRect );
        }

        // Full-width band when nothing is selected, the selected tab starts below this edge, or
        // its x lies outside the edge.
        if( selectedIndex < 0 || ( selRect.y  > y + h ) || ( selRect.x < x ) || ( selRect.x > x + w ) ) {
            for(int i=0; i<kTabShadowColours.length; i++) {
                // offset runs 5..1 here, so rows run from y+h-5 (darkest, nearest the content) to
                // y+h-1 (lightest, next to the tabs).
                int offset = kTabShadowColours.length-i;

                g.setColor(kTabShadowColours[i] );
                g.drawLine(x, y+h-offset, x+w, y+h-offset );
            }
        }
        else {
            for(int i=0; i<kTabShadowColours.length; i++) {
                // Split band: as on the top edge, a gap is left under the selected tab so it joins
                // the content.
                int offset = kTabShadowColours.length-i;
                g.setColor(kTabShadowColours[i] );
                //Tabs are "behind" the shadow following the edge of the selected tab
                //Draw a different shadow on either side
                if( selRect.x > x ) {
                    //On the left of the selected tab
                    g.drawLine(x, y+h-offset, selRect.x + kTabShadowColours.length-1, y+h-offset );
                }
                // No right part when the selected tab ends at the edge's last column.
                int rightEnd = selRect.x + selRect.width;
                if( rightEnd-1 != x+w-1 ) {
                    //On the right of the selected tab
                    g.drawLine(rightEnd - kTabShadowColours.length, y+h-offset, x+w-1, y+h-offset );
                }
            }
        }

        //Render separators in between the inactive tabs (and not above the selected tab)
        for(int i=0; i<tabPane.getTabCount(); i++) {
            // Second pass over every tab for joins and separators, reusing calcRect.
            selRect = getTabBounds( i, calcRect );

            int rightEdge = selRect.x + selRect.width - 1;
            boolean isSelected = tabPane.getSelectedIndex() == i;
            boolean isPreviousSelected = tabPane.getSelectedIndex() == i + 1;
            // isLast marks a tab whose right column meets the band's last column; it gets no right
            // join.
            boolean isLast = (rightEdge == x+w-1);

            // Tabs whose right edge lies outside the edge's span are skipped.
            if( rightEdge >= x && rightEdge <= x+w ) {
                if( isSelected ) {
                    //An active tab, make sure we are following the outer borders and our selected border
                    for(int j=0; j< kTabShadowColours.length; j++) {
                        // Stubs rise from the bottom: for j 0 the line spans y+h-4 to y+h,
                        // shrinking by one row per colour to form the diagonal join.
                        int offsetY = kTabShadowColours.length-j-1;
                        g.setColor( kTabShadowColours[j] );

                        if( i != 0 ) {
                            //Not the first tab
                            int startX = selRect.x + kTabShadowColours.length-j-1;
                            // Left join is skipped for tab 0, matching the missing left shadow in
                            // paintTabBorderForTabsOnBottom.
                            g.drawLine( startX, y+h-offsetY, startX, y+h );
                        }
                        if( !isLast ) {
                            //Not the last tab
                            int endX = rightEdge - offsetY;
                            // Right join at rightEdge-offsetY lines up with the tab's right shadow
                            // columns.
                            g.drawLine( endX, y+h-offsetY, endX, y+h);
                        }
                    }
                }
                else if( !isPreviousSelected ) {
                    g.setColor( kInactiveTabBorder );
                    // Separator at the tab's right column through the band's five rows, unless the
                    // next tab is selected.
                    g.drawLine( selRect.x + selRect.width -1, y+h - kTabShadowColours.length, selRect.x + selRect.width -1, y+h - 1 );
                }
            }
        }
    }

    /**
     * Mirror of paintContentBorderLeftEdge for RIGHT placement; other placements draw a one-pixel
     * outline when enabled.
     */
    protected void paintContentBorderRightEdge( Graphics g, int tabPlacement, int selectedIndex, int x, int y, int w, int h ) {
        switch( tabPlacement ) {
            case TOP:
            case LEFT:
            case BOTTOM:
                if( itsDrawOutline ) {
                    g.setColor(PeldevikLookAndFeelConstants.kDefaultBorderColour);
                    g.drawLine( x+w-1, y, x+w-1, y+h-1 );
                }
                return;
        }


        Rectangle selRect = null;
        if( selectedIndex >= 0 ) {
            selRect = getTabBounds( selectedIndex, calcRect );
        }

        // Full-height band when nothing is selected or the selected tab is out of this edge's
        // vertical range.
        if( selectedIndex < 0 || ( selRect.x + selRect.width + 1 < x ) || ( selRect.y < y ) || ( selRect.y > y + h ) ) {
            for(int i=0; i<kTabShadowColours.length; i++) {
                // offset 5..1 gives columns x+w-5 (darkest, nearest the content) to x+w-1
                // (lightest, next to the tabs).
                int offset = kTabShadowColours.length-i;

                g.setColor(kTabShadowColours[i] );
                g.drawLine( x+w-offset, y, x+w-offset, y+h );
            }
        }
        else {
            for(int i=0; i<kTabShadowColours.length; i++) {
                int offset = kTabShadowColours.length-i;
                g.setColor(kTabShadowColours[i] );
                //Tabs are "behind" the shadow
                //Draw a different shadow on either side
                //First draw shadow above the active tab if not first tab
                int bottom = selRect.y + selRect.height;
                // Band above the selected tab only when the tab does not start at the edge's top;
                // it overlaps the tab's upper shadow.
                if( selRect.y > y ) {
                    //Draw above
                    g.drawLine(x+w-offset, y, x+w-offset, selRect.y + kTabShadowColours.length-1 );
                }
                //Draw under active tab always
                g.drawLine( x+w-offset, bottom - kTabShadowColours.length, x+w-offset, y+h-1 );
            }
        }

        //Render separators in between the inactive tabs (and not above the selected tab)
        for(int i=0; i<tabPane.getTabCount(); i++) {
            // Second pass for joins and separators, reading each tab's bounds into the shared
            // calcRect.
            boolean isSelected = tabPane.getSelectedIndex() == i;
            boolean isPreviousSelected = tabPane.getSelectedIndex() == i + 1;
            selRect = getTabBounds( i, calcRect );

            int bottomEdge = selRect.y + selRect.height;
            // Only tabs whose bottom lies within the edge's span are drawn.
            if( bottomEdge >= y && bottomEdge <= y+h ) {
                if( isSelected ) {
                    //An active tab, make sure we are following the outer borders and our selected border
                    for(int j=0; j< kTabShadowColours.length; j++) {
                        // Horizontal stubs ending at x+w-1; their width shrinks with j to form the
                        // diagonal join.
                        int offsetX = kTabShadowColours.length-j-1;
                        g.setColor( kTabShadowColours[j] );

                        if( i != 0 ) {
                            //Not the first tab
                            int startY = selRect.y + kTabShadowColours.length-j-1;
                            // Upper join is skipped for tab 0, as the tab painter draws no upper
                            // shadow there.
                            g.drawLine( x+w-offsetX, startY, x+w-1, startY );
                        }
                        //Always then draw underneath
                        int endY = bottomEdge - offsetX - 1;
                        // Lower join rows bottomEdge-5 to bottomEdge-1 meet the selected tab's
                        // lower shadow.
                        g.drawLine( x+w-offsetX, endY, x+w-1, endY );                        
                    }
                }
                else if( !isPreviousSelected ) {
                    g.setColor( kInactiveTabBorder );
                    // Separator on the tab's last row across the band, unless the tab below is
                    // selected.
                    g.drawLine( x+w - kTabShadowColours.length, selRect.y + selRect.height -1, x+w-1, selRect.y + selRect.height-1 );
                }
            }
        }

    }

    /**
     * false is passed for isSelected, so the selected label gets the same shift as unselected
     * ones; the first tab's label is then moved one pixel left.
     */
    protected int getTabLabelShiftX( int tabPlacement, int tabIndex, boolean isSelected) {
        int ret = super.getTabLabelShiftX( tabPlacement, tabIndex, false );

        if( tabIndex == 0 ) {
            ret--;
        }

        return ret;
    }

    /**
     * Also passes false, so selection never changes the vertical label shift.
     */
    protected int getTabLabelShiftY( int tabPlacement, int tabIndex, boolean isSelected) {
        int ret = super.getTabLabelShiftY( tabPlacement, tabIndex, false );

        return ret;
    }

    /**
     * Only the first tab is changed: its leading inset becomes 1 with the outline on (room for the
     * outline line) or 0 with it off.
     */
    protected Insets getTabInsets(int tabPlacement, int tabIndex) {
        Insets superInsets = super.getTabInsets( tabPlacement, tabIndex );

        if( tabIndex != 0 ) {
            return superInsets;
        }

        // A copy is changed instead of the insets returned by super, so that object is left as it
        // was.
        Insets insets = new Insets( superInsets.top, superInsets.left, superInsets.bottom, superInsets.right );
        int drawLeftInset = 1;
        if( !itsDrawOutline ) {
            drawLeftInset = 0;
        }


        // For horizontal tabs the leading side is left; for LEFT, RIGHT and any other value it is
        // top.
        switch( tabPlacement ) {
            case TOP:
            case BOTTOM:
                insets.left = drawLeftInset;
                break;
            case LEFT:
            case RIGHT:
            default:
                insets.top = drawLeftInset;
        }

        return insets;
    }


    protected JButton createScrollButton( int direction ) {
        // The scroll buttons use the inactive tab colour, so they blend into the tab strip.
        ArrowButton button = new ArrowButton(direction, true);
        button.setRenderBackground( kInactiveTabBackground );
        return button;
    }

    /**
     * Always installs the scrolling layout, whatever the tab layout policy.
     */
    protected LayoutManager createLayoutManager() {
        return new PeldevikTabbedPaneScrollLayout();
    }

    /**
     * Vertical placements, and fill mode being off, fall back to the inherited width calculation.
     */
    protected int calculateTabWidth(int tabPlacement, int tabIndex, FontMetrics metrics) {
        if( !itsTabsFill || tabPlacement == LEFT || tabPlacement == RIGHT ) {
            return super.calculateTabWidth(tabPlacement, tabIndex, metrics);
        }

        Insets tabInsets = tabPane.getInsets();

        // Width left for tabs after the pane insets and tab-area insets on both sides.
        int totalWidth = tabPane.getWidth()
                            - tabInsets.left - tabInsets.right
                            - tabAreaInsets.left - tabAreaInsets.right;
        int tabCount = tabPane.getTabCount();
        // Example: 403 pixels over 4 tabs gives 100 each, and the last tab adds the remainder of 3
        // to get 103, so the widths add up to the full area.
        int tabWidth = totalWidth / tabCount;

        if( tabIndex == tabCount -1 ) {
            tabWidth += totalWidth % tabCount;
        }

        return tabWidth;
    }

    /**
     * If true, render an outline around the tab page
     *
     * @param drawOutline
     */
    protected void setDrawOutline( boolean drawOutline ) {
        // Turning the outline off keeps the top inset at the band depth but clears the other three
        // sides; turning it on restores 1 on those sides.
        itsDrawOutline = drawOutline;
        if( itsDrawOutline ) {
            contentBorderInsets = new Insets(kTabShadowColours.length, 1, 1, 1);
        }
        else {
            contentBorderInsets = new Insets(kTabShadowColours.length, 0, 0, 0);
        }
        // Revalidation makes the layout read the new insets through getContentBorderInsets.
        tabPane.revalidate();
    }

    protected void setTabsFill( boolean aValue ) {
        itsTabsFill = aValue;
        // Revalidation is needed because tab widths come from calculateTabWidth during layout.
        tabPane.revalidate();
    }

    /**
     * Reacts to the two Peldevik client properties on the tab pane; every other property name
     * falls through both checks.
     */
    private class TabbedPanePropertyChangeListener implements PropertyChangeListener {

        public void propertyChange(PropertyChangeEvent event) {
            // Events whose old and new values are equal, or both null, are ignored. A change to or
            // from null still goes through.
            if ( ( ( event.getNewValue() == null && event.getOldValue() == null ) ||
                    ( event.getNewValue() != null && event.getNewValue().equals( event.getOldValue() ) ) ) ) {
                //No change to values, nothing to update
                return;
            }

            if( "peldevik.tabs.drawOutline".equals(event.getPropertyName()) ) {
                // Only the exact value normal turns the outline on; none, null or any other value
                // turns it off. installDefaults, by contrast, turns it off only for none.
                setDrawOutline( "normal".equals( event.getNewValue() ) );
            }
            else if( "peldevik.tabs.tabsFill".equals(event.getPropertyName()) ) {
                // Only the exact value fill enables equal-width tabs; any other value or null
                // disables them.
                setTabsFill("fill".equals( event.getNewValue() ) );
            }

        }

    }

    /**
     * Adds nothing beyond passing the placement to ScrollableTabSupport; it exists so
     * installComponents creates this type.
     */
    protected class PeldevikScrollableTabSupport extends ScrollableTabSupport {

        protected PeldevikScrollableTabSupport( int tabPlacement ) {
            super(tabPlacement);
            
        }

    }

    protected class PeldevikTabbedPaneScrollLayout extends TabbedPaneScrollLayout {

        protected PeldevikTabbedPaneScrollLayout() {
            super();
        }

        /**
         * Lays out one tab pane in this order: tab layout info, then visible component, then
         * bounds for the viewport, scroll buttons and content children, then focus.
         */
        public void layoutContainer(Container parent) {
            //Reset the current rollover tab, as we are revalidating everything
            setRolloverTab(-1);
            
            // Tab count and placement are read before calculateLayoutInfo, which fills rects,
            // runCount and maxTabWidth/maxTabHeight used below.
            int tabPlacement = tabPane.getTabPlacement();
            int tabCount = tabPane.getTabCount();
            Insets insets = tabPane.getInsets();
            int selectedIndex = tabPane.getSelectedIndex();
            Component visibleComponent = getVisibleComponent();

            calculateLayoutInfo();

            Component selectedComponent = null;
            // With no selection, any component still shown is removed from view.
            if (selectedIndex < 0) {
                if (visibleComponent != null) {
                    // Nothing is selected, so remove the component
                    setVisibleComponent(null);
                }
            }
            else {
                selectedComponent = tabPane.getComponentAt(selectedIndex);
                boolean shouldChangeFocus = false;
                if (selectedComponent != null) {
                    // Focus moves only when a different component is being shown and the old one
                    // held the focus.
                    if (selectedComponent != visibleComponent
                            && visibleComponent != null) {
                        if (SwingUtilities.findFocusOwner(visibleComponent) != null) {
                            // Focus is in the previously visible component,
                            // so move it to the newly visible one.
                            shouldChangeFocus = true;
                        }
                    }
                    // The selected component is made visible before bounds are set, so it is
                    // placed in this same pass.
                    setVisibleComponent(selectedComponent);
                }
                // The rotated insets are copied into locals here, before any later call can
                // overwrite the shared object.
                Insets contentInsets = getContentBorderInsets(tabPlacement);
                Rectangle bounds = tabPane.getBounds();
                int numChildren = tabPane.getComponentCount();

                if (numChildren > 0) {
                    int tabAreaX, tabAreaY;
                    int x, y, w, h;
                    int tabAreaWidth;
                    int tabAreaHeight;

                    switch (tabPlacement) {
                    // For side placements, the tab area spans the pane's inner height and its
                    // width comes from the tab runs. The content takes the rest of the width, less
                    // the content insets.
                    case LEFT:
                        tabAreaWidth = calculateTabAreaWidth(tabPlacement,
                                                             runCount,
                                                             maxTabWidth);
                        tabAreaHeight = bounds.height - insets.top - insets.bottom;
                        tabAreaX = insets.left;
                        tabAreaY = insets.top;

                        x = tabAreaX + tabAreaWidth + contentInsets.left;
                        y = tabAreaY + contentInsets.top;
                        w = bounds.width - insets.left - insets.right - tabAreaWidth -
                            contentInsets.left - contentInsets.right;
                        h = bounds.height - insets.top - insets.bottom -
                            contentInsets.top - contentInsets.bottom;
                        break;
                    case RIGHT:
                        tabAreaWidth = calculateTabAreaWidth(tabPlacement,
                                                             runCount,
                                                             maxTabWidth);
                        tabAreaHeight = bounds.height - insets.top - insets.bottom;
                        // RIGHT puts the tab strip against the right inset and the content
                        // starting from the left inset.
                        tabAreaX = bounds.width - insets.right - tabAreaWidth;
                        tabAreaY = insets.top;

                        x = insets.left + contentInsets.left;
                        y = insets.top + contentInsets.top;
                        w = bounds.width - insets.left - insets.right - tabAreaWidth -
                            contentInsets.left - contentInsets.right;
                        h = bounds.height - insets.top - insets.bottom -
                            contentInsets.top - contentInsets.bottom;
                        break;
                    case BOTTOM:
                        tabAreaWidth = bounds.width - insets.left - insets.right;
                        tabAreaHeight = calculateTabAreaHeight(tabPlacement,
                                                               runCount,
                                                               maxTabHeight);
                        tabAreaX = insets.left;
                        // BOTTOM puts the tab strip against the bottom inset and shortens the
                        // content height by the strip height.
                        tabAreaY = bounds.height - insets.bottom - tabAreaHeight;

                        x = insets.left + contentInsets.left;
                        y = insets.top + contentInsets.top;
                        w = bounds.width - insets.left - insets.right -
                            contentInsets.left - contentInsets.right;
                        h = bounds.height - insets.top - insets.bottom -
                            tabAreaHeight - contentInsets.top -
                            contentInsets.bottom;
                        break;
                    case TOP:
                    default:
                        tabAreaWidth = bounds.width - insets.left - insets.right;
                        tabAreaHeight = calculateTabAreaHeight(tabPlacement,
                                                               runCount,
                                                               maxTabHeight);
                        tabAreaX = insets.left;
                        tabAreaY = insets.top;

                        x = tabAreaX + contentInsets.left;
                        // TOP puts the content just below the tab strip, offset by the top content
                        // inset.
                        y = tabAreaY + tabAreaHeight + contentInsets.top;
                        w = bounds.width - insets.left - insets.right -
                            contentInsets.left - contentInsets.right;
                        h = bounds.height - insets.top - insets.bottom -
                            tabAreaHeight - contentInsets.top -
                            contentInsets.bottom;
                    }

                    // Size of the scroll buttons, square to the tab area thickness
                    int widthForTabs, heightForTabs;
                    // Scroll buttons are squares whose side equals the strip's thickness: its
                    // width for vertical tabs, its height for horizontal ones.
                    if (tabPlacement == LEFT ||
                        tabPlacement == RIGHT) {
                        widthForTabs = tabAreaWidth;
                        heightForTabs = tabAreaWidth;
                    }
                    else {
                        widthForTabs = tabAreaHeight;
                        heightForTabs = tabAreaHeight;
                    }

                    // Resize components in tabbedpane
                    for (int j = 0; j < numChildren; j++) {
                        Component child = tabPane.getComponent(j);
                        // The tab viewport gets the whole tab area unless the tabs overflow it.
                        if (tabScroller != null &&
                            child == tabScroller.viewport) {
                            JViewport viewport = (JViewport) child;
                            Rectangle viewRect = viewport.getViewRect();
                            int vw = tabAreaWidth;
                            int vh = tabAreaHeight;
                            
                            switch (tabPlacement) {
                            case LEFT:
                            case RIGHT:
                                // Total tab extent is the bottom of the last tab's rect, which
                                // assumes rects holds at least one tab.
                                int totalTabHeight =
                                    rects[tabCount - 1].y + rects[tabCount-1].height;
                                int tabAreaRectHeight = tabAreaHeight;
                                // Example: area height 200, strip width 30 and tabs 260 tall gives
                                // vh = 200 - 60 = 140. When viewRect.y is 130, the remaining 130
                                // pixels fit, so vh shrinks to 130.
                                if (totalTabHeight > tabAreaRectHeight) {
                                    // Allow space for scrollbuttons
                                    vh = tabAreaRectHeight > 2*heightForTabs ?
                                        tabAreaRectHeight - 2*heightForTabs : 0;
                                    if (totalTabHeight - viewRect.y <= vh) {
                                        // Scrolled to the end of the tabs,
                                        // but the viewport hasnt shrunk yet.
                                        // Shrink viewport but shift viewport up
                                        // to fill whole viewport.
                                        vh = totalTabHeight - viewRect.y;
                                    }
                                }
                                break;
                            case TOP:
                            case BOTTOM:
                            default:
                                int totalTabWidth =
                                    rects[tabCount - 1].x + rects[tabCount-1].width;
                                int tabAreaRectWidth = tabAreaWidth;
                                // Example: area width 300, height 24 and tabs 450 wide gives vw =
                                // 300 - 48 = 252, leaving room for two 24-pixel buttons.
                                if (totalTabWidth > tabAreaRectWidth) {
                                    // Need to allow space for scroll buttons
                                    vw = tabAreaRectWidth > 2*widthForTabs ?
                                        tabAreaRectWidth - 2*widthForTabs : 0;
                                }
                                break;
                            }

                            child.setBounds(tabAreaX, tabAreaY, vw, vh);

                        }
                        else if (tabScroller != null &&
                                 (child == tabScroller.scrollForwardButton ||
                                  child == tabScroller.scrollBackwardButton)) {
                            // Scroll buttons are shown only when the tabs overflow, and then
                            // stacked at the far end of the strip.
                            Component scrollbutton = child;
                            int bx = 0, by = 0;
                            int bw = widthForTabs;
                            int bh = heightForTabs;
                            boolean shouldBeEnabled = false;
                            switch (tabPlacement) {
                            case LEFT:
                            case RIGHT:
                               int totalTabHeight =
                                    rects[tabCount - 1].y +
                                    rects[tabCount-1].height;
                                if (totalTabHeight > tabAreaHeight) {
                                    shouldBeEnabled = true;
                                    // bw equals tabAreaWidth here, so for LEFT this works out to
                                    // tabAreaX, the same as for RIGHT.
                                    if (tabPlacement == LEFT) {
                                        // On the left placement the buttons, square to the strip,
                                        // align to the strip's inner edge.
                                        bx = tabAreaX + tabAreaWidth - bw;
                                    } else {
                                        bx = tabAreaX;
                                    }
                                    // Forward sits in the last square at the bottom and backward
                                    // in the square just above it.
                                    if (scrollbutton ==
                                        tabScroller.scrollForwardButton) {
                                        by = bounds.height - insets.bottom - bh;
                                    }
                                    else {
                                        by = bounds.height - insets.bottom - 2 * bh;
                                    }
                                }
                                break;
                            case TOP:
                            case BOTTOM:
                            default:
                                int totalTabWidth =
                                    rects[tabCount - 1].x +
                                    rects[tabCount-1].width;
                                if (totalTabWidth > tabAreaWidth) {
                                    shouldBeEnabled = true;
                                    bw = tabAreaHeight;
                                    bh = tabAreaHeight;
                                    if (scrollbutton ==
                                        tabScroller.scrollForwardButton) {
                                        // Forward sits against the right inset and backward one
                                        // button width to its left. With 24-pixel buttons they
                                        // start 24 and 48 pixels before the right inset.
                                        bx = bounds.width - insets.right - bw;
                                    }
                                    else {
                                        bx = bounds.width - insets.right - 2 * bw;
                                    }
                                    by = tabAreaY;
                                }
                                break;
                            }
                            // Visibility follows overflow on every layout, so buttons disappear
                            // again once the tabs fit.
                            child.setVisible(shouldBeEnabled);
                            // Bounds are set only for shown buttons; hidden ones keep their old
                            // bounds.
                            if (shouldBeEnabled) {
                                child.setBounds(bx, by, bw, bh);
                            }
                            
                        }
                        else {
                            // Every other child, which means each tab's component, gets the
                            // content bounds; which one shows was settled by setVisibleComponent.
                            child.setBounds(x, y, w, h);
                        }
                    }

                    if (selectedComponent != null && shouldChangeFocus) {
                        // Focus goes to the newly shown component if it accepts it; otherwise the
                        // tab pane itself takes focus, so focus never stays inside a hidden
                        // component.
                        if (!requestFocusForVisibleComponent()) {
                            // Just focus the tabbed pane
                            tabPane.requestFocus();
                        }
                    }
                }
            }
        }

    }

}
