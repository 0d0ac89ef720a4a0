/*
 * Shows a modal dialog to add, edit or delete one external account. showDialog builds the shared
 * protocol, username and password form, then adds the button for the chosen mode. Add validates
 * the form into itsAccount and registers it. Edit validates, deletes the registration, then
 * registers again through EditStep1Callback. Delete removes the registration unchanged. Buttons
 * stay disabled while a request is pending and are re-enabled on failure or timeout. On success a
 * popup is shown, the owner panel refreshes its list and the dialog closes.
 */
package com.peldevik.client.gui.view.settings;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.InvalidUsernameException;
import com.peldevik.client.util.resources.IResources;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class ExternalAccountDialog {

	/**
	 * Mode values for the constructor; any other value builds the add dialog.
	 */
	public static final int kModeAdd = 0;
	public static final int kModeDelete = 1;
	public static final int kModeEdit = 2;

	private static final int kDialogWidth = 260;
	private static final int kDialogHeight = 260;

	private AccountsPanel itsOwner;
	private IResources itsResources;
	private int itsMode;
	private IExternalAccountManager itsAccountManager;
	private List /*IExternalAccountType*/ itsAccountTypes;
	/**
	 * The account that validateForm writes into and that every request sends. ResultCallback reads
	 * its type, so it must be non-null in all modes.
	 */
	private IExternalAccount itsAccount;
	private IPopupMessageDisplayer itsPopupDisplayer;
	private TextComponentFactory itsTextComponentFactory;
	private JDialog itsDialog;
	private JPanel itsPanel;
	private JComboBox itsProtocolCombo;
	private JTextField itsUsernameField;
	private JPasswordField itsPasswordField;
	private JButton itsCancelButton;
	private JButton itsActionButton;
	private boolean itsDisplayInWizard;
	private JLabel itsUsernameLabel;

	public ExternalAccountDialog(AccountsPanel owner, IResources resources,
			IPopupMessageDisplayer popupDisplayer, int mode,
			IExternalAccountManager accountManager,
			List /*IExternalAccountType*/ accountTypes, IExternalAccount account,
			TextComponentFactory textComponentFactory,
			boolean displayInWizard) {

		itsOwner = owner;
		itsResources = resources;
		itsPopupDisplayer = popupDisplayer;
		itsMode = mode;
		itsAccountManager = accountManager;
		itsAccountTypes = accountTypes;
		itsAccount = account;
		itsTextComponentFactory = textComponentFactory;
		itsDisplayInWizard = displayInWizard;

	}

	/**
	 * Order matters: the common form must exist before the mode builder selects a protocol and
	 * adds the action button. updateUsernameLabel runs afterwards so it reflects the selected
	 * protocol. Because the dialog is modal, setVisible does not return until the dialog is
	 * disposed.
	 */
	public void showDialog() {

		buildCommonDialog();

		switch (itsMode) {
			case kModeAdd:
				buildAddDialog();
				break;
			case kModeDelete:
				buildDeleteDialog();
				break;
			case kModeEdit:
				buildEditDialog();
				break;
			default:
				buildAddDialog();
				break;
		}

		updateUsernameLabel();

		itsDialog.setVisible(true);

	}

	private void buildCommonDialog() {

		JDialog parent = itsOwner.getParentDialog();
		// Each mode builder replaces this title with its own, including the add builder used as
		// the default.
		itsDialog = new JDialog(parent, "CHANGEME");
		itsDialog.setModal(true);
		itsDialog.setSize(kDialogWidth, kDialogHeight);
		itsDialog.setResizable(false);

		Point location = parent.getLocation();
		Dimension size = parent.getSize();
		
		// Centres on the parent: a parent at x=100 with width 600 gives 100 + (600 - 260) / 2 =
		// 270. A parent narrower than 260 gives a negative offset.
		int newX = location.x + ((size.width - kDialogWidth) / 2);
		int newY = location.y + ((size.height - kDialogHeight) / 2);

		itsDialog.setLocation(newX, newY);

		List protocols = new ArrayList();
		AccountTypeBean accountTypeBean;
		for (int i = 0; i < itsAccountTypes.size(); i++) {
			IExternalAccountType type = (IExternalAccountType)itsAccountTypes.get(i);
			accountTypeBean = new AccountTypeBean(type);
			protocols.add(accountTypeBean);
		}
		// Sorted by the localized protocol names produced by AccountTypeBean.toString.
		Collections.sort(protocols);

		MigLayout layout = new MigLayout("wrap, insets 10", "[fill,push]", "");
		itsPanel = new JPanel(layout);
		
		if (itsDisplayInWizard) {
			itsPanel.setBackground(StyleGuide.kWhite);
		}

		JLabel protocolLabel = buildLabel(itsResources
				.getString("dialog.settings.edit.external.account.protocol"));
		itsUsernameLabel = buildLabel(itsResources
				.getString("dialog.settings.edit.external.account.username"));
		JLabel passwordLabel = buildLabel(itsResources
				.getString("dialog.settings.edit.external.account.password"));

		itsProtocolCombo = new JComboBox(protocols.toArray());
		itsProtocolCombo.setToolTipText(itsResources
				.getString("dialog.settings.edit.external.account.protocol.tooltip"));
		// Keeps the username example text in step with the chosen protocol, including selections
		// made programmatically in edit and delete modes.
		itsProtocolCombo.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				updateUsernameLabel();
			}
		});

		// In the wizard, the fields come from the factory with wizard styling. Otherwise plain
		// fields are created and only given a cut/paste menu.
		if (itsDisplayInWizard) {
			// Customise field
			itsProtocolCombo.setBackground(StyleGuide.kWhite);
			itsProtocolCombo.setOpaque(false);
			itsProtocolCombo.setFont(FontFactory.createDefaultFont());
			itsProtocolCombo.setForeground(StyleGuide.kDefaultFontColour);

			// Build text fields
			itsUsernameField = itsTextComponentFactory.createTextField();
			itsPasswordField = itsTextComponentFactory.createPasswordField();
		} else {
			itsUsernameField = new JTextField();
			itsTextComponentFactory.addCutPasteMenu(itsUsernameField);
			itsPasswordField = new JPasswordField();
			itsTextComponentFactory.addCutPasteMenu(itsPasswordField);
		}
		itsUsernameField
				.setToolTipText(itsResources
						.getString("dialog.settings.edit.external.account.username.tooltip"));
		itsPasswordField
				.setToolTipText(itsResources
						.getString("dialog.settings.edit.external.account.password.tooltip"));

		itsCancelButton = buildButton(new CancelAction(), itsResources
				.getString("dialog.settings.edit.external.account.cancel.tooltip"));

		itsPanel.add(protocolLabel);
		itsPanel.add(itsProtocolCombo);
		itsPanel.add(itsUsernameLabel);
		itsPanel.add(itsUsernameField);
		itsPanel.add(passwordLabel);
		itsPanel.add(itsPasswordField);
		// "split 2" shares this cell with the next component added, the mode's action button. The
		// cancel/ok tags let MigLayout arrange the two buttons by button role.
		itsPanel.add(itsCancelButton, "split 2, tag cancel");

		itsDialog.getContentPane().setLayout(new BorderLayout());
		itsDialog.getContentPane().add(itsPanel);

	}

	/**
	 * The example key is built from the type's string form, not from getName(). Selecting a
	 * protocol changes this label's text.
	 */
	private void updateUsernameLabel() {
		AccountTypeBean accountTypeBean = (AccountTypeBean) itsProtocolCombo.getSelectedItem();
		String example = itsResources
				.getString("federation.protocols." + accountTypeBean.getType() + ".username.example");
		String labelString = itsResources
				.formatString("dialog.settings.edit.external.account.username", example);
		itsUsernameLabel.setText(labelString);
	}

	private void buildAddDialog() {

		itsDialog.setTitle(itsResources
				.getString("dialog.settings.edit.external.account.title.add"));

		// The same action is attached to both fields, so pressing Enter in either one submits the
		// form.
		AddAccountAction action = new AddAccountAction();
		itsUsernameField.addActionListener(action);
		itsPasswordField.addActionListener(action);
		itsActionButton = buildButton(action, itsResources
				.getString("dialog.settings.edit.external.account.add.tooltip"));
		itsPanel.add(itsActionButton, "tag ok");
	}

	private void buildEditDialog() {

		itsDialog.setTitle(itsResources
				.getString("dialog.settings.edit.external.account.title.edit"));

		// The combo finds the entry through AccountTypeBean.equals on the type. Disabling it stops
		// the protocol from changing during an edit.
		itsProtocolCombo.setSelectedItem(new AccountTypeBean(itsAccount.getType()));
		itsProtocolCombo.setEnabled(false);
		itsUsernameField.setText(itsAccount.getUsername());
		itsPasswordField.setText(itsAccount.getPassword());
		
		EditAccountAction action = new EditAccountAction();
		itsUsernameField.addActionListener(action);
		itsPasswordField.addActionListener(action);
		itsActionButton = buildButton(action, itsResources
				.getString("dialog.settings.edit.external.account.edit.tooltip"));
		itsPanel.add(itsActionButton, "tag ok");

	}

	/**
	 * Read-only view: no validation runs and no Enter listeners are attached, so only the button
	 * can trigger the delete.
	 */
	private void buildDeleteDialog() {
		itsDialog.setTitle(itsResources
				.getString("dialog.settings.edit.external.account.title.delete"));
		itsProtocolCombo.setSelectedItem(new AccountTypeBean(itsAccount.getType()));
		itsProtocolCombo.setEnabled(false);
		itsUsernameField.setText(itsAccount.getUsername());
		itsUsernameField.setEnabled(false);
		itsPasswordField.setText(itsAccount.getPassword());
		itsPasswordField.setEnabled(false);
		itsActionButton = buildButton(new DeleteAccountAction(), itsResources
				.getString("dialog.settings.edit.external.account.delete.tooltip"));
		itsPanel.add(itsActionButton, "tag ok");
	}

	/**
	 * The username is trimmed and passed to the type's validator, and the validator's returned
	 * value is what gets stored. A failure shows the type's hint key. An empty password is
	 * rejected. itsAccount is updated only after both checks pass, so a failed validation leaves
	 * it untouched.
	 */
	private boolean validateForm() {
		AccountTypeBean accountTypeBean = (AccountTypeBean) itsProtocolCombo.getSelectedItem();
		String validatedUsername = null;
		try {
			validatedUsername = accountTypeBean.getType()
					.validateUsername(itsUsernameField.getText().trim());
		} catch (InvalidUsernameException e) {
			itsPopupDisplayer.showErrorPopup(itsDialog,
					"federation.protocols." + accountTypeBean.getType() + ".username.hint");
			return false;
		}
		if (itsPasswordField.getPassword() == null
				|| itsPasswordField.getPassword().length == 0) {
			itsPopupDisplayer.showErrorPopup(
					itsDialog, 
					"dialog.settings.edit.external.account.invalid.password");
			return false;
		}
		itsAccount.setType(accountTypeBean.getType());
		itsAccount.setUsername(validatedUsername);
		itsAccount.setPassword(new String(itsPasswordField.getPassword()));
		return true;
	}

	private JLabel buildLabel(String text) {
		if (itsDisplayInWizard) {
			return FontFactory.createDefaultLabel(text);
		} else {
			return new JLabel(text);
		}
	}

	/**
	 * In the wizard, the action's own NAME is replaced with its upper-case form, so "Add" becomes
	 * "ADD" wherever that action is shown.
	 */
	private JButton buildButton(Action action, String tooltip) {
		JButton ret = null;
		if (itsDisplayInWizard) {
			action.putValue(Action.NAME,
					((String)action.getValue(Action.NAME)).toUpperCase());
			ret = new PeldevikButton(action, PeldevikButtonUI.kSmallButton);
			ret.setForeground(StyleGuide.kButtonColour);
		} else {
			ret = new JButton(action);
		}
		ret.setToolTipText(tooltip);
		ret.setOpaque(false);
		return ret;
	}

	/**
	 * Disabling both buttons while a request is pending stops a second click from starting another
	 * request or closing the dialog mid-request.
	 */
	private void setButtonsEnabled(boolean enabled) {
		itsActionButton.setEnabled(enabled);
		itsCancelButton.setEnabled(enabled);
	}

	private class DeleteAccountAction extends AbstractAction {
		
		public DeleteAccountAction() {
			super(itsResources.getString("dialog.settings.edit.external.account.delete"));
		}
		
		public void actionPerformed(ActionEvent e) {
			setButtonsEnabled(false);
			ResultCallback callback = new ResultCallback("delete");
			itsAccountManager.deleteRegistration(itsAccount, callback, callback);
		}
	}
	
	/**
	 * First step of an edit. Only after deleteRegistration succeeds is the account registered
	 * again, with a ResultCallback keyed "edit". An error and a timeout here both show the
	 * edit-failed message.
	 */
	private class EditStep1Callback implements IErrorCallback, IVoidCallback {
		public void onError(Exception exception) {
			itsPopupDisplayer
					.showErrorPopup(itsDialog, "dialog.settings.edit.external.account.edit.failed");
			setButtonsEnabled(true);
		}
		public void onTimeout() {
			itsPopupDisplayer.showErrorPopup(itsDialog, "dialog.settings.edit.external.account.edit.failed");
			setButtonsEnabled(true);
		}
		public void onResponse() {
			ResultCallback callback2 = new ResultCallback("edit");
			itsAccountManager.registerAccount(itsAccount, callback2, callback2);
		}
	}
	
	private class EditAccountAction extends AbstractAction {
		
		public EditAccountAction() {
			super(itsResources.getString("dialog.settings.edit.external.account.edit"));
		}
		
		/**
		 * validateForm has already written the new values into itsAccount before
		 * deleteRegistration is called, so the delete request receives the edited account object.
		 */
		public void actionPerformed(ActionEvent e) {
			if (!validateForm()) {
				return;
			}
			setButtonsEnabled(false);
			EditStep1Callback callback = new EditStep1Callback();
			itsAccountManager.deleteRegistration(itsAccount, callback, callback);
		}
	}
	
	private class AddAccountAction extends AbstractAction {
		
		public AddAccountAction() {
			super(itsResources.getString("dialog.settings.edit.external.account.add"));
		}
		
		public void actionPerformed(ActionEvent e) {
			if (!validateForm()) {
				return;
			}
			setButtonsEnabled(false);
			ResultCallback callback = new ResultCallback("add");
			itsAccountManager.registerAccount(itsAccount, callback, callback);
		}
	}
	
	private class CancelAction extends AbstractAction {
		
		public CancelAction() {
			super(itsResources.getString("dialog.settings.edit.external.account.cancel"));
		}
		
		public void actionPerformed(ActionEvent e) {
			itsDialog.dispose();
		}
	}
	
	/**
	 * Wraps an account type for the combo. It displays the localized protocol name, compares equal
	 * by type, and sorts by display name.
	 */
	private class AccountTypeBean implements Comparable {
		
		private IExternalAccountType itsType;
		
		public AccountTypeBean(IExternalAccountType type) {
			itsType = type;
		}
		
		public IExternalAccountType getType() {
			return itsType;
		}
		
		public String toString() {
			return itsResources.getString("federation.protocols." + itsType.getName());
		}

		public boolean equals(Object obj) {
			if (!(obj instanceof AccountTypeBean)) {
				return false;
			}
			AccountTypeBean other = (AccountTypeBean)obj;
			return itsType.equals(other.getType());
		}

		public int hashCode() {
			return itsType.hashCode();
		}

		public int compareTo(Object obj) {
			AccountTypeBean other = (AccountTypeBean)obj;
			return toString().compareTo(other.toString());
		}
		
	}

	/**
	 * Resource keys are derived from the mode key, so "add" yields ...account.add.failed,
	 * .add.timeout and .add.success. The protocol name for the success message is resolved when
	 * the callback is created.
	 */
	private class ResultCallback implements IErrorCallback, IVoidCallback {
		
		private String itsModeKey;
		private String itsName;
		
		public ResultCallback(String modeKey) {
			itsModeKey = modeKey;
			itsName = itsResources.getString("federation.protocols." + itsAccount.getType().getName());
		}

		public void onError(Exception exception) {
			itsPopupDisplayer.showErrorPopup(itsDialog, 
					"dialog.settings.edit.external.account." + itsModeKey + ".failed");
			setButtonsEnabled(true);
		}

		public void onTimeout() {
			itsPopupDisplayer.showErrorPopup(itsDialog, 
					"dialog.settings.edit.external.account." + itsModeKey + ".timeout");
			setButtonsEnabled(true);
		}

		/**
		 * On success the owner's account list is refreshed and the dialog is disposed. Buttons are
		 * left disabled because the dialog is closing.
		 */
		public void onResponse() {
			itsPopupDisplayer.showPopup(itsDialog, 
					"dialog.settings.edit.external.account." + itsModeKey + ".success", itsName);
			itsOwner.refreshAcounts();
			itsDialog.dispose();
		}
	}

}
