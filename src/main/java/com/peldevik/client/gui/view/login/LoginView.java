/*
 * Passes login-screen requests and connection events through to Gui; setGui must be called before
 * any other method, because each one delegates to itsGui.
 */
package com.peldevik.client.gui.view.login;

import com.peldevik.client.gui.Gui;
import com.peldevik.common.model.IConnectionListener;

public class LoginView implements IConnectionListener{

    private Gui itsGui;
    
    public void setGui(Gui gui){
        itsGui = gui;
    }

    public void connectedAndLoggedIn() {
        itsGui.connectedAndLoggedIn();
    }

    public void connectionFailed() {
        itsGui.connectionFailed();
    }

    /**
     * Called by LoginGui once validation passes; Gui logs in with the details in the form.
     */
    public void onLogin() {
        itsGui.loginUsingDetailsFromGui();
    }
    
    public void displayForgottenPasswordScreen(String givenEmail){
        itsGui.displayForgottenPasswordScreen(givenEmail);
    }
    
    public void forciblyLoggedOut() {
        itsGui.forciblyLoggedOut();
    }

    @Override
    public void loginFailed(int code) {
        itsGui.loginFailed(code);
    }
}
