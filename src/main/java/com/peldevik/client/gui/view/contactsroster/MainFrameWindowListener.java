/*
 * Handles main-frame window events. Closing either hides the frame, when the platform minimises to
 * tray or dock, or quits the application. Activating a frame that was hidden tells the registered
 * state listeners it was reopened. setFrame, setGui and setPlatform must be called before
 * install(), which turns off the default close behaviour and registers this listener.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.platform.TerminateVmQuitCallback;
import com.peldevik.client.util.IListenerCaller;
import com.peldevik.client.util.Listeners;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MainFrameWindowListener extends WindowAdapter {

	private Gui itsGui;
	private IPlatform itsPlatform;
	private JFrame itsFrame;
	private Listeners<IMainFrameStateListener> itsStateListeners = new Listeners<IMainFrameStateListener>();
	/**
	 * Set when closing hides the frame instead of quitting, and cleared on the next activation.
	 */
	private boolean itsFrameHidden;

	
	public void setFrame(final JFrame aFrame) {
		itsFrame = aFrame;
	}

	
	public void setGui(final Gui aGui) {
		itsGui = aGui;
	}


	public void setPlatform(final IPlatform aPlatform) {
		itsPlatform = aPlatform;
	}


	public void install() {
		itsFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		itsFrame.addWindowListener(this);
	}


	public void addMainFrameStateListener(final IMainFrameStateListener aStateListener) {
		itsStateListeners.addListener(aStateListener);
	}

	
	@Override
	public void windowClosed(final WindowEvent aE) {
		itsGui.quitApplication(false, new TerminateVmQuitCallback());
	}

	
	@Override
	public void windowClosing(final WindowEvent aE) {
		if (itsPlatform.isMinimiseToTrayOrDock()) {
			if (itsPlatform.isEnhancedDockGuiSupported()) {
				itsPlatform.hideFrame(itsFrame);
			} else {
				itsFrame.setVisible(false);
			}
			itsFrameHidden = true;
		} else {
			itsGui.quitApplication(false, new TerminateVmQuitCallback());
		}
	}

	
	@Override
	public void windowActivated(final WindowEvent aE) {
		// Activation first brings back the contacts roster if it is not showing.
		if (!itsGui.isContactsRosterFrameVisible()) {
			itsGui.showAll();
		}
		// The flag is cleared before the listeners are notified, so each hide leads to at most one
		// mainFrameReopened call.
		if (itsFrameHidden) {
			itsFrameHidden = false;
			itsStateListeners.notify(new IListenerCaller<IMainFrameStateListener>() {
				@Override
				public void call(final IMainFrameStateListener aListener) {
					aListener.mainFrameReopened();
				}
			});
		}
	}
}
