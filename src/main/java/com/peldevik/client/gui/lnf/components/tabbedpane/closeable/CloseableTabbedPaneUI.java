package com.peldevik.client.gui.lnf.components.tabbedpane.closeable;

import com.peldevik.client.gui.lnf.componentui.ExposedTabbedPaneUI;
import com.peldevik.client.gui.lnf.componentui.PeldevikTabbedPaneUI;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.SwingUtilities;

/**
 * This class implements a UI for a tabbed pane that can have a close action for tabs.  If you're looking to implement
 * the closeable tabbed pane, check out the CloseableTabbedPane class as right now you probably want to use that.
 */
class CloseableTabbedPaneUI extends PeldevikTabbedPaneUI
{
    /**
     * The padding between the tab's label and its close button.
     */
    private static final int kIconPadding = 2;

    /**
     * The offset from the right edge of the tab to the button.  We use the default width of the tab's shadow padding so
     * that all tabs can be the same width.  We also add kIconPadding so that it doesn't look too cramped.
     */
    private static final int kIconPaddingRight = kTabShadowColours.length + kIconPadding;

    /**
     * The status of the tab we're currently hovering over.  If the mouse isn't over a close button, this will be
     * CloseButtonStatus.kNormal.
     */
    private CloseButtonStatus itsCurrentTabCloseButtonStatus;

    /**
     * Hover state is shared by all tabs; paintTab applies it only to the tab currently rolled
     * over.
     */
    public CloseableTabbedPaneUI()
    {
        itsCurrentTabCloseButtonStatus = CloseButtonStatus.kNormal;
    }

    /**
     * Calculates the width of a tab with the label and placement provided.  If the tab is a closeable tab, this width
     * will include room for the close button.
     *
     * @param tabPlacement The position of the tab pane (e.g., top, left, right, bottom).
     * @param index        The index of the tab.
     * @param metrics      Measurement data on the font used in the tabbed pane.
     *
     * @return The width (in pixels) of the tab in the tab pane.
     */
    protected int calculateTabWidth(int tabPlacement, int index, FontMetrics metrics)
    {
        // This UI works only on a CloseableTabbedPane; any other pane fails this cast.
        CloseableTabbedPane tabPane = (CloseableTabbedPane) this.tabPane;

        // Read before the closeable check, so a close icon must be set even when no tab is
        // closeable.
        Dimension size = tabPane.getIconSize();
        int width = super.calculateTabWidth(tabPlacement, index, metrics);

        // Only add space in the tab if it's determined to be a closeable tab.
        if (!tabPane.isTabCloseable(index))
        {
            return width;
        }

        // Add some additional space between the label and the button.
        width += kIconPadding;

        // And add the space occupied by the close button.
        width += size.width;

        return width;
    }

    /**
     * Calculates the X coordinate shift for the tab label that should be used.
     *
     * @param tabPlacement The location of the tab pane (e.g., top, left, bottom, right).
     * @param tabIndex     The index of the tab to draw.
     * @param isSelected   Indicates whether the tab is selected.
     *
     * @return The horizontal offset to be applied when the tab's label is drawn.
     */
    protected int getTabLabelShiftX(int tabPlacement, int tabIndex, boolean isSelected)
    {
        CloseableTabbedPane tabPane = (CloseableTabbedPane) this.tabPane;

        Dimension size = tabPane.getIconSize();
        int offset = super.getTabLabelShiftX(tabPlacement, tabIndex, isSelected);

        // Don't bother if we're not drawing the close button.
        if (!tabPane.isTabCloseable(tabIndex))
        {
            return offset;
        }

        // Slide the tab over a little bit to accommodate the button.
        offset--;
        // Shifting the label left by half the icon width plus one keeps label and button centred
        // together, e.g. a 16px icon moves the label 9px left.
        offset -= size.width / 2;

        return offset;
    }

    /**
     * Draws a tab with the given info.
     *
     * @param graphics   The graphics context to use.
     * @param tabPlacement What edge of the tab pane this tab is on.
     * @param rectangles   Contains the rectangles for the various bits of a tab.
     * @param tabIndex     The index of the tab we are drawing.
     * @param iconRect     The rectangle reserved for the icon.
     * @param textRect     The rectangle where the text should be drawn.
     */
    protected void paintTab(Graphics graphics, int tabPlacement, Rectangle[] rectangles, int tabIndex,
                            Rectangle iconRect, Rectangle textRect)
    {
        super.paintTab(graphics, tabPlacement, rectangles, tabIndex, iconRect, textRect);

        // Don't bother trying to draw the close button if it can't be drawn.
        if (!((CloseableTabbedPane)tabPane).isTabCloseable(tabIndex))
        {
            return;
        }

        // Ok, we've got something to draw.  Let's get it together and do it!

        // First up, determine what state the button should be drawn in.  By default assume the button is in it's
        // "normal" state.  If we're hovering over the button, however, let's be sure to draw a rollover icon (and a
        // pressed icon if the mouse button is currently down).
        CloseButtonStatus status = CloseButtonStatus.kNormal;

        // Hover state is stored only once, so every other tab is drawn in the normal state.
        if (currentRolloverTab == tabIndex)
        {
            // This is the tab that's being rolled over.  Is the mouse over top of the close button?
            status = itsCurrentTabCloseButtonStatus;
        }

        // Time to draw!
        Rectangle icon = getCloseButtonBoundsForTab(tabIndex);

        paintCloseIcon(graphics, icon, status);
    }

    /**
     * Retrieves the action to be fired when the close button on a tab is clicked.  Used by the events listener when it
     * needs to fire an event when a cell is closed.
     *
     * @param tabIndex The tab index for which we want the closing action.
     *
     * @return The action to be fired.
     */
    protected Action getCloseActionForTab(int tabIndex)
    {
        CloseableTabbedPane tabPane = (CloseableTabbedPane) this.tabPane;

        return tabPane.getCloseActionForTab(tabIndex);
    }

    /**
     * Paints the close icon in the state provided.
     *
     * @param graphics The graphics context to paint into.
     * @param location The position at which to draw the icon.
     * @param status   The state of the close icon (e.g., rollover, pressed, normal)
     */
    private void paintCloseIcon(Graphics graphics, Rectangle location, CloseButtonStatus status)
    {
        CloseableTabbedPane tabPane = (CloseableTabbedPane) this.tabPane;

        Icon drawIcon;

        // Falls back from pressed to rollover to the normal icon, so only the normal icon is
        // required.
        if (status == CloseButtonStatus.kPressed && tabPane.getClosePressedIcon() != null)
        {
            drawIcon = tabPane.getClosePressedIcon();
        }
        else if ((status == CloseButtonStatus.kRollover || status == CloseButtonStatus.kPressed) &&
                tabPane.getCloseRolloverIcon() != null)
        {
            drawIcon = tabPane.getCloseRolloverIcon();
        }
        else
        {
            drawIcon = tabPane.getCloseIcon();
        }

        // Finally, draw the damn thing already!
        drawIcon.paintIcon(null, graphics, location.x, location.y);
    }

    /**
     * Updates the location of the mouse based on a mouse event.  Will fix up the state the next time the tab pane is
     * repainted.
     *
     * @param location      The location of the mouse.
     * @param mousePressed  Should be true only if this is being called on a mouse pressed event.
     */
    public void updateMouseLocation(Point location, boolean mousePressed)
    {
        // Perform default processing to keep this guy functioning.  Failure to do this will break the tab rollover
        // highlighter.
        updateMouseLocation(location);

        // Save the current state of the close button.  If it changes, we know we're going to have to update the look
        // of the close button on the tab.
        CloseButtonStatus oldButtonStatus = itsCurrentTabCloseButtonStatus;

        // Now fetch the button boundaries for the tab we're currently rollin' over.
        Rectangle buttonBoundaries = getCloseButtonBoundsForTab(currentRolloverTab);

        // Let's determine what the new state should be.
        CloseButtonStatus newButtonStatus;

        // If there's no button, then it's not being hovered over.
        if (buttonBoundaries == null || !buttonBoundaries.contains(location))
        {
            newButtonStatus = CloseButtonStatus.kNormal;
        }
        else
        {
            newButtonStatus = mousePressed ? CloseButtonStatus.kPressed : CloseButtonStatus.kRollover;
        }

        // Finally, if the state has changed, we're going to have to refresh our UI.
        if (newButtonStatus != itsCurrentTabCloseButtonStatus)
        {
            // Save the new state.
            itsCurrentTabCloseButtonStatus = newButtonStatus;

            // And let's get this show on the road!
            repaintTabArea();
        }
    }

    /**
     * Retrieves the boundary of the closing button for a particular tab.  Returns null if the specified tab index is out
     * of bounds.
     *
     * @param tabIndex The index of the tab for which to fetch the button boundaries.
     *
     * @return A rectangle containing the bounds of the close button.
     */
    protected Rectangle getCloseButtonBoundsForTab(int tabIndex)
    {
        // Immediately return null if the specified tab index is out of bounds.
        if (tabIndex < 0 || tabIndex >= rects.length)
        {
            return null;
        }

        // Fetch the boundary rectangle for the tab.
        Rectangle tabRect = rects[tabIndex];
        CloseableTabbedPane tabPane = (CloseableTabbedPane) this.tabPane;
        Dimension iconSize = tabPane.getIconSize();
        int placement = tabPane.getTabPlacement();

        // To get the coordinates of the tab's button, we'll start by using the tab's coordinates as our base.
        int x = tabRect.x + tabRect.width - iconSize.width;

        // Now offset it from the right edge of the tab by some padding and the size of the drop shadow.
        x -= kIconPaddingRight;

        // And position the button vertically in the middle of the tab.
        int y = tabRect.y + (tabRect.height - iconSize.height) / 2;

        // Get the offset for the vertical direction and shift the icon by that.
        y += getTabLabelShiftY(placement, tabIndex, false);

        return new Rectangle(x, y, iconSize.width, iconSize.height);
    }

    /**
     * Constructs and returns a new mouse listener subclass instance to handle mouse events (e.g., roll-overs) in this
     * tabbed pane.
     *
     * @return A new instance of TabbedPaneMouseListener subclass.
     */
    protected ExposedTabbedPaneUI.TabbedPaneMouseListener createTabPaneMouseListener()
    {
        return new CloseableTabbedPaneMouseListener();
    }

    private enum CloseButtonStatus
    {
        /**
         * Indicates that the close button for the tab should be drawn in its default state.
         */
        kNormal,

        /**
         * Indicates that the close button for a tab is being rolled over so it should be drawn in its rollover state.
         */
        kRollover,

        /**
         * Indicates that the close button is being pressed.  This can occur either by a key or mouse button click,
         * though currently we only do the mouse press.
         */
        kPressed,
    }

    protected class CloseableTabbedPaneMouseListener extends ExposedTabbedPaneUI.TabbedPaneMouseListener
    {
        protected CloseableTabbedPaneMouseListener()
        {
            super();
        }

        /**
         * Only the left button shows the pressed state; other buttons leave the close state as it
         * is.
         */
        public void mousePressed(MouseEvent e)
        {
            // Don't do anything if this isn't the left button.
            if (!SwingUtilities.isLeftMouseButton(e))
            {
                return;
            }

            // Record the mouse location and flag that the mouse is down.
            updateMouseLocation(e.getPoint(), true);
        }

        public void mouseReleased(MouseEvent e)
        {
            // Don't do anything if this isn't the left button.
            if (!SwingUtilities.isLeftMouseButton(e))
            {
                return;
            }

            // First, update the mouse location with a flag indicating the button has been released.
            updateMouseLocation(e.getPoint(), false);

            // Now we need to get the bounds of the button for the currently rolled over tab to determine if we clicked
            // in the button.
            Rectangle buttonBounds = getCloseButtonBoundsForTab(currentRolloverTab);

            // A close fires only when the release lands inside the button, so pressing and
            // dragging off cancels it.
            if (buttonBounds != null && buttonBounds.contains(e.getPoint()))
            {
                // Yep!  We clicked a rect.  Fire the action!
                Action action = getCloseActionForTab(currentRolloverTab);

                if (action != null)
                {
                    // Null close actions are skipped, since a tab may be closeable with no action
                    // bound.
                    action.actionPerformed(new ActionEvent(tabPane, 0, "tabClose"));
                }
            }
        }

        public void mouseDragged(MouseEvent e)
        {
            // Don't do anything if this isn't the left button.
            if (!SwingUtilities.isLeftMouseButton(e))
            {
                // Drags with other buttons count as plain moves so rollover keeps tracking the
                // mouse.
                mouseMoved(e);
                return;
            }

            // Record the mouse location and flag that the mouse is down.
            updateMouseLocation(e.getPoint(), true);
        }

        public void mouseMoved(MouseEvent e)
        {
            updateMouseLocation(e.getPoint(), false);
        }

        public void mouseExited(MouseEvent e)
        {
            // Update the mouse location stuff so that painting is handled correctly.
            updateMouseLocation(e.getPoint(), false);
        }
    }
}
