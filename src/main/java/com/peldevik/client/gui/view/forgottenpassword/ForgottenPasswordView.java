/*
 * Forwards a reset request with its two callbacks to the application model, and returns to the
 * login screen through the Gui.
 */
package com.peldevik.client.gui.view.forgottenpassword;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;

public class ForgottenPasswordView
{
    public Gui itsGui;
    public IApplication itsApplication;

    public void setApplication(IApplication app)
    {
        itsApplication = app;
    }

    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void displayLoginScreen(String theUsername, String thePassword, boolean enableLoginButton)
    {
        // The fourth argument is always false here, so callers choose only the username, the
        // password and the login-button state.
        itsGui.displayLoginScreen(theUsername, thePassword, enableLoginButton, false);
    }

    public void requestPasswordResetFor(String emailAddr, IStringValueCallback callback, IErrorCallback errorCallback)
    {
        itsApplication.forgottenPassword(emailAddr, callback, errorCallback);
    }
}
