/*
 * Builds and shows a modal Swing dialog for adding, editing or deleting one external account,
 * chosen by the mode passed to the constructor. showDialog first builds the shared form of
 * protocol combo, username, password and cancel button, then adds a mode-specific title and action
 * button, then shows the dialog. Each action validates the form where needed, writes the entered
 * values into the shared account object and calls the account manager asynchronously. Callback
 * classes report the outcome through popups: on success they refresh the owning panel and dispose
 * the dialog, and on failure or timeout they re-enable the buttons.
 */
package com.peldevik.client.gui.view.settings.pages.externalaccounts;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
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
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * The dialog that asks the user for account details
 */
public class ExternalAccountDialog
{
	/**
	 * Mode values compared in showDialog; any value other than delete or edit builds the add form.
	 */
	public static final int kModeAdd = 0;
	public static final int kModeDelete = 1;
	public static final int kModeEdit = 2;
				
	/**
	 * Supplies the parent window used for centering and is asked to refresh its account list after
	 * a successful operation.
	 */
	private AccountsPanel itsOwner;
	private IResources itsResources;
	private int itsMode;
	private IExternalAccountManager itsAccountManager;
	private List<IExternalAccountType> itsAccountTypes;
	/**
	 * The account object is read in edit and delete modes and written by validateForm before add
	 * or edit, so it must be non-null in every mode.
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
	
	/**
	 * When true, the text fields come from the text component factory; otherwise plain fields are
	 * created and given a cut/paste menu.
	 */
	private boolean itsDisplayInWizard;
	
	private JLabel itsUsernameLabel;
	private NewLabelFactory itsLabelFactory;
	private ButtonFactory itsButtonFactory;
	
	public ExternalAccountDialog(AccountsPanel owner, 
								 IResources resources,
								 IPopupMessageDisplayer popupDisplayer,
								 int mode,
								 IExternalAccountManager accountManager,
								 List<IExternalAccountType> accountTypes,
								 IExternalAccount account,
								 TextComponentFactory textComponentFactory,
								 NewLabelFactory labelFactory,
								 ButtonFactory buttonFactory,
								 boolean displayInWizard)
	{
		itsOwner = owner;
		itsResources = resources;
		itsPopupDisplayer = popupDisplayer;
		itsMode = mode;
		itsAccountManager = accountManager;
		itsAccountTypes = accountTypes;
		itsAccount = account;
		itsTextComponentFactory = textComponentFactory;
		itsLabelFactory = labelFactory;
		itsButtonFactory = buttonFactory;
		itsDisplayInWizard = displayInWizard;
	}
	
	/**
	 * The common form must be built first, because every mode-specific builder relies on the
	 * combo, fields, panel and dialog already existing.
	 */
	public void showDialog()
	{
		buildCommonDialog();
		switch (itsMode)
		{
			case kModeDelete:
				buildDeleteDialog();
				break;
			case kModeEdit:
				buildEditDialog();
				break;
			case kModeAdd:
			default:
				buildAddDialog();
		}
		// Runs after the mode builder so the username example matches the protocol that edit or
		// delete mode has preselected.
		updateUsernameLabel();
		// Because the dialog is modal, this call blocks until the dialog is disposed by Cancel or
		// by a successful callback.
		itsDialog.setVisible(true);
	}
	
	/**
	 * Creates the dialog with the best available owner: the owner's parent dialog first, then the
	 * main frame, otherwise an unowned dialog.
	 */
	private void buildCommonDialog()
	{
		JDialog parentDialog = itsOwner.getParentDialog();
		JFrame mainFrame = itsOwner.getMainFrame();

		if (parentDialog != null)
		{
			// The placeholder title is always replaced by setTitle in one of the three mode
			// builders.
			itsDialog = new JDialog(parentDialog, "CHANGEME");
			itsDialog.setModal(true);
			itsDialog.setSize(GuiDimensionConstants.kExternalAccountDialogSize);
			itsDialog.setResizable(false);
			
			Point parentPos = parentDialog.getLocation();
			Dimension parentSize = parentDialog.getSize();
			// Centers the dialog over its parent; for example, a parent at x=100 that is 800 wide,
			// with a 400-wide dialog, gives x = 100 + (800 - 400) / 2 = 300.
			itsDialog.setLocation(parentPos.x + (parentSize.width - GuiDimensionConstants.kExternalAccountDialogSize.width) / 2,
							parentPos.y + (parentSize.height - GuiDimensionConstants.kExternalAccountDialogSize.height) / 2);
		}
		else if (mainFrame != null)
		{
			itsDialog = new JDialog(mainFrame);
			itsDialog.setModal(true);
			itsDialog.setSize(GuiDimensionConstants.kExternalAccountDialogSize);
			itsDialog.setResizable(false);
			
			Point parentPos = mainFrame.getLocation();
			Dimension parentSize = mainFrame.getSize();
			itsDialog.setLocation(parentPos.x + (parentSize.width - GuiDimensionConstants.kExternalAccountDialogSize.width) / 2,
							parentPos.y +(parentSize.height - GuiDimensionConstants.kExternalAccountDialogSize.height) / 2);
		}
		else // No parent available - just pop-up the dialog without any location indication
		{
			itsDialog = new JDialog();
			itsDialog.setModal(true);
			itsDialog.setSize(GuiDimensionConstants.kExternalAccountDialogSize);
			itsDialog.setResizable(false);			
		}

		// Sort the account type model alphabetically
		List<AccountTypeBean> myBeans = new ArrayList<AccountTypeBean>();
		for (IExternalAccountType type : itsAccountTypes)
		{
			myBeans.add(new AccountTypeBean(type));
		}
		// The sort uses AccountTypeBean.compareTo, which compares localized display names, so the
		// combo lists protocols alphabetically as the user sees them.
		Collections.sort(myBeans);
		
		MigLayout mainLayout = new MigLayout(LayoutConstants.kDefaultLayout, // layout constraints
											 "[fill, grow]", // column constraints
											 "[]"); // row constraints
		itsPanel = new JPanel(mainLayout);
		
		JLabel protocolLabel = itsLabelFactory.createHeaderLabel("dialog.settings.edit.external.account." +
						"protocol");
		itsUsernameLabel = itsLabelFactory.createDefaultLabel("dialog.settings.edit.external.account." +
						"username");
		JLabel passwordLabel = itsLabelFactory.createDefaultLabel("dialog.settings.edit.external.account." +
						"password");
		// The combo holds AccountTypeBean wrappers rather than raw types, so its displayed text
		// comes from the bean's resource-based toString.
		itsProtocolCombo = new JComboBox(myBeans.toArray());
		itsProtocolCombo.setToolTipText(itsResources.getString("dialog.settings.edit.external.account." +
						"protocol.tooltip"));
		// Keeps the username label's example format in step with the selected protocol;
		// programmatic selection in edit and delete mode also fires this listener.
		itsProtocolCombo.addActionListener(new ActionListener()
		{
			@Override
			public void actionPerformed(ActionEvent event)
			{
				updateUsernameLabel();
			}
		});
		
		if (itsDisplayInWizard)
		{
			itsUsernameField = itsTextComponentFactory.createTextField();
			itsPasswordField = itsTextComponentFactory.createPasswordField();
		}
		else
		{
			itsUsernameField = new JTextField();
			itsTextComponentFactory.addCutPasteMenu(itsUsernameField);
			itsPasswordField = new JPasswordField();
			itsTextComponentFactory.addCutPasteMenu(itsPasswordField);
		}

		itsUsernameField.setToolTipText(itsResources.getString("dialog.settings.edit.external.account." +
						"username.tooltip"));
		itsPasswordField.setToolTipText(itsResources.getString("dialog.settings.edit.external.account." +
						"password.tooltip"));
		itsCancelButton = itsButtonFactory.createButton("dialog.settings.edit.external.account." +
						"cancel", new CancelAction());

		itsPanel.add(protocolLabel);
		itsPanel.add(itsProtocolCombo, "gapy 8");
		itsPanel.add(itsUsernameLabel);
		itsPanel.add(itsUsernameField);
		itsPanel.add(passwordLabel);
		itsPanel.add(itsPasswordField);
		// Together with "split 2", the cancel tag lets MigLayout put this button and the later
		// "tag ok" action button in one cell, ordered by platform convention.
		itsPanel.add(itsCancelButton, "split 2, tag cancel");

		itsDialog.getContentPane().setLayout(new BorderLayout());
		itsDialog.getContentPane().add(itsPanel);
	}

	/**
	 * Looks up a per-protocol username example by the selected type and formats it into the
	 * username label text; the combo must have a selected item.
	 */
	private void updateUsernameLabel()
	{
		AccountTypeBean type = (AccountTypeBean)itsProtocolCombo.getSelectedItem();
		String sample = itsResources.getString("federation.protocols." + type.getType() +
						".username.example");

		itsUsernameLabel.setText(itsResources.formatString("dialog.settings.edit.external.account." +
						"username", sample));
	}
	
	private void buildAddDialog()
	{
		// Set titles	
		itsDialog.setTitle(itsResources.getString("dialog.settings.edit.external.account." +
						"title.add"));
		// The same action is attached to both fields, so pressing Enter in either one submits the
		// form just as the Add button does.
		AddAccountAction action = new AddAccountAction();
		itsUsernameField.addActionListener(action);
		itsPasswordField.addActionListener(action);
		itsActionButton = itsButtonFactory.createButton("dialog.settings.edit.external.account." +
						"add", action);
		itsPanel.add(itsActionButton, "tag ok");
	}

	private void buildEditDialog()
	{
		// Set titles	
		itsDialog.setTitle(itsResources.getString("dialog.settings.edit.external.account." +
						"title.edit"));
		// Selection works because AccountTypeBean.equals compares the wrapped types, so a fresh
		// bean matches the one already in the combo.
		itsProtocolCombo.setSelectedItem(new AccountTypeBean(itsAccount.getType()));
		// The protocol is locked in edit mode, so only the username and password can change.
		itsProtocolCombo.setEnabled(false);			
		itsUsernameField.setText(itsAccount.getUsername());
		itsPasswordField.setText(itsAccount.getPassword());
		EditAccountAction action = new EditAccountAction();
		itsUsernameField.addActionListener(action);
		itsPasswordField.addActionListener(action);
		itsActionButton = itsButtonFactory.createButton("dialog.settings.edit.external.account." +
						"edit", action);
		itsPanel.add(itsActionButton, "tag ok");
	}	
	
	/**
	 * The fields are filled only for display and are disabled; delete mode never calls
	 * validateForm, so the account is sent unchanged.
	 */
	private void buildDeleteDialog()
	{
		// Set titles	
		itsDialog.setTitle(itsResources.getString("dialog.settings.edit.external.account." +
						"title.delete"));
		itsProtocolCombo.setSelectedItem(new AccountTypeBean(itsAccount.getType()));
		itsProtocolCombo.setEnabled(false);			
		itsUsernameField.setText(itsAccount.getUsername());
		itsUsernameField.setEnabled(false);
		itsPasswordField.setText(itsAccount.getPassword());
		itsPasswordField.setEnabled(false);			
		itsActionButton = itsButtonFactory.createButton("dialog.settings.edit.external.account." +
						"delete", new DeleteAccountAction());
		itsPanel.add(itsActionButton, "tag ok");
	}	
	
	/**
	 * Validates that all reqired fields are filled in.  Popup an error if the validation fails.
	 * @return true if the form is valid and false if not
	 */
	private boolean validateForm()
	{
		// Validation runs against the currently selected protocol; the type's validateUsername
		// gets the trimmed text and returns the username that is stored.
		AccountTypeBean type = (AccountTypeBean)itsProtocolCombo.getSelectedItem();
		String username = null;
		
		try
		{
			username = type.getType().validateUsername(itsUsernameField.getText().trim());
		}
		catch (InvalidUsernameException e)
		{
			// The error hint key is built from the selected type, so each protocol can show its
			// own username format hint.
			itsPopupDisplayer.showErrorPopup(itsDialog, "federation.protocols." +
							type.getType() + ".username.hint");
			return false;
		}
		
		// Check that the password is not empty
		if (itsPasswordField.getPassword() == null || itsPasswordField.getPassword().length == 0)
		{
			itsPopupDisplayer.showErrorPopup(itsDialog, 
							"dialog.settings.edit.external.account.invalid.password");
			return false;
		}
		
		// Set the account registration object with that info
		itsAccount.setType(type.getType());
		itsAccount.setUsername(username);
		itsAccount.setPassword(TextComponentFactory.getPasswordAsString(itsPasswordField));
		
		return true;
	}
	
	/**
	 * Sets the enable flag for all the buttons in this dialog
	 * 
	 * @param enabled true if the buttons should be enabled and false if they should be disabled
	 */
	private void setButtonsEnabled(boolean enabled)
	{
		// Both buttons are disabled while a request is outstanding to prevent duplicate
		// submissions and closing mid-operation, and they are re-enabled only on error or timeout.
		itsActionButton.setEnabled(enabled);
		itsCancelButton.setEnabled(enabled);
	}
	
	/**
	 * An action that cancels an account operation and closes the dialog
	 */
	private class CancelAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			itsDialog.dispose();
		}
	}
	
	/**
	 * An action that adds an account.
	 */
	private class AddAccountAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// If validation fails, a popup has already been shown and nothing is sent.
			if (validateForm())
			{
				setButtonsEnabled(false);
				ResultCallback callback = new ResultCallback("add");
				itsAccountManager.registerAccount(itsAccount,
								callback, callback);
			}
		}
	}

	/**
	 * An action that edits an account.  
	 * To edit an account, we first delete the old account, then add the new one
	 */
	private class EditAccountAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			if (validateForm())
			{
				setButtonsEnabled(false);
				EditStep1Callback callback = new EditStep1Callback();
				// Edit runs in two asynchronous steps: this delete call, then
				// EditStep1Callback.onResponse registers the account; if the delete fails, nothing
				// is registered.
				itsAccountManager.deleteRegistration(itsAccount,
								callback, callback);
			}
		}
	}
	
	/**
	 * An action that deletes an account.
	 */
	private class DeleteAccountAction extends AbstractAction
	{
		@Override
		public void actionPerformed(ActionEvent event)
		{
			// Delete skips validation and sends the account exactly as it was passed to the
			// constructor.
			setButtonsEnabled(false);
			ResultCallback callback = new ResultCallback("delete");
			itsAccountManager.deleteRegistration(itsAccount,
							callback, callback);
		}
	}

	/**
	 * The callback for when a new account is registered or unregistered.
	 */
	private class ResultCallback implements IErrorCallback, IVoidCallback
	{
		/**
		 * Suffix such as "add", "delete" or "edit" that selects the failed, timeout and success
		 * message keys.
		 */
		private String itsModeKey;
		private String itsName;
	
		/**
		 * Make the callback.
		 * 
		 * @param modeKey The mode of the registration (add, delete, edit)
		 */
		public ResultCallback(String modeKey)
		{
			itsModeKey = modeKey;
			// The display name is read from the account's type at construction, which happens
			// after validateForm has set that type in add and edit mode.
			itsName = itsResources.getString("federation.protocols." + itsAccount.getType().getName());
		}


		@Override
		public void onError(Exception exception)
		{
			// Error and timeout leave the dialog open so the user can correct the input and retry.
			itsPopupDisplayer.showErrorPopup(itsDialog,
							"dialog.settings.edit.external.account." + itsModeKey + ".failed");
			
			setButtonsEnabled(true);
		}
	
		@Override
		public void onTimeout()
		{
			itsPopupDisplayer.showErrorPopup(itsDialog,
							"dialog.settings.edit.external.account." + itsModeKey + ".timeout");
			
			setButtonsEnabled(true);
		}
	
		@Override
		public void onResponse()
		{
			// The localized protocol name fills the success message before the owning panel
			// refreshes and the dialog is disposed.
			itsPopupDisplayer.showPopup(itsDialog, "dialog.settings.edit.external.account." +
							itsModeKey + ".success", itsName);
			// Update the panel with the new data
			itsOwner.refreshAcounts();
			// Dismiss the dialog
			itsDialog.dispose();
		}
	}

	/**
	 * The callback that signifies the deletion portion of edit has completed
	 */
	private class EditStep1Callback implements IErrorCallback, IVoidCallback
	{

		@Override
		public void onError(Exception exception)
		{
			// Show a popup and re-enable the buttons
			itsPopupDisplayer.showErrorPopup(itsDialog,
							"dialog.settings.edit.external.account.edit.failed");
			// The edit failed at the delete step, so no registration is attempted.
			setButtonsEnabled(true);
		}

		@Override
		public void onTimeout()
		{
			// Show a popup and re-enable the buttons
			itsPopupDisplayer.showErrorPopup(itsDialog,
							"dialog.settings.edit.external.account.edit.failed");
			setButtonsEnabled(true);
		}
		
		@Override
		public void onResponse()
		{
			// Registration for an edit reuses ResultCallback with the "edit" key, so the final
			// success, failure and timeout messages come from the edit keys.
			ResultCallback callback = new ResultCallback("edit");
			itsAccountManager.registerAccount(itsAccount, callback, callback);
		}
	}

	/**
	 * The external account type box turned in to a usable object
	 */
	private class AccountTypeBean implements Comparable<AccountTypeBean>
	{
		private IExternalAccountType itsType;
		
		public AccountTypeBean(IExternalAccountType type)
		{
			itsType = type;
		}
		
		/**
		 * @return the type
		 */
		public IExternalAccountType getType()
		{
			return itsType;
		}

		@Override
		public String toString()
		{
			// Get the text from the resources - using a key based on the name of this type
			return itsResources.getString("federation.protocols." + itsType.getName());
		}

		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof AccountTypeBean))
			{
				return false;
			}
			AccountTypeBean rhs = (AccountTypeBean)obj;
			// Equality and hashCode delegate to the wrapped type, which lets setSelectedItem find
			// a matching bean in the combo.
			return itsType.equals(rhs.getType());
		}

		@Override
		public int hashCode()
		{
			return itsType.hashCode();
		}

		@Override
		public int compareTo(AccountTypeBean o)
		{
			// Ordering is by localized display text, so the sort order depends on the active
			// resources rather than on the type names.
			return toString().compareTo(o.toString());
		}
	}
}
