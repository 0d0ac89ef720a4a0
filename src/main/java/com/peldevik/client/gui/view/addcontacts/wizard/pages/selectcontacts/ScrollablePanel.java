package com.peldevik.client.gui.view.addcontacts.wizard.pages.selectcontacts;

import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;

/**
 * A panel of rows for a scroll pane that scrolls only vertically: it takes the width of the
 * viewport, so its rows wrap or shrink to fit, and keeps its own height, so a long list scrolls.
 */
public class ScrollablePanel extends JPanel implements Scrollable {

    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    public int getScrollableUnitIncrement(Rectangle aVisibleRect, int anOrientation, int aDirection) {
        // One unit is a tenth of the visible part, and at least a pixel.
        if (anOrientation == SwingConstants.VERTICAL) {
            return Math.max(1, aVisibleRect.height / 10);
        }
        return Math.max(1, aVisibleRect.width / 10);
    }

    public int getScrollableBlockIncrement(Rectangle aVisibleRect, int anOrientation, int aDirection) {
        // A block is one visible page.
        if (anOrientation == SwingConstants.VERTICAL) {
            return aVisibleRect.height;
        }
        return aVisibleRect.width;
    }

    public boolean getScrollableTracksViewportWidth() {
        return true;
    }

    public boolean getScrollableTracksViewportHeight() {
        return false;
    }
}
