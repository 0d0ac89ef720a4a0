package com.peldevik.client.gui.lnf.componentui;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.plaf.UIResource;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

/**
 * A BasicTabbedPaneUI whose tabs always lie in one scrolling strip, with the strip's parts open
 * to subclasses: the scroller (a viewport holding the tab panel, and the two scroll buttons),
 * its layout, and the rollover tab. The tab rectangles are those of the tab panel, which starts
 * at the pane's top left inset, so they are the pane's own while the strip is not scrolled.
 * A subclass creates the scroller in installComponents and returns a TabbedPaneScrollLayout
 * from createLayoutManager.
 */
public abstract class ExposedTabbedPaneUI extends BasicTabbedPaneUI {

    protected ScrollableTabSupport tabScroller;

    /** The tab under the mouse, or -1. */
    protected int currentRolloverTab = -1;

    private TabbedPaneMouseListener itsMouseListener;

    protected void uninstallComponents() {
        if (tabScroller != null) {
            tabPane.remove(tabScroller.viewport);
            tabPane.remove(tabScroller.scrollForwardButton);
            tabPane.remove(tabScroller.scrollBackwardButton);
            tabPane.removeChangeListener(tabScroller);
            tabScroller = null;
        }
        super.uninstallComponents();
    }

    protected void installListeners() {
        super.installListeners();
        itsMouseListener = createTabPaneMouseListener();
        tabPane.addMouseListener(itsMouseListener);
        tabPane.addMouseMotionListener(itsMouseListener);
    }

    protected void uninstallListeners() {
        tabPane.removeMouseListener(itsMouseListener);
        tabPane.removeMouseMotionListener(itsMouseListener);
        itsMouseListener = null;
        super.uninstallListeners();
    }

    /**
     * The listener that follows the mouse over the tabs; subclasses give their own to react to
     * presses on parts of a tab.
     */
    protected TabbedPaneMouseListener createTabPaneMouseListener() {
        return new TabbedPaneMouseListener();
    }

    /**
     * Only the content border is painted on the pane; the tab panel paints the tabs.
     */
    public void paint(Graphics g, JComponent c) {
        if (tabScroller == null) {
            super.paint(g, c);
            return;
        }
        if (!tabPane.isValid()) {
            tabPane.validate();
        }
        paintContentBorder(g, tabPane.getTabPlacement(), tabPane.getSelectedIndex());
    }

    protected void setRolloverTab(int index) {
        currentRolloverTab = index;
        super.setRolloverTab(index);
    }

    protected int getRolloverTab() {
        return currentRolloverTab;
    }

    /**
     * Makes the tab at the location (in tab coordinates) the rollover tab, repainting the tabs
     * when it changes.
     */
    protected void updateMouseLocation(Point location) {
        int tab = -1;
        if (location != null && rects != null) {
            for (int i = 0; i < tabPane.getTabCount() && i < rects.length; i++) {
                if (rects[i].contains(location)) {
                    tab = i;
                    break;
                }
            }
        }
        if (tab != currentRolloverTab) {
            setRolloverTab(tab);
            repaintTabArea();
        }
    }

    /**
     * Gives the focus to the shown tab's component, or to the component its focus policy puts
     * first; false when there is nothing that can take it.
     */
    protected boolean requestFocusForVisibleComponent() {
        Component visible = getVisibleComponent();
        if (visible == null) {
            return false;
        }
        Component target = visible;
        if (visible instanceof Container && ((Container) visible).isFocusCycleRoot()) {
            Container root = (Container) visible;
            target = root.getFocusTraversalPolicy().getDefaultComponent(root);
        } else if (visible instanceof Container && !visible.isFocusable()) {
            Container root = visible.getFocusCycleRootAncestor();
            target = root == null ? null : root.getFocusTraversalPolicy().getComponentAfter(root, visible);
        }
        return target != null && target.requestFocusInWindow();
    }

    protected void repaintTabArea() {
        if (tabScroller != null) {
            tabScroller.tabPanel.repaint();
        } else {
            tabPane.repaint();
        }
    }

    /**
     * Follows the mouse over the tabs for the rollover; selection stays with the basic UI's own
     * handler.
     */
    protected class TabbedPaneMouseListener extends MouseAdapter {

        protected TabbedPaneMouseListener() {
        }

        public void mouseMoved(MouseEvent e) {
            updateMouseLocation(e.getPoint());
        }

        public void mouseDragged(MouseEvent e) {
            updateMouseLocation(e.getPoint());
        }

        public void mouseExited(MouseEvent e) {
            updateMouseLocation(null);
        }
    }

    /**
     * The panel all tabs are painted on; it sits in the scroller's viewport.
     */
    protected class ScrollableTabPanel extends JPanel {

        public ScrollableTabPanel() {
            super(null);
        }

        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            paintTabArea(g, tabPane.getTabPlacement(), tabPane.getSelectedIndex());
        }
    }

    /**
     * A UIResource, so that the pane holds it as one of its parts and not as a tab.
     */
    private static class ScrollableTabViewport extends JViewport implements UIResource {
    }

    /**
     * The viewport on the tab panel and the buttons that scroll it one tab at a time. The
     * selected tab is scrolled into view.
     */
    protected class ScrollableTabSupport implements ActionListener, ChangeListener {

        public JViewport viewport;
        protected ScrollableTabPanel tabPanel;
        public JButton scrollForwardButton;
        public JButton scrollBackwardButton;
        protected int leadingTabIndex;

        protected ScrollableTabSupport(int tabPlacement) {
            viewport = new ScrollableTabViewport();
            viewport.setOpaque(false);
            tabPanel = new ScrollableTabPanel();
            viewport.setView(tabPanel);
            boolean horizontal = tabPlacement == TOP || tabPlacement == BOTTOM;
            scrollForwardButton = createScrollButton(horizontal ? SwingConstants.EAST : SwingConstants.SOUTH);
            scrollBackwardButton = createScrollButton(horizontal ? SwingConstants.WEST : SwingConstants.NORTH);
            scrollForwardButton.addActionListener(this);
            scrollBackwardButton.addActionListener(this);
            scrollForwardButton.setVisible(false);
            scrollBackwardButton.setVisible(false);
            tabPane.add(scrollForwardButton);
            tabPane.add(scrollBackwardButton);
            tabPane.addChangeListener(this);
        }

        public ScrollableTabPanel getTabPanel() {
            return tabPanel;
        }

        public void actionPerformed(ActionEvent e) {
            int step = e.getSource() == scrollForwardButton ? 1 : -1;
            setLeadingTabIndex(leadingTabIndex + step);
        }

        /**
         * A change of selection brings the selected tab into view.
         */
        public void stateChanged(ChangeEvent e) {
            int selected = tabPane.getSelectedIndex();
            if (selected >= 0 && selected < rects.length) {
                tabPanel.scrollRectToVisible(new Rectangle(rects[selected]));
            }
        }

        protected void setLeadingTabIndex(int index) {
            int tabCount = tabPane.getTabCount();
            if (index < 0 || index >= tabCount || index >= rects.length) {
                return;
            }
            leadingTabIndex = index;
            int placement = tabPane.getTabPlacement();
            Point position = placement == TOP || placement == BOTTOM
                    ? new Point(rects[index].x, 0) : new Point(0, rects[index].y);
            viewport.setViewPosition(position);
            tabPane.repaint();
        }
    }

    /**
     * Lays all tabs out in one run on the tab panel, from its origin, and sizes the panel to
     * hold them; placing the viewport, the buttons and the content is left to the subclass.
     */
    protected class TabbedPaneScrollLayout extends TabbedPaneLayout {

        protected TabbedPaneScrollLayout() {
        }

        protected void calculateTabRects(int tabPlacement, int tabCount) {
            FontMetrics metrics = getFontMetrics();
            boolean horizontal = tabPlacement == TOP || tabPlacement == BOTTOM;
            runCount = tabCount > 0 ? 1 : 0;
            selectedRun = runCount - 1;
            tabRuns[0] = 0;
            maxTabHeight = calculateMaxTabHeight(tabPlacement);
            maxTabWidth = calculateMaxTabWidth(tabPlacement);
            int position = 0;
            for (int i = 0; i < tabCount; i++) {
                Rectangle rect = rects[i];
                if (horizontal) {
                    rect.setBounds(position, 0, calculateTabWidth(tabPlacement, i, metrics), maxTabHeight);
                    position += rect.width;
                } else {
                    rect.setBounds(0, position, maxTabWidth, calculateTabHeight(tabPlacement, i, metrics.getHeight()));
                    position += rect.height;
                }
            }
            if (tabScroller != null) {
                tabScroller.tabPanel.setPreferredSize(horizontal
                        ? new Dimension(position, maxTabHeight) : new Dimension(maxTabWidth, position));
                tabScroller.tabPanel.setSize(tabScroller.tabPanel.getPreferredSize());
            }
        }
    }
}
