/*
 * Supplies the tray and menu actions for showing the main window, quitting, preferences, about and
 * help. Each getter builds a new action on every call, forwards its click to the Gui or the
 * browser launcher, and passes it through ActionFactory with a key. The setters must be called
 * before any action runs, because the actions read those fields when clicked.
 */
package com.peldevik.client.platform;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ActionFactory;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.prefs.LocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;

public class PlatformDrivenActions {
	private IResources itsResources;
	private ActionFactory itsActionFactory;
	private Gui itsGui;
	private IBrowserLauncher itsBrowserLauncher;
	protected ILocalPreferences itsLocalPreferences;

	public void setLocalPreferences(LocalPreferences localPreferences) {
		itsLocalPreferences = localPreferences;
	}

	public void setResources(IResources resources) { itsResources = resources; }
	public void setActionFactory(ActionFactory actionFactory) { itsActionFactory = actionFactory; }
	public void setGui(Gui gui) { itsGui = gui; }
	public void setBrowserLauncher(IBrowserLauncher browserLauncher) { itsBrowserLauncher = browserLauncher; }

	public Action getShowPeldevikAction() {
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent event) {
				itsGui.showAll();
			}
		};
		
		// Passes the key "restore" with the action to ActionFactory, whose returned Action is what
		// callers receive.
		return itsActionFactory.addProperties("restore", action);
	}
	
	public Action getQuitAction() {
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				itsGui.quitAndTerminateVM(false);
			}
		};
		
		return itsActionFactory.addProperties("quit", action);
	}
	
	public Action getPreferencesAction() {
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				itsGui.viewPreferencesDialog(); // Show preferences
			}
		};
		
		return itsActionFactory.addProperties("prefs", action);
	}
		
	public Action getAboutAction() {
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				itsGui.viewAboutDialog(); // Show about
			}
		};

		return itsActionFactory.addProperties("about", action);
	}

	public Action getHelpAction() {
		AbstractAction action = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The help address is read from resources when the action is clicked, not when it
				// is built, so it follows the current resources.
				String url = itsResources.getString("help.url");
				itsBrowserLauncher.openUrl(url);
			}
		};

		return itsActionFactory.addProperties("help", action);
	}

}
