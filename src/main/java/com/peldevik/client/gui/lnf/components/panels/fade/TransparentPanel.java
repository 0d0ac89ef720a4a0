/*
 * Paints the panel's children at an adjustable opacity. At full alpha it paints normally.
 * Otherwise it renders the whole panel once into a cached translucent image and draws that image
 * with a source-over alpha composite. One inner listener clears the cache when a child is added or
 * removed, when the panel is resized, or when a child added through add(Component) fires a
 * property change, so the next paint rebuilds the image. setAlpha only repaints, and the repaint
 * reuses any cached image.
 */
package com.peldevik.client.gui.lnf.components.panels.fade;

import com.peldevik.client.gui.utils.GraphicsUtilities;

import java.awt.AlphaComposite;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.LayoutManager;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.image.BufferedImage;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JPanel;

public class TransparentPanel extends JPanel {
    private PanelStateListener itsStateListener;
    private BufferedImage itsImage;
    /**
     * Opacity where 1 means fully opaque; any other value takes the cached image path in paint,
     * and no range check is made here.
     */
    private float itsAlpha = 1f;

    public TransparentPanel() {
        itsStateListener = new PanelStateListener();
        addContainerListener(itsStateListener);
        addComponentListener(itsStateListener);
        // Non-opaque so Swing paints what lies beneath before the translucent image is blended
        // over it.
        setOpaque(false);
    }

    public TransparentPanel(LayoutManager layout) {
        this();
        setLayout(layout);
    }

    public void setAlpha(float alpha) {
        itsAlpha = alpha;
        repaint();
    }

    @Override
    public Component add(Component comp) {
        // Listening to the child's property changes lets a change in the child's state clear the
        // cached image.
        comp.addPropertyChangeListener(itsStateListener);
        return super.add(comp);
    }

    @Override
    public void paint(Graphics g) {
        // Exact comparison: only exactly 1f skips the image, so 0.999f still paints through the
        // cached image.
        if (itsAlpha == 1f) {
            super.paint(g);
            return;
        }
        // The image is built only when none is cached, so later repaints at a new alpha reuse it.
        // The image is always rendered over the whole panel, whatever the clip of the first paint.
        if (itsImage == null) {
            itsImage = GraphicsUtilities.createCompatibleTranslucentImage(getWidth(), getHeight());
            Graphics2D g2d = itsImage.createGraphics();
            g2d.setClip(0, 0, getWidth(), getHeight());
            super.paint(g2d);
            g2d.dispose();
        }
        Graphics2D g2d = (Graphics2D) g;
        // Source-over with the given alpha blends each image pixel over what is beneath; for
        // example, 0.5f gives each pixel half weight against the background.
        g2d.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, itsAlpha));
        g2d.drawImage(itsImage, 0, 0, null);
    }

    private class PanelStateListener implements ContainerListener,
          ComponentListener, PropertyChangeListener {
        public void componentAdded(ContainerEvent e) {
            itsImage = null;
        }

        public void componentRemoved(ContainerEvent e) {
            itsImage = null;
        }

        public void componentResized(ComponentEvent e) {
            itsImage = null;
        }

        public void componentMoved(ComponentEvent e) {
        }

        public void componentShown(ComponentEvent e) {
        }

        public void componentHidden(ComponentEvent e) {
        }

        public void propertyChange(PropertyChangeEvent e) {
            itsImage = null;
        }
    }

}
