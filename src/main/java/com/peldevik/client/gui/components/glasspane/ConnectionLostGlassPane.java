/*
 * Draws a half-transparent grey overlay over whatever lies beneath and centers a LoadingPanel on
 * it; showPane and hidePane tie the panel's message timer to the overlay's visibility.
 */
package com.peldevik.client.gui.components.glasspane;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConnectionLostGlassPane extends JPanel implements MouseListener {
    private LoadingPanel itsLoadingPanel;
    private IResources itsResources;

    public void paintComponent(Graphics g) {
        // Alpha 128 of 255 lets the underlying UI show through at about half strength; the panel
        // is non-opaque, so this fill is its only background.
        g.setColor(new Color(95, 95, 95, 128));
        g.fillRect(0, 0, getWidth(), getHeight());
    }

    public ConnectionLostGlassPane(IResources aResources, NewLabelFactory aLabelFactory) {
        itsResources = aResources;
        setLayout(new MigLayout("insets 0, gap 0, align center", "[fill]", "[fill]"));
        setOpaque(false);
        itsLoadingPanel = new LoadingPanel(itsResources, aLabelFactory, true);
        add(itsLoadingPanel);
        // The empty handlers still make this pane the target of mouse events, so clicks stop here
        // instead of reaching the components below.
        addMouseListener(this);

    }

    public void showPane() {
        itsLoadingPanel.startTimer();
        this.setVisible(true);
    }

    public void hidePane() {
        itsLoadingPanel.stopTimer();
        this.setVisible(false);
    }

    public void mouseClicked(MouseEvent e) {}
    public void mouseEntered(MouseEvent e) {}
    public void mouseExited(MouseEvent e) {}
    public void mousePressed(MouseEvent e) {}
    public void mouseReleased(MouseEvent e) {}
}
