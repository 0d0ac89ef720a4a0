/*
 * Builds the first screen shown before login, which offers login or sign-up and, in one mode
 * chosen by a resource value, a license link and an acceptance checkbox. Every dependency arrives
 * through a setter, and all of them must be set before createPanel runs. The checkbox writes
 * itsIsLicenseAccepted. The two button actions read that flag, record acceptance in local
 * preferences, and pass navigation to the view object, which switches screens. When the
 * sign-up-by-link flag is set, signing up opens a web page and then moves to the login screen
 * instead of showing the in-app sign-up form.
 */
package com.peldevik.client.gui.view.signup;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.BrandingGuiFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public final class LicenseAcceptanceLoginOrSignupGui
{
  private IResources itsResources;
  /**
   * Mirrors the checkbox and starts false, so in link mode both buttons refuse until the box is
   * ticked.
   */
  private boolean itsIsLicenseAccepted = false;
  private ButtonFactory itsButtonFactory;
  private IPopupMessageDisplayer itsPopup;
  private IBrowserLauncher itsBrowserLauncher;
  private BrandingGuiFactory itsBrandingGuiFactory;
  protected LicenseAcceptanceLoginOrSignupView itsLicenseAcceptanceLoginOrSignupView;
  private ILocalPreferences itsLocalPreferences;
  /**
   * Set from the resources on each createPanel call; it is true only when the value is exactly
   * "1", so "true" or " 1" leave it false.
   */
  private boolean itsIsSignupByLink;

  public LicenseAcceptanceLoginOrSignupGui()
  {  }

  public void setLocalPreferences(ILocalPreferences chatPreferences)
  {
    itsLocalPreferences = chatPreferences;
  }

  public void setLicenseAcceptanceLoginOrSignupView(LicenseAcceptanceLoginOrSignupView licenseAcceptanceLoginOrSignupView)
  {
    itsLicenseAcceptanceLoginOrSignupView = licenseAcceptanceLoginOrSignupView;
  }

  public void setHeaderGuiFactory(BrandingGuiFactory brandingGuiFactory)
  {
    itsBrandingGuiFactory = brandingGuiFactory;
  }

  public void setBrowserLauncher(IBrowserLauncher browserLauncher)
  {
    itsBrowserLauncher = browserLauncher;
  }

  public void setPopup(IPopupMessageDisplayer popup)
  {
    itsPopup = popup;
  }

  public void setResources(IResources resources)
  {
    itsResources = resources;
  }
  
  public void setButtonFactory(ButtonFactory buttonFactory)
  {
    itsButtonFactory = buttonFactory;
  }

  public JComponent createPanel()
  {
    // With wrap, each component added goes on its own row in a single column that stretches to the
    // panel width.
    final JPanel panel = new JPanel(new MigLayout("inset 0 20 0 20, gap 0, wrap", "[fill,push]", "[][][][][][]"));
    itsIsSignupByLink = itsResources.getString("sign.up.behaviour.issignupbylink").equals("1");

    AbstractAction signupAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // In link mode the license must be accepted here before the browser page opens; otherwise
        // the in-app sign-up screen is shown without any license check in this class.
        if (itsIsSignupByLink)
        {
          if  (! itsIsLicenseAccepted)
          {
            itsPopup.showErrorPopup(panel, "error.license.not.accepted");
            return;
          }
          // Acceptance is stored before the browser opens; the user is then sent to the login
          // screen to log in with the account made on that page.
          licenseAccepted();
          String sSignupUrl = itsResources.getString("sign.up.link");
          itsBrowserLauncher.openUrl(sSignupUrl);
          itsPopup.showPopup(panel, "dialog.login.popup.signup.via.url.link");
          itsLicenseAcceptanceLoginOrSignupView.displayLoginScreen();
        }
        else
          itsLicenseAcceptanceLoginOrSignupView.displaySignupScreen();
      }
    };

    JButton signupButton = itsButtonFactory.createFormButton("initial.signup",signupAction);
    signupButton.setForeground(StyleGuide.kRed);

    AbstractAction loginAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        // Outside link mode, login needs no ticked box, yet licenseAccepted still records
        // acceptance in preferences.
        if (  itsIsSignupByLink && ! itsIsLicenseAccepted)
        {
          itsPopup.showErrorPopup(panel, "error.license.not.accepted");
          return;
        }
        licenseAccepted();
        itsLicenseAcceptanceLoginOrSignupView.displayLoginScreen();
      }
    };

    JButton loginButton = itsButtonFactory.createFormButton("initial.login", loginAction);

    JLabel welcomeLabel = FontFactory.createBigHeadingLabel(itsResources.getString("view.license.welcome.message"));
    welcomeLabel.setForeground(StyleGuide.kRed);

    JLabel infoLabel = FontFactory.createDefaultLabel(itsResources.getString("view.license.initial.question"));

    final JCheckBox checkBox = StyleGuide.createCheckBox(itsResources.getString("view.license.accept.text"));
    checkBox.setFont(FontFactory.createDefaultBoldFont());
    // Starts from the field, so a second createPanel on the same instance shows the state left by
    // the first.
    checkBox.setSelected(itsIsLicenseAccepted);
    checkBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        // Only SELECTED counts as accepted; unticking sets the flag back to false.
        final boolean isIlliaSelected = e.getStateChange() == ItemEvent.SELECTED;
        itsIsLicenseAccepted = isIlliaSelected;
      }
    });

    panel.setOpaque(false);
    panel.add(welcomeLabel);

    panel.add(infoLabel,"gapy 30");
    panel.add(loginButton,"gapy 30");
    panel.add(signupButton,"gapy 15");



    // The link and checkbox appear only in link mode, the only mode whose actions check
    // acceptance.
    if (itsIsSignupByLink)
    {
      panel.add(createLicenseLink(),"gapy 15");
      panel.add(checkBox);

    }


    // The outer panel stacks branding header, form and footer; only the middle row has push,fill,
    // so it takes any extra height.
    JPanel itsMainPanel = new JPanel();
    itsMainPanel.setBackground(StyleGuide.kWhite);

    itsMainPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push,fill]", "[][push,fill][]"));
    itsMainPanel.add(itsBrandingGuiFactory.createInitialScreensHeaderPanel(true));
    itsMainPanel.add(panel);
    itsMainPanel.add(itsBrandingGuiFactory.createInitialScreensFooterPanel());

    return itsMainPanel;
  }

  /**
   * Empty: this screen sets no default button.
   */
  public void enableDefaultButton()
  {
  }

  /**
   * Builds a bold, underlined label that acts as a link. Its tooltip shows the address read from
   * resources, and a click opens that address with the browser launcher.
   */
  private JLabel createLicenseLink()
  {
    final String urlStringKey = "view.license.link.url";

    String linkText = itsResources.getString("view.license.link.text");
    final String url = itsResources.getString(urlStringKey);

    JLabel rv = FontFactory.createDefaultLabel("<html><u><b>" + linkText + "</b></u></html>");
    rv.setToolTipText(url);

    rv.addMouseListener(new HyperLinkMouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        itsBrowserLauncher.openUrl(url);
      }
    });

    return rv;
  }
  
  /**
   * Records acceptance in local preferences; every passing button press calls it, so it can run
   * many times.
   */
  private void licenseAccepted()
  {
    itsLocalPreferences.setAcceptedLicense();
  }
}
