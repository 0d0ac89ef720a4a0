/*
 * Dialog that takes a new password twice and submits it to the current user's profile. onOk
 * validates the new password, compares it with the confirmation and calls changeMyPassword. Only
 * the success callback then updates the login GUI, stores the password when login details are
 * remembered, shows a success popup and finally runs the base class onOk. Validation or mismatch
 * problems show an error popup and do not reach the base onOk. The setters need to be called
 * before build and show, since onOk and the callback use those fields.
 */
package com.peldevik.client.gui.view.settings.pages.account;

import com.peldevik.client.gui.components.async.PopupCallbackFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.login.LoginGui;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.common.validators.InputValidator;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

public class ChangePasswordDialog extends PeldevikBaseDialog {
	private PopupCallbackFactory itsCallbackFactory;
	private ILocalPreferences itsPreferences;
	private IPopupMessageDisplayer itsPopupMessageDisplayer;
	private LoginGui itsLoginGui;

	private JPasswordField itsConfirmPass;
	private JPasswordField itsNewPass;

	/**
	 * Title, OK and cancel texts are resource keys; the size comes from a shared constant set
	 * after the base constructor.
	 */
	public ChangePasswordDialog() {
		super("dialog.change.password.title", "dialog.change.password.ok", "dialog.change.password.cancel");
		itsSize = GuiDimensionConstants.kPasswordChangeDialogSize;
	}

	public void setCallbackFactory(PopupCallbackFactory theCallbackFactory) {
		itsCallbackFactory = theCallbackFactory;
	}

	public void setLoginGui(LoginGui theLoginGui) {
		itsLoginGui = theLoginGui;
	}

	public void setPopupMessageDisplayer(IPopupMessageDisplayer thePopupMessageDisplayer) {
		itsPopupMessageDisplayer = thePopupMessageDisplayer;
	}

	public void setPreferences(ILocalPreferences thePreferences) {
		itsPreferences = thePreferences;
	}

	@Override
	protected JPanel createDialogSpecificPanel() {
		JPanel panel = new JPanel(LayoutConstants.getStandardLayout());

		JLabel title = itsLabelFactory.createHeaderLabel("dialog.change.password.title");

		JLabel label = itsLabelFactory.createHeaderTwoLabel("dialog.change.password.new");
		itsNewPass = new JPasswordField();

		JLabel confirmLabel = itsLabelFactory.createHeaderTwoLabel("dialog.change.password.confirm");
		itsConfirmPass = new JPasswordField();

		panel.add(title, "spanx, left");

		panel.add(label);
		panel.add(itsNewPass, "pushx, grow");

		panel.add(confirmLabel);
		panel.add(itsConfirmPass, "pushx, grow");

		return panel;
	}

	@Override
	protected void onOk() {
		final String password = TextComponentFactory.getPasswordAsString(itsNewPass);
		String confirmPassword = TextComponentFactory.getPasswordAsString(itsConfirmPass);

		// Any exception in this block lands in the catch, whether from the validators or thrown at
		// once by changeMyPassword. The catch chooses the message from the new password: "" gives
		// no.password, "abc" (3 characters) gives too.short, and anything longer gives the generic
		// invalid message. A valid password that differs from the confirmation gets the mismatch
		// popup instead.
		try {
			InputValidator.validatePassword(password, true);
			InputValidator.checkForIllegalCharacters(password);

			if (password.equals(confirmPassword)) {
				IVoidCallback callback = new IVoidCallback() {
					@Override
					public void onResponse() {
						onPasswordSuccesfullyChanged(password);
					}
				};

				itsApplication.getCurrentUser().getProfile().changeMyPassword(password,
						callback,
						itsCallbackFactory.create("dialog.change.password.failed", "dialog.change.password.timeout"));
			}
			else {
				fail("dialog.change.password.mismatch");
			}
		}
		catch (Exception theCause) {
			if ("".equals(password)) {
				fail("error.change.password.no.password");
			}
			else if (password.length() < 4) {
				fail("error.login.invalid.password.too.short");
			}
			else {
				fail("error.login.invalid.password");
			}
		}
	}

	/**
	 * Error popups are parented to the dialog.
	 */
	private void fail(String theHelpKey) {
		itsPopupMessageDisplayer.showErrorPopup(itsDialog, theHelpKey);
	}

	/**
	 * The login GUI always gets the new password; preferences store it only when login details are
	 * remembered, then the success popup shows before the base onOk runs.
	 */
	private void onPasswordSuccesfullyChanged(String thePassword) {
		itsLoginGui.updatePassword(thePassword);

		if (itsPreferences.isToRememberLoginDetails()) {
			itsPreferences.setLoginPassword(thePassword);
		}

		itsPopupMessageDisplayer.showPopup(itsDialog, "dialog.change.password.success");

		super.onOk();
	}

}
