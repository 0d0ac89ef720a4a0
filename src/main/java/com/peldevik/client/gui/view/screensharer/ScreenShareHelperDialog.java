/*
 * Shows a borderless, non-modal helper dialog with a platform-specific screenshot, a heading, a
 * description, and a checkbox controlling whether this helper is shown again. The platform and the
 * local preferences are injected through setters. The platform must be set before the panel is
 * built, since createDialogSpecificPanel reads its border, screenshot and text names. Preferences
 * must be set before the checkbox is toggled. The base footer is disabled, so the dialog's own OK
 * button closes it through onOk.
 */
package com.peldevik.client.gui.view.screensharer;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.prefs.ILocalPreferences;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class ScreenShareHelperDialog extends PeldevikBaseDialog {

	private IPlatform itsPlatform;
	private ILocalPreferences itsLocalPreferences;
	
	public ScreenShareHelperDialog() {
		super("dialog.screen.share.helper.title", kNoButton, kNoButton);		
		itsSize = GuiDimensionConstants.kScreenShareHelperDialogSize;
		setIsFooterEnabled(false);
	}

	public void setPlatform(IPlatform platform){
		itsPlatform = platform;
	}

	public void setLocalPreferences(ILocalPreferences localPreferences){
		itsLocalPreferences = localPreferences;
	}
	
	@Override
	protected JPanel createDialogSpecificPanel() {
		itsDialog.setUndecorated(true);
		itsDialog.setModal(false);
		
		// Two columns 25 pixels apart: the screenshot spans every row of the first column, while
		// the title, the description and the checkbox-with-button row stack in the second.
		MigLayout migLayout = new MigLayout("inset 25", "[]25px![]", "[][][]");

	    JPanel helperPanel = new JPanel(migLayout);

		helperPanel.setBorder(itsPlatform.getUndecoratedDialogBorder());

	    JLabel title = itsLabelFactory.createLargeHeaderTwoLabel("dialog.screen.share.helper.title");

	    JLabel screenCap = NewLabelFactory.createDefaultLabel();
	    screenCap.setIcon(itsResources.getIcon(itsPlatform.getScreenShareHelperScreenShotName()));
	    
	    JTextArea textDescription = itsLabelFactory.createDefaultMultilineLabel(itsPlatform.getScreenShareHelperBlurbName());
	    textDescription.setFont(textDescription.getFont().deriveFont(18f));
	    	    
	    // Starts checked, and the listener fires only on later changes, so the preference is
	    // untouched unless the user toggles the box.
	    JCheckBox showAgain = new JCheckBox(itsResources.getString("initial.helper.show.helper"), true);
	    showAgain.addItemListener(new ShowAgainCheckBoxListener());
	    showAgain.setVerticalAlignment(SwingConstants.BOTTOM);
	    
	    JButton ok = itsButtonFactory.createDialogButton("dialog.screen.share.helper.ok", new AbstractAction () {

			public void actionPerformed(ActionEvent event) {
				onOk();
			}
	    	
	    });
	    
	    helperPanel.add(screenCap, "spany");
	    helperPanel.add(title, "wrap");
	    helperPanel.add(textDescription, "gapy 40, grow, pushy, wrap");
	    helperPanel.add(showAgain, "split, growx");
	    helperPanel.add(ok, "width 70");

	    return helperPanel;
	}

	public class ShowAgainCheckBoxListener implements ItemListener {

		public void itemStateChanged(ItemEvent e) {
		    // Writes true when the box becomes checked and false when it is unchecked, on every
		    // toggle.
		    itsLocalPreferences.setIsToShowScreenShareHelperInformation(e.getStateChange() == ItemEvent.SELECTED);
		}
	    
	}

}
