/*
 * Builds the update-check screen, a gradient panel with a logo above a status area holding a wait
 * animation and a status line. createPanel reads the resources and label factory, so both setters
 * must come first. setMessage writes to the label that createPanel creates, so calling it before
 * createPanel throws a NullPointerException.
 */
package com.peldevik.client.gui.view.update;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class UpdateGui {

    private IResources itsResources;
    private JLabel itsStatusLabel;

    private NewLabelFactory itsLabelFactory;

    public void setResources(IResources itsResources) {
        this.itsResources = itsResources;
    }

    public void setLabelFactory(NewLabelFactory itsLabelFactory) {
        this.itsLabelFactory = itsLabelFactory;
    }

    public JPanel createPanel() {
        JPanel statusPanel = new JPanel();
        // This layout uses one filled column that wraps after each component, so the icon and
        // label stack vertically.
        statusPanel.setLayout(new MigLayout("wrap", "[fill]", "[][]"));
        statusPanel.setOpaque(false);

        JLabel waitPanelIcon = new JLabel();
        waitPanelIcon.setIcon(itsResources.getIcon("blue_bg_lnf/login-patience-is-a-virtue.gif"));
        waitPanelIcon.setHorizontalAlignment(JLabel.CENTER);
        statusPanel.add(waitPanelIcon);

        // The status label comes from the static factory method, not from the injected
        // itsLabelFactory. Its reference is kept so setMessage can change the text later.
        itsStatusLabel = NewLabelFactory.createHeaderTwoLabel();
        itsStatusLabel.setText(itsResources.getString("update.checking"));
        itsStatusLabel.setHorizontalAlignment(JLabel.CENTER);
        itsStatusLabel.setVerticalAlignment(JLabel.TOP);
        itsStatusLabel.setForeground(Color.WHITE);
        statusPanel.add(itsStatusLabel, "gapy 20,center");

        JLabel logoLabel = itsLabelFactory.createTransparentLogoLabel();
        JPanel panel = itsLabelFactory.createGradientBackgroundPanel();
        // The outer layout is one centred column with two growing rows, so the logo and the status
        // panel share the height.
        panel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[grow, center]", "[grow,fill][grow,fill]"));
        panel.add(logoLabel);
        panel.add(statusPanel);

        return panel;
    }

    /**
     * The argument is a resource key such as "update.checking", not display text. The string is
     * looked up on every call.
     */
    public void setMessage(String resourceKey) {
        itsStatusLabel.setText(itsResources.getString(resourceKey));
    }

}
