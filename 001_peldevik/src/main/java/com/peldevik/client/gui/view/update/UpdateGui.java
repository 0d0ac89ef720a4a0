/*
 * Builds the screen shown while updates are checked: a grey rounded box holding an icon above a
 * status line, centred on a white outer panel. setResources must come before createPanel, and
 * createPanel before setMessage, because setMessage writes to the label that createPanel creates
 * and looks its text up through the same resources.
 */
package com.peldevik.client.gui.view.update;

import com.peldevik.client.gui.lookandfeel.CurvedBorderedPanel;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class UpdateGui {

    private IResources itsResources;

    /**
     * Stays null until createPanel runs.
     */
    private JLabel itsStatusLabel;

    public void setResources(IResources theResources) {
        itsResources = theResources;
    }

    public JPanel createPanel() {
		CurvedBorderedPanel containerPane = new CurvedBorderedPanel();
        containerPane.setOpaque(true);
        containerPane.setApplyClipping(true);
		containerPane.setBorderProperties(StyleGuide.kWebsiteGrey, 36, 0);
		containerPane.setBackground(StyleGuide.kWebsiteGrey);
		
        // One filling column with wrap, so the icon and the status label each take their own row.
        containerPane.setLayout(new MigLayout("wrap", "[fill]", "[][]"));
		
        JLabel label = new JLabel();
        label.setIcon(itsResources.getIcon("yuuguubroadcast200.gif"));
        label.setHorizontalAlignment(SwingConstants.CENTER);
        label.setVerticalAlignment(SwingConstants.BOTTOM);
        containerPane.add(label, "gap 10 10 10 0");

        itsStatusLabel = FontFactory.createDefaultLabel(itsResources.getString("update.checking"));
        itsStatusLabel.setHorizontalAlignment(SwingConstants.CENTER);
        itsStatusLabel.setVerticalAlignment(SwingConstants.TOP);
        itsStatusLabel.setBackground(StyleGuide.kWebsiteGrey);
        itsStatusLabel.setOpaque(true);
        containerPane.add(itsStatusLabel, "gap 10 10 0 10,center");
		
		JPanel outerContainerPanel = new JPanel();
		// The single growing, centred cell keeps the grey box in the middle of whatever space the
		// outer panel gets.
		outerContainerPanel.setLayout(new MigLayout("insets 0, gap 0", "[grow, center]", "[grow, center]"));
		outerContainerPanel.setOpaque(true);
		outerContainerPanel.setBackground(StyleGuide.kWhite);
		
		outerContainerPanel.add(containerPane, "alignx center, aligny center");
		
		return outerContainerPanel;
	}
	
	/**
	 * theString is a resource key such as update.downloading, not display text.
	 */
	public void setMessage(String theString) {
		itsStatusLabel.setText(itsResources.getString(theString));
	}

}
