/*
 * Builds an overlay that shows a content panel centred over a drop shadow, above a translucent
 * black backdrop. create stacks three panels in one OverlayLayout: the fixed-size content, a
 * shadow image panel sized to the content plus the shadow margin on every side, and a backdrop
 * that captures mouse events. createShadowImage renders the shadow of a white rectangle once and
 * applies the caller's opacity to it. The backdrop paints itself into an offscreen image and draws
 * that at the background opacity.
 */
package com.peldevik.client.gui.view.overlay;

import com.peldevik.client.gui.utils.GraphicsUtilities;
import com.peldevik.client.gui.utils.ShadowRenderer;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;
import javax.swing.OverlayLayout;

import net.miginfocom.swing.MigLayout;

public class OverlayPanelFactory {

    public OverlayPanelFactory() {
    }

    /**
     * The shadow area is the content plus shadowOuterSize on each side: content 400x300 with an
     * outer size of 10 gives 420x320. The "!" fixes each cell to exactly that size, and the push
     * gaps centre the cell, so both centred layers share a centre and the shadow extends evenly
     * around the content.
     */
    public JPanel create(JPanel contentPanel, int shadowOuterSize, int contentWidth, int contentHeight, float shadowOpacity, float backgroundOpacity) {

        int shadowHeightWithoutOuterSize = contentHeight + (2 * shadowOuterSize);
        int shadowWidthWithoutOuterSize  = contentWidth  + (2 * shadowOuterSize);

        JPanel centeredPanel = new JPanel(new MigLayout(
                "insets 0, gap 0", 
                "push[" + contentWidth + "px!,fill]push", 
                "push[" + contentHeight + "px!,fill]push"));
        centeredPanel.setOpaque(false);
        centeredPanel.add(contentPanel);

        BufferedImage img = createShadowImage(contentWidth, contentHeight, shadowOuterSize, shadowOpacity);
        ImagePanel imgPanel = new ImagePanel(img);
        imgPanel.setLayout(new MigLayout(
                "insets 0, gap 0", 
                "[" + shadowWidthWithoutOuterSize + "px!,fill]", 
                "[" + shadowHeightWithoutOuterSize + "px!,fill]"));
        
        JPanel contentAndShadowPanel = new JPanel();
        contentAndShadowPanel.setLayout(new MigLayout(
                "insets 0, gap 0",
                "push[" + shadowWidthWithoutOuterSize + "px!,fill]push",
                "push[" + shadowHeightWithoutOuterSize + "px!,fill]push"));
        contentAndShadowPanel.setOpaque(false);
        contentAndShadowPanel.add(imgPanel);
        
        TranslucentPanel translucentPanel = new TranslucentPanel(backgroundOpacity);
        translucentPanel.setLayout(new MigLayout(
                "insets 0, gap 0",
                "[grow,fill]",
                "[grow,fill]"));
        // The listener's methods are empty; registering it is enough to make the backdrop the
        // target of mouse events over its area, so clicks do not reach components beneath the
        // overlay.
        translucentPanel.addMouseListener(new ConsumingMouseListener());

        JPanel superPanel = new JPanel();
        // In Swing, children added earlier sit above later ones, so from top to bottom the order
        // is content, shadow, backdrop.
        superPanel.setLayout(new OverlayLayout(superPanel));
        superPanel.setOpaque(false);
        superPanel.add(centeredPanel);
        superPanel.add(contentAndShadowPanel);
        superPanel.add(translucentPanel);
         
        return superPanel;
    }

    public class ConsumingMouseListener implements MouseListener {
        public void mouseClicked(MouseEvent arg0) {}
        public void mouseEntered(MouseEvent arg0) {}
        public void mouseExited(MouseEvent arg0) {}
        public void mousePressed(MouseEvent arg0) {}
        public void mouseReleased(MouseEvent arg0) {}
    }

    private class TranslucentPanel extends JPanel {
        
        public TranslucentPanel(float itsBackgroundShadowOpacity) {
            this.itsBackgroundShadowOpacity = itsBackgroundShadowOpacity;
            setBackground(Color.BLACK);
            setOpaque(false);
        }

        /**
         * The offscreen image is reused unless it is missing or the panel size has changed. The
         * panel paints normally into it under the same clip, then the whole image is drawn onto
         * the real graphics at the backdrop opacity.
         */
        @Override
        public void paint(Graphics g) {
            if (itsImage == null || itsImage.getWidth() != getWidth()
                    || itsImage.getHeight() != getHeight()) {

                itsImage = (BufferedImage) createImage(getWidth(), getHeight());
            }
            
            Graphics2D g2 = itsImage.createGraphics();
            g2.setClip(g.getClip());
            super.paint(g2);
            g2.dispose();

            g2 = (Graphics2D) g.create();

            // Create a transparency filter
            AlphaComposite ac = AlphaComposite.getInstance(
                    AlphaComposite.SRC_OVER, itsBackgroundShadowOpacity);
            g2.setComposite(ac);

            // Draw the offscreen image at the background shadow opacity
            g2.drawImage(itsImage, 0, 0, null);
        }

        private BufferedImage itsImage;
        private float itsBackgroundShadowOpacity;
    }

    /**
     * The white rectangle is fully opaque, and the shadow is rendered from it at full opacity.
     * Redrawing the result with SRC_OVER at shadowOpacity scales every pixel's alpha once: 0.5
     * halves it.
     */
    private BufferedImage createShadowImage(int w, int h, int shadowSize, float shadowOpacity) {
        BufferedImage blankImg = GraphicsUtilities.createCompatibleTranslucentImage(w, h);
        Graphics2D blankImgG2 = blankImg.createGraphics();
        blankImgG2.setColor(Color.white);
        blankImgG2.fillRect(0,  0, blankImg.getWidth(), blankImg.getHeight());
        blankImgG2.dispose();
        
        BufferedImage imgWithOuterSize = new ShadowRenderer(shadowSize, 1.0f, Color.BLACK).createShadow(blankImg); 
    
        BufferedImage renderedImg = GraphicsUtilities.createCompatibleTranslucentImage(
                imgWithOuterSize.getWidth(), imgWithOuterSize.getHeight());
        Graphics2D g2 = renderedImg.createGraphics();
        g2.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, shadowOpacity));
        g2.drawImage(imgWithOuterSize, 0, 0, null);
        g2.dispose();
        return renderedImg;
    }

    public class ImagePanel extends JPanel {
        public ImagePanel(BufferedImage img) {
            this.image = img;
        }

        @Override
        public void paintComponent(Graphics g) {
            g.drawImage(image,  0, 0, null);
        }
        
        private BufferedImage image;
    }
}
