/*
 * Links the sign-up form to the application and the Gui: signUp hands the request to the user
 * network, and the display methods switch screens. setGui and setApplication must be called before
 * any other method.
 */
package com.peldevik.client.gui.view.signup;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;

public class SignupView
{
  private IApplication itsApplication;
  private Gui itsGui;

  public void setGui(Gui gui)
  {
    itsGui = gui;
  }

  public void setApplication(IApplication application)
  {
    itsApplication = application;
  }
  
  /**
   * Reorders the arguments, since the network call takes the display name before the email;
   * callbacks and form data pass through unchanged.
   */
  public void signUp(final String emailAddress, final String displayName, final String password, final IVoidCallback callback, final IErrorCallback errorCallback, final String xmppFormData)
  {
    itsApplication.getUserNetwork().signUp(displayName, emailAddress, password, callback, errorCallback, xmppFormData);
  }

  public void displayScreen(final String screenKey)
  {
    itsGui.displayScreen(screenKey);
  }

  public void displayLoginScreen(final String emailAddress, final String password, final boolean isSignupComplete, final boolean isFromSignup)
  {
    itsGui.displayLoginScreen(emailAddress,password, isSignupComplete, isFromSignup);
  }
}
