/*
 * Builds the what's new panel: a heading, release text chosen by Java version and a continue
 * button, inside a white outer panel. setResources and setButtonFactory must be called before
 * createPanel, which reads both.
 */
package com.peldevik.client.gui.view.whatsnew;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.PlatformInfo;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class WhatsNewGui {
	private IResources itsResources;
	private JButton itsAcceptButton;
	private ButtonFactory itsButtonFactory;
	
	public void setResources(IResources i) {
		itsResources = i;
	}
	
	public void setButtonFactory(ButtonFactory b) { 
		itsButtonFactory = b;
	}

	public JComponent createPanel() {
		JLabel whatsNewLabel = FontFactory.createDefaultLabel(itsResources.getString("new.features.dialog.whats.new"));
		AbstractAction acceptButtonAction = new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
			}
		};
		// The button is kept in a field, and each createPanel call replaces it.
		itsAcceptButton = itsButtonFactory.createFormButton("new.features.dialog.continue", acceptButtonAction);
		
		// gapy is vert gap, setting to 2 px
		MigLayout panelLayout = new MigLayout("wrap, insets 0 20 0 20, gapy 2:2:2", "[fill,push]", "[grow 40,align bottom][][grow 50,align top]");
		
		// The first row grows with its content aligned to the bottom and the third grows with its
		// content aligned to the top; when the optional text is present, those rows hold the
		// heading and the button, which centres the content vertically.
		JPanel whatList = new JPanel(panelLayout);
	    whatList.setOpaque(false);
	    whatList.add(whatsNewLabel);
	    
	    String javaVersionSpecificTextToDisplay = "";
	    
	    // On Java 1.4 a separate resource key supplies the text; otherwise the default key does.
	    if (PlatformInfo.isJava1_4()) {
	    	javaVersionSpecificTextToDisplay = itsResources.getString("new.features.dialog.whats.new.text.java.14");
	    	
	    } else {
	    	javaVersionSpecificTextToDisplay = itsResources.getString("new.features.dialog.whats.new.text");
	    }
	    
	    // A null or empty resource adds no label, so the button moves up into the second row.
	    if (javaVersionSpecificTextToDisplay != null && !"".equals(javaVersionSpecificTextToDisplay)) {
	    	whatList.add(FontFactory.createDefaultLabel(javaVersionSpecificTextToDisplay));
	    }
	    
	    // gapy is vert gap, setting 30 to start buttons under the what's new text
	    whatList.add(itsAcceptButton, "gapy 30, split, tag ok");

		JPanel panel = new JPanel();
		panel.setBackground(StyleGuide.kWhite);
		// No insets or gaps; the single cell pushes and fills, so whatList takes all the space.
		panel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push,fill]", "[push,fill]"));

		panel.add(whatList);

		return panel;
	}



}
