/*
 * Builds and drives a Swing login form. createPanel lays out the username and password fields,
 * sign-up and forgotten-password links, a remember-me checkbox, an OK button and a hidden loading
 * panel, then fills the fields from local preferences and after that from system properties.
 * Submitting the form validates the input; if it passes, the form is disabled and control passes
 * to the login view. The caller then reports back through loginFailed, which re-enables the form
 * and shows an error, or through saveDetailsAfterSuccessfulLogin, which re-enables it and stores
 * or clears the credentials. All collaborators come in through setters and must be set before
 * createPanel runs.
 */
package com.peldevik.client.gui.view.login;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.glasspane.LoadingPanel;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.BrandingGuiFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseEvent;
import java.net.HttpURLConnection;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import net.miginfocom.swing.MigLayout;

@SuppressWarnings("serial")
public final class LoginGui {

	private JFrame itsFrame;

	private ILocalPreferences itsLocalPreferences;

	private IPopupMessageDisplayer itsPopup;

	private IResources itsResources;

	private ButtonFactory itsButtonFactory;

	private TextComponentFactory itsTextComponentFactory;

	private JPasswordField itsPasswordField;

	private JTextComponent itsUserameField;

	private JButton itsOkButton;

	private JCheckBox itsIsStoringLoginDetailsCheckBox;

	private JLabel itsForgottenPasswordLink;

	private JLabel itsSignupLink;

	/**
	 * Mirrors the remember-me checkbox through its item listener; it starts true to match the
	 * checkbox, which createRememberMeCheckbox selects.
	 */
	private boolean itsIsToRememberLoginDetails = true;

	private boolean itsIsAutomaticLogin = false;

	private String itsUsername;

	private String itsPassword;

	/**
	 * Loaded in readStoredLoginDetails; while true, tryAndLoginAutomatically does nothing, so a
	 * deliberate logout is not followed by an immediate automatic login.
	 */
	private boolean itsIsJustLoggedOut = false;

	private JPanel itsLoadingPanel;

	private BrandingGuiFactory itsBrandingGuiFactory;

	private LoginView itsLoginView;

	private IBrowserLauncher itsBrowserLauncher;

	public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher) {
		itsBrowserLauncher = theBrowserLauncher;
	}

	public void setLoginView(LoginView theLoginView) {
		itsLoginView = theLoginView;
	}

	public void setHeaderGuiFactory(BrandingGuiFactory theBrandingGuiFactory) {
		itsBrandingGuiFactory = theBrandingGuiFactory;
	}

	public void setMainFrame(JFrame theFrame) {
		itsFrame = theFrame;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}

	public void setPopup(IPopupMessageDisplayer thePopup) {
		itsPopup = thePopup;
	}

	public void setLocalPreferences(ILocalPreferences theLocalPreferences) {
		itsLocalPreferences = theLocalPreferences;
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	public void setTextComponentFactory(TextComponentFactory theTextComponentFactory) {
		itsTextComponentFactory = theTextComponentFactory;
	}

	/**
	 * The components must exist before readStoredLoginDetails and
	 * overwriteLoginDetailsFromCommandLine run, because both write into the fields and the second
	 * also unticks the checkbox; the command-line step runs last so system properties win over
	 * stored values.
	 */
	public JPanel createPanel() {
		JLabel usernameLabel = FontFactory.createDefaultLabel(itsResources.getString("dialog.login.username.label"));
		itsUserameField = itsTextComponentFactory.createTextField();
		itsSignupLink = createSignupLink();

		JLabel passwordLabel = createPasswordField();
		itsForgottenPasswordLink = createForgottonPasswordLink();
		// Stays hidden except while setAllElementsEnabled(false) is in effect, that is, between a
		// submitted login and its reported outcome.
		itsLoadingPanel = new LoadingPanel(itsResources, true);
		itsLoadingPanel.setVisible(false);
		itsIsStoringLoginDetailsCheckBox = createRememberMeCheckbox();

		itsOkButton = itsButtonFactory.createFormButton("login", new OkAction());

		JPanel formPanel = new JPanel();
		formPanel.setLayout(new MigLayout("wrap, insets 0 20 0 20, gapy 2:2:2", "[fill,push]", ""));
		formPanel.setOpaque(true);
		formPanel.setBackground(StyleGuide.kWhite);
		formPanel.add(usernameLabel);
		formPanel.add(itsUserameField);
		formPanel.add(itsSignupLink);
		formPanel.add(passwordLabel, "gapy 30");
		formPanel.add(itsPasswordField);
		formPanel.add(itsForgottenPasswordLink);
		formPanel.add(itsIsStoringLoginDetailsCheckBox, "gapy 30");
		formPanel.add(itsOkButton);
		formPanel.add(itsLoadingPanel, "gapy 20");

		readStoredLoginDetails();
		overwriteLoginDetailsFromCommandLine();

		JPanel mainPanel = new JPanel();
		// Three rows hold the header, the form and the footer, and the middle row pushes to take
		// the spare height.
		mainPanel.setLayout(new MigLayout("insets 0, gap 0, wrap", "[]", "[][push,fill][]"));
		mainPanel.setOpaque(true);
		mainPanel.setBackground(StyleGuide.kWhite);
		mainPanel.add(itsBrandingGuiFactory.createInitialScreensHeaderPanel(true));
		mainPanel.add(formPanel);
		mainPanel.add(itsBrandingGuiFactory.createInitialScreensFooterPanel());

		return mainPanel;
	}

	/**
	 * Returns the label and sets itsPasswordField as a side effect; selecting all on focus lets
	 * the user replace a filled-in password by typing over it.
	 */
	private JLabel createPasswordField() {
		JLabel label = FontFactory.createDefaultLabel(itsResources.getString("dialog.login.password.label"));
		itsPasswordField = itsTextComponentFactory.createPasswordField();

		itsPasswordField.addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent theFocusEvent) {
				itsPasswordField.selectAll();
			}
		});
		return label;
	}

	private JLabel createSignupLink() {
		final String linkText = itsResources.getString("dialog.login.request.username.link");
		final JLabel link = FontFactory.createDefaultLabel("<html><u><b>" + linkText + "</b></u></html>");

		link.addMouseListener(new HyperLinkMouseAdapter() {
			public void mouseClicked(MouseEvent theEvent) {
				// Only the resource value "1" opens the sign-up URL in a browser and shows a popup
				// anchored to the link; any other value switches to the in-app sign-up screen
				// through the login view.
				if (itsResources.getString("sign.up.behaviour.issignupbylink").equals("1")) {
					// open external page
					String url = itsResources.getString("sign.up.link");
					itsBrowserLauncher.openUrl(url);
					itsPopup.showPopup(link, "dialog.login.popup.signup.via.url.link");
				} else {
					itsLoginView.onDisplaySignupScreen();
				}
			}
		});

		return link;
	}

	private JLabel createForgottonPasswordLink() {
		String linkText = itsResources.getString("dialog.login.forgotten.password.link");
		JLabel label = FontFactory.createDefaultLabel("<html><u>" + linkText + "</u></html>");

		label.addMouseListener(new HyperLinkMouseAdapter() {
			public void mouseClicked(MouseEvent arg0) {
				// Passes the field's current, untrimmed text so the forgotten-password screen can
				// start from what the user typed.
				itsLoginView.displayForgottenPasswordScreen(itsUserameField.getText());
			}
		});

		return label;
	}

	private JCheckBox createRememberMeCheckbox() {
		JCheckBox checkbox = StyleGuide.createCheckBox(itsResources.getString("dialog.login.remember.login.details"));
		checkbox.setSelected(true);

		checkbox.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent arg0) {
				// This also fires when the state is changed in code, so when
				// overwriteLoginDetailsFromCommandLine unticks the box, this flag becomes false.
				itsIsToRememberLoginDetails = (arg0.getStateChange() == ItemEvent.SELECTED);
			}
		});
		return checkbox;
	}

	/**
	 * Logs in automatically only when preferences enable it, the just-logged-out flag is clear,
	 * and both the cached username and password are non-empty. The login is queued on the event
	 * thread with invokeLater, so it runs after the current event finishes. Call this after
	 * createPanel, which loads these values.
	 */
	public void tryAndLoginAutomatically() {
		boolean autoLogin = !itsIsJustLoggedOut && itsIsAutomaticLogin && !itsUsername.equals("") && !itsPassword.equals("");

		if (autoLogin) {
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					doUserNameAction();
				}
			});
		}
	}

	private void readStoredLoginDetails() {
		itsUsername = itsLocalPreferences.getLoginUsername();
		itsPassword = itsLocalPreferences.getLoginPassword();
		itsIsAutomaticLogin = itsLocalPreferences.isAutomaticallyLoggedIn();
		itsIsJustLoggedOut = itsLocalPreferences.isJustLoggedOutSoDontAutomaticallyLogin();
		// The just-logged-out flag is cleared in preferences right after it is read, so it blocks
		// automatic login for this one start only.
		itsLocalPreferences.setIsJustLoggedOutSoDontAutomaticallyLogin(false);

		if (itsUsername != "") {
			itsUserameField.setText(itsUsername);
		}

		if (itsPassword != "") {
			itsPasswordField.setText(itsPassword);
		}
	}

	private void overwriteLoginDetailsFromCommandLine() {
		String username = System.getProperty("com.peldevik.login.name");
		String password = System.getProperty("com.peldevik.login.password");

		if (username != null) {
			itsUsername = username;
			itsUserameField.setText(username);
		}

		if (password != null) {
			itsPassword = password;
			itsPasswordField.setText(password);
		}

		// Credentials given as system properties are not remembered by default: either property
		// unticks the checkbox, and its listener then clears itsIsToRememberLoginDetails.
		if (username != null || password != null) {
			itsIsStoringLoginDetailsCheckBox.setSelected(false);
		}
	}

	/**
	 * Caches the trimmed username and the raw password, validates the username as an email and
	 * then the password, and on the first failure shows one error popup and returns with the form
	 * still enabled.
	 */
	private void doUserNameAction() {
		itsUsername = itsUserameField.getText().trim();
		itsPassword = new String(itsPasswordField.getPassword());

		try {
			InputValidator.validateEmail(itsUsername, true);
		} catch (Exception e) {
			// The exception itself is not inspected; the message is chosen by checking the input
			// again, so an empty username gets the no-username key and anything else gets the
			// invalid-email key.
			if (itsUsername.equals("")) {
				itsPopup.showErrorPopup(itsFrame, "error.login.no.username");
			} else {
				itsPopup.showErrorPopup(itsFrame, "error.login.invalid.email");
			}

			return;
		}

		try {
			InputValidator.validatePassword(itsPassword, true);
		} catch (Exception e) {
			if ("".equals(itsPassword)) {
				itsPopup.showErrorPopup(itsFrame, "error.login.no.password");
			} else {
				// For example, a three-character password that fails validation gets the too-short
				// message, while a six-character one that fails gets the generic invalid-password
				// message.
				if (itsPassword.length() < 4) {
					itsPopup.showErrorPopup(itsFrame, "error.login.invalid.password.too.short");
				} else {
					itsPopup.showErrorPopup(itsFrame, "error.login.invalid.password");
				}
			}

			return;
		}

		// Disabling the form before onLogin blocks a second submission; it stays disabled until
		// loginFailed or saveDetailsAfterSuccessfulLogin re-enables it.
		setAllElementsEnabled(false);

		itsLoginView.onLogin();
	}

	private void setAllElementsEnabled(boolean theIsEnabled) {
		Cursor cursor = theIsEnabled ? Cursor.getDefaultCursor() : Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
		itsFrame.setCursor(cursor);

		itsLoadingPanel.setVisible(!theIsEnabled);
		itsUserameField.setEnabled(theIsEnabled);
		itsPasswordField.setEnabled(theIsEnabled);
		itsIsStoringLoginDetailsCheckBox.setEnabled(theIsEnabled);
		itsOkButton.setEnabled(theIsEnabled);
		itsForgottenPasswordLink.setEnabled(theIsEnabled);
		itsSignupLink.setEnabled(theIsEnabled);
	}

	public void loginFailed(int theErrorCode) {
		String errorKey = null;

		// Maps the HTTP status to a message key: 403 means already logged in, 500 means an unknown
		// failure, and every other code, 401 included, gives the generic not-authorised message.
		switch (theErrorCode) {
		case HttpURLConnection.HTTP_FORBIDDEN:
			errorKey = "error.already.logged.in";
			break;

		case HttpURLConnection.HTTP_INTERNAL_ERROR:
			errorKey = "error.login.unknownfailure";
			break;

		default:
			errorKey = "error.not.authorised.login.failed";
			break;
		}

		// Re-enables the form before the popup so the user can retry once it is dismissed.
		setAllElementsEnabled(true);
		itsPopup.showErrorPopup(itsFrame, errorKey);
	}

	public void saveDetailsAfterSuccessfulLogin() {
		setAllElementsEnabled(true);

		itsLocalPreferences.setHasEverLoggedIn(true);
		// The remember flag is saved whatever its value, but the credentials are written only when
		// it is true.
		itsLocalPreferences.setToRememberLoginDetails(itsIsToRememberLoginDetails);

		if (itsIsToRememberLoginDetails) {
			itsLocalPreferences.setLoginUsername(itsUsername);
			itsLocalPreferences.setLoginPassword(itsPassword);
		} else {
			// When not remembering, stored credentials are cleared only if both match the ones
			// just used. For example, if user A is stored with password P1 and the login used A
			// with P2, the stored pair stays as it is.
			String oldUsername = itsLocalPreferences.getLoginUsername();
			String oldPassword = itsLocalPreferences.getLoginPassword();

			// Note this will remove saved login details even if they weren't
			// entered on the login screen.
			if (itsUsername.equals(oldUsername) && itsPassword.equals(oldPassword)) {
				itsLocalPreferences.setLoginUsername("");
				itsLocalPreferences.setLoginPassword("");
			}
		}
	}

	/**
	 * Fills both fields and the cached values. It then focuses the password field when the
	 * password is empty, so the user can type it, and the username field otherwise.
	 */
	public void updateFields(String theEmail, String thePassword) {
		itsUsername = theEmail;
		itsUserameField.setText(theEmail);

		updatePassword(thePassword);

		if ("".equals(thePassword)) {
			itsPasswordField.requestFocus();
		} else {
			itsUserameField.requestFocus();
		}
	}

	public void updatePassword(String thePassword) {
		itsPassword = thePassword;
		itsPasswordField.setText(thePassword);
	}

	/**
	 * Makes Enter in the frame press the OK button; createPanel must already have run so that
	 * itsOkButton exists.
	 */
	public void enableDefaultButton() {
		itsFrame.getRootPane().setDefaultButton(itsOkButton);
	}

	/**
	 * Returns the cached value from the last read, validation attempt or update, not the live
	 * contents of the field.
	 */
	public String getCurrentPassword() {
		return itsPassword;
	}

	public String getCurrentEmailAddress() {
		return itsUsername;
	}

	/**
	 * Bound to the OK button in createPanel, so a click, or Enter once enableDefaultButton has
	 * run, takes the same validation path as automatic login.
	 */
	private final class OkAction extends AbstractAction {
		public void actionPerformed(ActionEvent e) {
			doUserNameAction();
		}
	}

}
