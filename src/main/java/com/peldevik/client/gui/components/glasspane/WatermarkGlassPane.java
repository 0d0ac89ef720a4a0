package com.peldevik.client.gui.components.glasspane;

import com.peldevik.client.gui.utils.GraphicsUtilities;
import com.peldevik.client.util.watermark.WatermarkManager;
import com.peldevik.client.util.watermark.WatermarkSettings;
import com.peldevik.client.util.watermark.WatermarkUtils;

import java.awt.Container;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;

/**
 * Displays a watermark on the glass pane that overlays a particular component.
 * 
 */
public class WatermarkGlassPane extends JComponent implements HierarchyListener, ComponentListener {
    // Components that this glass pane is overlaying.
    private Map<JComponent, ComponentDetails> itsComponents = new HashMap<JComponent, ComponentDetails>();

    /**
     * Whole-pane image of every watermark, rebuilt lazily after any invalidation and drawn as one
     * image.
     */
    private BufferedImage itsCachedWatermarks;

    // The watermark manager.
    private WatermarkManager itsWatermarkManager;

    /**
     * Per-component cache of the screen region the watermark covers.
     */
    private class ComponentDetails {
        // True if the region of the component must be recalculated
        // before the next time the watermark is drawn.
        private boolean itsIsInvalidated = true;

        // Rectangle describing the area on the screen of the validated
        // component.
        private Rectangle itsRegion;

        private boolean isVisible() {
            if (itsIsInvalidated) {
                // Draw the watermark anyway.
                return true;
            } else {
                // A null region means the component was not showing or had a hidden parent when
                // last measured.
                return itsRegion != null;
            }
        }
    }

    /**
     * Class constructor.
     */
    public WatermarkGlassPane() {
        addComponentListener(this);
    }

    /**
     * Set the watermark manager to display watermarks.
     * 
     * @param watermarkManager
     */
    public void setWatermarkManager(WatermarkManager watermarkManager) {
        itsWatermarkManager = watermarkManager;
    }

    /**
     * Adds a component to watch.
     * 
     * @param comp
     */
    public void addComponent(JComponent comp) {
        comp.addHierarchyListener(this);
        comp.addComponentListener(this);
        itsComponents.put(comp, new ComponentDetails());

        repaint();
    }

    /**
     * Removes a component.
     * 
     * @param comp
     */
    public void removeComponent(JComponent comp) {
        comp.removeHierarchyListener(this);
        comp.removeComponentListener(this);
        itsComponents.remove(comp);

        repaint();
    }

    @Override
    protected void paintComponent(Graphics g) {
        // Cache the watermark for speed of display.
        WatermarkSettings settings = itsWatermarkManager.getWatermarkSettings();
        // A manager must be set before the first paint; no settings or watermarks turned off means
        // nothing is drawn.
        if (settings == null || !settings.isWatermarkVisible()) {
            return;
        }

        // Regenerate the watermarks if required.
        if (itsCachedWatermarks == null) {
            generateWatermarks(settings);
        }

        // The cache is not rebuilt on resize of this pane unless a listener invalidated it, which
        // componentResized does.
        g.drawImage(itsCachedWatermarks, getX(), getY(), null);
    }

    private void generateWatermarks(WatermarkSettings watermarkSettings) {
        // The image matches the current pane size; regions outside it are clipped.
        BufferedImage image = GraphicsUtilities.createCompatibleTranslucentImage(getWidth(), getHeight());
        Graphics2D g2d = image.createGraphics();

        g2d.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g2d.setRenderingHint(RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY);
        g2d.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BICUBIC);

        // With no registered components, the whole glass pane gets a single watermark.
        if (itsComponents.isEmpty()) {
            // Simply draw in the region of the entire GUI.
            WatermarkUtils.drawGuiWatermark(g2d, calculateComponentRegion(this), watermarkSettings);
        } else {
            generateComponentWatermarks(g2d, watermarkSettings);
        }

        g2d.dispose();

        itsCachedWatermarks = image;
    }

    private void generateComponentWatermarks(Graphics2D g2d, WatermarkSettings watermarkSettings) {
        for (JComponent component : itsComponents.keySet()) {
            ComponentDetails componentDetails = itsComponents.get(component);
            // Regions are recomputed only for invalidated entries; valid entries reuse the stored
            // rectangle.
            if (componentDetails.itsIsInvalidated) {
                componentDetails.itsRegion = calculateComponentRegion(component);
                componentDetails.itsIsInvalidated = false;
            }

            // Don't display if not visible.
            if (!componentDetails.isVisible()) {
                continue;
            }

            WatermarkUtils.drawGuiWatermark(g2d, componentDetails.itsRegion, watermarkSettings);
        }
    }

    /**
     * Returns the region of the specified component that encloses its entire
     * area but its insets.
     * 
     * @param component
     * @return The region.
     */
    private Rectangle calculateComponentRegion(JComponent component) {
        // Returning null marks the component as not visible so no watermark is drawn for it.
        if (!component.isShowing()) {
            return null;
        }
        Rectangle region = new Rectangle();

        // Exclude insets.
        Insets insets = component.getInsets();
        region.x = component.getX() + insets.left;
        region.y = component.getY() + insets.top;
        // Example: a 200x100 component with 5px insets on each side gives a 190x90 region at
        // offset (5,5).
        region.width = component.getWidth() - (insets.left + insets.right);
        region.height = component.getHeight() - (insets.top + insets.bottom);

        // Exclude the scroll bars.
        if (component instanceof JScrollPane) {
            JScrollPane scrollPane = (JScrollPane) component;
            JScrollBar verticalScrollBar = scrollPane.getVerticalScrollBar();
            if (verticalScrollBar.isVisible()) {
                region.width -= verticalScrollBar.getWidth();
            }
            JScrollBar horizontalScrollBar = scrollPane.getHorizontalScrollBar();
            if (horizontalScrollBar.isVisible()) {
                region.height -= horizontalScrollBar.getHeight();
            }
        }

        // In case the watermark glass pane is not the full size of the main GUI
        // frame. (Not sure when that is the case, but just to be sure.)
        Container rootPane = getParent();

        Container component2 = component.getParent();
        // Walks up the parents adding each offset, converting to the glass pane parent's
        // coordinates; any hidden ancestor hides the region.
        while (component2 != null && component2 != rootPane) {
            if (!component2.isVisible()) {
                return null;
            }

            region.x += component2.getX();
            region.y += component2.getY();
            component2 = component2.getParent();
        }

        return region;
    }

    /**
     * Always false, so the pane never intercepts mouse events.
     */
    @Override
    public boolean contains(int x, int y) {
        // Let mouse events fall through to underlying components.
        return false;
    }

    /**
     * Any change either invalidates every region, when the glass pane itself changed, or just that
     * component; unrelated events are ignored and cause no repaint.
     */
    private void invalidateComponent(JComponent aComponent) {
        // Check if this is the actual GUI frame that changed.
        if (aComponent == this) {
            // The GUI frame changed. Hence all registered components must be
            // invalidated.
            for (ComponentDetails componentDetails : itsComponents.values()) {
                componentDetails.itsIsInvalidated = true;
            }
        } else if (itsComponents.containsKey(aComponent)) {
            // Invalidate the component that has been marked as changed.
            ComponentDetails details = itsComponents.get(aComponent);
            details.itsIsInvalidated = true;
        } else {
            return;
        }
        itsCachedWatermarks = null;
        repaint();
    }

    @Override
    public void componentResized(ComponentEvent e) {
        // The cast assumes events only come from this pane or registered JComponents.
        invalidateComponent((JComponent) e.getComponent());
    }

    @Override
    public void componentMoved(ComponentEvent e) {
        invalidateComponent((JComponent) e.getComponent());
    }

    @Override
    public void componentShown(ComponentEvent e) {
        invalidateComponent((JComponent) e.getComponent());
    }

    @Override
    public void componentHidden(ComponentEvent e) {
        invalidateComponent((JComponent) e.getComponent());
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        invalidateComponent((JComponent) e.getComponent());
    }
}
