/*
 * Forwards navigation from the license screen to the Gui. Sign-up is tagged "licenseAcceptance",
 * and login opens with empty credentials and both flags false.
 */
package com.peldevik.client.gui.view.signup;

import com.peldevik.client.gui.Gui;

public class LicenseAcceptanceLoginOrSignupView
{
  private Gui itsGui;

  public void setGui(Gui gui)
  {
    itsGui = gui;
  }

  public void displaySignupScreen()
  {
    itsGui.displaySignupScreenFrom("licenseAcceptance");
  }

  public void displayLoginScreen()
  {
    itsGui.displayLoginScreen("", "",false,false);
  }
}
