package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer;

import com.peldevik.client.gui.lnf.utils.PeldevikLookAndFeelConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;

/**
 * Label describing how far viewers lag behind the sharer, coloured as an alert when any viewer is
 * slow.
 */
public class ScreenSharingStatusMessage {
	
	private IResources itsResources;
	private JLabel itsLabel;
	
	private Color itsNormalColour;
	private Color itsAlertColour = PeldevikLookAndFeelConstants.kErrorLabelColour;

	
	public ScreenSharingStatusMessage() {
		itsLabel = NewLabelFactory.createDefaultLabel();
		// The label's initial foreground is kept so alert colouring can be undone.
		itsNormalColour = itsLabel.getForeground();
	}
	
	public void setResources(IResources aResources) {
		itsResources = aResources;
	}
	

	/**
	 * Update the Text and the colour; returns true when the status is a warning
	 */
	public boolean updateScreenShareStatus(IScreenSharePersonStatus aStatus, int aNumberOfSlowViewers) {
		// Slow viewers take priority over lag in seconds; only with no slow viewers is the delay
		// shown, e.g. 4500 ms becomes "4" seconds behind.
		boolean isWarningStatus = false;
		if (aNumberOfSlowViewers < 1) {
			// Integer division truncates, so 2999 ms counts as 2 seconds and reads as up to date.
			long behind = aStatus.getSlowestViewerBehindInMs() / 1000; // in seconds
			
			// 1. There aren't any feedback messages yet. Sending Screensharing Invites
			if (aStatus.getScreenShareStatus().hasNoFeedbackYet())
				changeText("toolbar.screensharer.sendinginvites");
			
			// 2. The slowest viewer is less than three seconds behind
			else if (behind < 3)
				changeText("toolbar.screensharer.viewers.uptodate");
			
			// 3. The slowest viewer is three or more seconds behind
			else {
				String msg = itsResources.formatString("toolbar.screensharer.viewer.secondsbehind", Long.toString(behind));
				itsLabel.setText(msg);
			}
		}
		
		// 4. A slow viewer is connected. 
		else if (aNumberOfSlowViewers == 1) { 
			changeText("toolbar.screensharer.viewers.slow.singular");
			itsLabel.setForeground(itsAlertColour);
			isWarningStatus = true;
		}
		
		// 5. More than 1 slow viewer is connected.
		else {
			String msg = itsResources.formatString("toolbar.screensharer.viewers.slow.plural", Long.toString(aNumberOfSlowViewers));
			itsLabel.setText(msg);
			itsLabel.setForeground(itsAlertColour);
			isWarningStatus = true;
		}
		
		// Also resets the colour to normal when no warning applies, undoing an earlier alert.
		changeColour(isWarningStatus);
		
		return isWarningStatus;
	}
	
	
	private void changeColour(boolean aIsAlert) {
		if (aIsAlert)
			itsLabel.setForeground(itsAlertColour);
		else
			itsLabel.setForeground(itsNormalColour);
	}
	
	
	/**
	 * Requires setResources to have been called, as it looks up the text key.
	 */
	public void reset() {
		changeText("toolbar.screensharer.sendinginvites");
		changeColour(false);
	}
	
	
	private void changeText(String aLabelKey) {
		itsLabel.setText(itsResources.getString(aLabelKey));
	}


	public Component getComponent() {
		return itsLabel;
	}

}
