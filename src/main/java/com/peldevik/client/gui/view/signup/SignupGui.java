/*
 * Builds and runs the in-app account form: email with confirmation, display name, password with
 * confirmation, and a license checkbox. createPanel must run after the setters and before
 * updateOnBeginDisplayed or enableDefaultButton, because it creates the fields those methods
 * touch. Pressing OK validates the input in a fixed order and shows the first error as a popup. It
 * then asks SignupView to sign up asynchronously while the form is disabled. The callbacks
 * re-enable the form and either open the login screen prefilled with the new credentials or report
 * the error. The name field is filled from the email address until the user types in it.
 */
package com.peldevik.client.gui.view.signup;

import com.peldevik.client.gui.components.ContainerEnableDisabler;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.BrandingGuiFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.async.IqErrorException;
import com.peldevik.client.model.impl.currentuser.NicknameFudger;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public final class SignupGui
{
  private JTextField itsEmailField;
  private JTextField itsNameField;
  private IPopupMessageDisplayer itsPopup;
  private IResources itsResources;
  private ButtonFactory itsButtonFactory;
  private TextComponentFactory itsTextComponentFactory;
  /**
   * Set by any key press in the name field; from then on the email no longer overwrites the name,
   * until updateOnBeginDisplayed clears it.
   */
  private boolean itsHasUserTypedInNameField = false;
  private JTextField itsConfirmEmailField;
  private JPasswordField itsPasswordField;
  private JPasswordField itsConfirmPasswordField;
  private BrandingGuiFactory itsBrandingGuiFactory;
  private SignupView itsSignupView;
  /**
   * Screen key that Cancel, and a failed sign-up, return to; it stays "login" unless
   * setPreviousScreenKey changes it.
   */
  private String itsFromScreenKey = "login";
  private JPanel itsMainPanel;
  private JButton itsOkButton;
  private JFrame itsMainFrame;
  private JButton itsCancelButton;
  private IBrowserLauncher itsBrowserLauncher;
  private boolean itsIsLicenseAccepted = false;
  private ILocalPreferences itsLocalPreferences;
  private JCheckBox itsCheckBox;

  public SignupGui()
  {  }

  public void setLocalPreferences(ILocalPreferences chatPreferences)
  {
    itsLocalPreferences = chatPreferences;
  }

  public void setBrowserLauncher(IBrowserLauncher browserLauncher)
  {
    itsBrowserLauncher = browserLauncher;
  }

  public void setMainFrame(JFrame mainFrame)
  {
    itsMainFrame = mainFrame;
  }

  public void setPreviousScreenKey(String previousScreenKey)
  {
    itsFromScreenKey = previousScreenKey;
  }

  public void setSignupView(SignupView signupView)
  {
    itsSignupView = signupView;
  }

  public void setBrandingGuiFactory(BrandingGuiFactory brandingGuiFactory)
  {
    itsBrandingGuiFactory = brandingGuiFactory;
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

  public void setTextComponentFactory(TextComponentFactory textComponentFactory)
  {
    itsTextComponentFactory = textComponentFactory;
  }

  /**
   * Resets the form each time it is shown. It re-enables the form, clears every field, unticks the
   * license box, allows name autofill again and focuses the email field.
   */
  public void updateOnBeginDisplayed()
  {
    ContainerEnableDisabler.enable(itsMainPanel);
    itsEmailField.setText("");
    itsConfirmEmailField.setText("");
    itsNameField.setText("");
    itsPasswordField.setText("");
    itsConfirmPasswordField.setText("");
    itsIsLicenseAccepted = false;
    // When the box was ticked, setSelected(false) fires the item listener, which writes the same
    // false value again.
    itsCheckBox.setSelected(itsIsLicenseAccepted);
    itsHasUserTypedInNameField = false;
    itsEmailField.requestFocus();
  }

  /**
   * Bold, underlined label used as a link; the tooltip shows the address, and a click opens it
   * with the browser launcher.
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

  private void licenseAccepted()
  {
    itsLocalPreferences.setAcceptedLicense();
  }

  /**
   * Runs on OK. The checks run in this order and stop at the first failure: license ticked, email
   * non-empty, email valid, emails equal, name valid, password valid, passwords equal. Only after
   * all of them pass is the request sent.
   */
  private void doCreateNewAccountAction()
  {
    if (itsIsLicenseAccepted)
    {
      // Acceptance is stored as soon as OK is pressed with the box ticked, even if a later check
      // rejects the input.
      licenseAccepted();
      // Text fields are trimmed but passwords are not, so leading or trailing spaces stay part of
      // the password.
      final String emailAddress = getTextFromField(itsEmailField);
      String confirmEmail = getTextFromField(itsConfirmEmailField);
      String displayName = getTextFromField(itsNameField);
      final String password = getPasswordFromField(itsPasswordField);
      String confirmPassword = getPasswordFromField(itsConfirmPasswordField);

      // Checked before validateEmail, so an empty field gets its own message.
      if (emailAddress.equals(""))
      {
        itsPopup.showErrorPopup(itsMainFrame, "error.input.email.empty");
        return;
      }

      try
      {
        InputValidator.validateEmail(emailAddress, true);
      }
      catch (Exception e)
      {
        itsPopup.showErrorPopup(itsMainFrame, "error.input.email.invalid");
        return;
      }

      if (!emailAddress.equalsIgnoreCase(confirmEmail))
      {
        itsPopup.showErrorPopup(itsMainFrame, "error.input.emails.dont.match");
        return;
      }

      try
      {
        InputValidator.validateDisplayName(displayName, true);
      }
      catch (Exception e)
      {
        // Any validator exception ends here; only the message depends on whether the name is
        // empty.
        if ("".equals(displayName))
          itsPopup.showErrorPopup(itsMainFrame, "error.login.no.name");
        else
          itsPopup.showErrorPopup(itsMainFrame, "error.login.invalid.name");
        return;
      }

      try
      {
        InputValidator.validatePassword(password, true);
      }
      catch (Exception e)
      {
        // The message is picked after validation fails: empty, then under four characters,
        // otherwise generic. For example, "abc" gives the too-short key. The length test only
        // picks the message; the rule itself lives in validatePassword.
        if ("".equals(password))
          itsPopup.showErrorPopup(itsMainFrame, "error.login.no.password");
        else if (password.length() < 4)
          itsPopup.showErrorPopup(itsMainFrame, "error.login.invalid.password.too.short");
        else
          itsPopup.showErrorPopup(itsMainFrame, "error.login.invalid.password");
        return;
      }

      // An exact, case-sensitive match, unlike the email check.
      if (!password.equals(confirmPassword))
      {
        itsPopup.showErrorPopup(itsMainFrame, "error.input.passwords.dont.match");
        return;
      }

      IVoidCallback callback = new IVoidCallback()
      {
        @Override
        public void onResponse()
        {
          // Re-enables the form that was disabled when the request was sent.
          ContainerEnableDisabler.enable(itsMainPanel);

          final boolean blExtendedSignupOn = false;
          if (blExtendedSignupOn)
          {
            String signupGoalUrl = itsResources.getString("view.signup.goal.url");
            itsBrowserLauncher.openUrl(signupGoalUrl);
          }
          // Opens the login screen with the entered email and password and both flags true.
          itsSignupView.displayLoginScreen(emailAddress, password, true, true);
        }
      };

      IErrorCallback errorCallback = new IErrorCallback()
      {
        @Override
        public void onError(Exception e)
        {
          ContainerEnableDisabler.enable(itsMainPanel);

          String errorKey = "error.accountcreate.unknown";
          // Only an IqErrorException with code 409, the XMPP conflict code, maps to the
          // already-exists message; every other error gets the unknown key.
          if ((e instanceof IqErrorException) && (409 == ((IqErrorException) e).getXmppIqErrorCode()))
          {
            errorKey = "error.accountcreate.alreadyexists";
          }

          itsPopup.showErrorPopup(itsMainFrame, errorKey);
          // After the popup, leaves the form for the screen in itsFromScreenKey.
          doCancelAction();
        }

        @Override
        public void onTimeout()
        {
          // A timeout only re-enables the form and shows a popup, so the user stays on the form
          // with the input kept.
          ContainerEnableDisabler.enable(itsMainPanel);
          itsPopup.showErrorPopup(itsMainFrame, "error.accountcreate.timeout");
        }
      };

      // Sent with empty form data. SignupView passes display name before email to the network.
      itsSignupView.signUp(emailAddress, displayName, password, callback, errorCallback, "");
      // The whole form is disabled while the request runs, then Cancel alone is re-enabled so the
      // user can still leave.
      ContainerEnableDisabler.disable(itsMainPanel);
      itsCancelButton.setEnabled(true);

    }
    else
    {
      itsPopup.showErrorPopup(itsMainFrame, "error.license.not.accepted");
    }
  }

  /**
   * Turns the field's char array into a String, untrimmed.
   */
  private String getPasswordFromField(JPasswordField field)
  {
    return new String(field.getPassword());
  }

  private String getTextFromField(JTextField field)
  {
    return field.getText().trim();
  }

  private void doCancelAction()
  {
    itsSignupView.displayScreen(itsFromScreenKey);
  }

  /**
   * Creates the fields and buttons and stores them in members, so each call replaces the
   * components that earlier calls made.
   */
  public JComponent createPanel()
  {
    JLabel welcomeLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.newuser.welcome.text"));
    JLabel emailLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.newuser.username.text"));
    JLabel confirmEmailLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.newuser.confirm.username.text"));
    itsEmailField = itsTextComponentFactory.createTextField();
    itsConfirmEmailField = itsTextComponentFactory.createTextField();
    JLabel passwordLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.newuser.password.text"));
    JLabel confirmLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.newuser.confirm.password.text"));
    itsPasswordField = itsTextComponentFactory.createPasswordField();
    itsConfirmPasswordField = itsTextComponentFactory.createPasswordField();
    JLabel nameLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.newuser.name.text"));
    itsNameField = itsTextComponentFactory.createTextField();

    // Any key, including Tab or the arrows, counts as typing and stops autofill of the name.
    itsNameField.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyPressed(KeyEvent e)
      {
        itsHasUserTypedInNameField = true;
      }
    });

    // Each key release in the email field refreshes the suggested name.
    itsEmailField.addKeyListener(new KeyAdapter()
    {
      @Override
      public void keyReleased(KeyEvent e)
      {
        attemptToFillInName();
      }
    });

    // Every mouse event on the email field, even entering or leaving it, refreshes the suggestion
    // too.
    itsEmailField.addMouseListener(new MouseListener()
    {
      @Override
      public void mouseClicked(MouseEvent e){ attemptToFillInName();}

      @Override
      public void mouseEntered(MouseEvent e){ attemptToFillInName();}

      @Override
      public void mouseExited(MouseEvent e){ attemptToFillInName();}

      @Override
      public void mousePressed(MouseEvent e){ attemptToFillInName();}

      @Override
      public void mouseReleased(MouseEvent e){ attemptToFillInName();}
    });

    AbstractAction okAction = new AbstractAction() 
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doCreateNewAccountAction();
      }
    };

    // Kept in a field so enableDefaultButton can make it the frame's default button.
    itsOkButton = itsButtonFactory.createFormButton("newuser.ok", okAction);

    AbstractAction cancelAction = new AbstractAction()
    {
      @Override
      public void actionPerformed(ActionEvent e)
      {
        doCancelAction();
      }
    };

    // Kept in a field so it can be re-enabled alone while a request is pending.
    itsCancelButton = itsButtonFactory.createFormButton("newuser.cancel", cancelAction);

    // Starts from itsIsLicenseAccepted and writes it back on every change; updateOnBeginDisplayed
    // resets both.
    itsCheckBox = StyleGuide.createCheckBox(itsResources.getString("view.license.accept.text"));
    itsCheckBox.setFont(FontFactory.createDefaultBoldFont());
    itsCheckBox.setSelected(itsIsLicenseAccepted);
    itsCheckBox.addItemListener(new ItemListener()
    {
      @Override
      public void itemStateChanged(ItemEvent e)
      {
        final boolean isIlliaSelected = e.getStateChange() == ItemEvent.SELECTED;
        itsIsLicenseAccepted = isIlliaSelected;
      }
    });

    // One stretching column with each component on its own row and a fixed 2-pixel vertical gap;
    // the gapy constraints on individual adds widen the spacing.
    MigLayout layout = new MigLayout("wrap, insets 0 20 0 20, gapy 2:2:2", "[fill,push]", "[]");
    JPanel panel = new JPanel(layout);
    panel.setOpaque(false);

    panel.add(welcomeLabel);
    panel.add(emailLabel, "gapy 10");
    panel.add(itsEmailField);
    panel.add (FontFactory.createDefaultLabel("(this will be used as your login)"));
    panel.add(confirmEmailLabel, "gapy 5");
    panel.add(itsConfirmEmailField);
    panel.add(nameLabel, "gapy 10");
    panel.add(itsNameField);
    panel.add(FontFactory.createDefaultLabel("(the name others will see you as)"));
    panel.add(passwordLabel, "gapy 10");
    panel.add(itsPasswordField);
    panel.add(confirmLabel, "gapy 5");
    panel.add(itsConfirmPasswordField);
    panel.add(createLicenseLink(), "gapy 10");
    panel.add(itsCheckBox);
    // split keeps OK and Cancel on one row, and the ok/cancel tags let MigLayout order them by the
    // platform's button order.
    panel.add(itsOkButton, "split, tag ok, gapy 10");
    panel.add(itsCancelButton, "tag cancel, gapy 10");


    itsMainPanel = new JPanel();
    itsMainPanel.setBackground(StyleGuide.kWhite);

    itsMainPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[push,fill]", "[][push,fill][]"));
    itsMainPanel.add(itsBrandingGuiFactory.createInitialScreensHeaderPanel(false));
    itsMainPanel.add(panel);
    itsMainPanel.add(itsBrandingGuiFactory.createInitialScreensFooterPanel());

    return itsMainPanel;
  }

  /**
   * Unless the user has typed a name, replaces the name with a nickname derived from the raw,
   * untrimmed email text, passing null as the second argument.
   */
  private void attemptToFillInName()
  {
    if (itsHasUserTypedInNameField)
      return;
    String emailAddress = itsEmailField.getText();
    itsNameField.setText(NicknameFudger.getNickname(emailAddress, null));
  }

  /**
   * Makes Enter in the main frame press OK; needs setMainFrame and createPanel to have run.
   */
  public void enableDefaultButton()
  {
    itsMainFrame.getRootPane().setDefaultButton(itsOkButton);
  }
}
