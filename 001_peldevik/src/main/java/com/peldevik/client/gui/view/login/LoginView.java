package com.peldevik.client.gui.view.login;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.IConnectionListener;

/**
 * Passes calls between LoginGui and Gui unchanged in both directions. setGui must be called before
 * any other method here.
 */
public class LoginView implements IConnectionListener {

	private Gui itsGui;

	public void setGui(Gui theGui) {
		itsGui = theGui;
	}

	// Send out to Gui
	public void connectedAndLoggedIn() {
		itsGui.connectedAndLoggedIn();
	}

	// Send out to Gui
	public void connectionFailed() {
		itsGui.connectionFailed();
	}
	
	// Handle from GUI
	public void onLogin() {
		itsGui.loginUsingDetailsFromGui();
	}
	
	// Handle from GUI
	public void onDisplaySignupScreen() {
		itsGui.displaySignupScreenFrom("login");
	}
	
	// Handle from GUI
	public void displayForgottenPasswordScreen(String postbackEmail) {
		itsGui.displayForgottenPasswordScreen(postbackEmail);
	}
	
	// Send out to Gui
	public void forciblyLoggedOut() {
		itsGui.forciblyLoggedOut();
	}

	// Send out to Gui
	public void loginFailed(int theHttpCode) {
		itsGui.loginFailed(theHttpCode);
	}
}
