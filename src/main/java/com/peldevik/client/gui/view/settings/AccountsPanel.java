package com.peldevik.client.gui.view.settings;

import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.externalaccounts.IExternalAccount;
import com.peldevik.client.model.externalaccounts.IExternalAccountDetailsCallback;
import com.peldevik.client.model.externalaccounts.IExternalAccountErrorListener;
import com.peldevik.client.model.externalaccounts.IExternalAccountManager;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.IExternalAccountTypesCallback;
import com.peldevik.client.util.resources.IResources;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

public class AccountsPanel implements IExternalAccountErrorListener {

	private IApplication itsApplication;

	private JDialog itsParentDialog;
	private IResources itsResources;
	private IPopupMessageDisplayer itsPopupDisplayer;
	private TextComponentFactory itsTextComponentFactory;
	
	/**
	 * The table model for the accounts list
	 */
	private AccountsTableModel itsAccountTableModel;
	
	/**
	 * The accounts JTable
	 */
	private JTable itsAccountsTable;
	
	/**
	 * The "add" account button
	 */
	private JButton itsAddAccountButton;
	
	/**
	 * The "edit" account button
	 */
	private JButton itsEditAccountButton;
	
	/**
	 * The "delete" account button
	 */
	private JButton itsDeleteAccountButton;
	
	/**
	 * The "refresh accounts" label
	 */
	private JLabel itsRefreshLabel;

	private JLabel itsDisabledLabel;
	
	private JPanel itsTypesPanel;
	
	private IExternalAccountManager itsAccountManager;
	
	/**
	 * The list of account types supported by the server.
	 * Set once the account type query started by refreshAcounts() succeeds.
	 */
	private List itsAccountTypes;
	
	/**
	 * The types of accounts not currently registered with the server-side
	 * Populated after querying both the account types and account details
	 * from the server.
	 * Used with the Account Manager to determine what account types can be added
	 */
	private List itsUnregisteredTypes;

	/**
	 * Are we running in "wizard" mode or not?
	 */
	private boolean itsDisplayInWizard;

	public AccountsPanel(IApplication application, 
						 IResources resources,
						 JDialog parent, 
						 IPopupMessageDisplayer popupDisplayer,
						 TextComponentFactory textComponentFactory,
						 boolean displayInWizard) {
		itsApplication = application;
		itsResources = resources;
		itsParentDialog = parent;
		itsPopupDisplayer = popupDisplayer;
		itsTextComponentFactory = textComponentFactory;
		itsDisplayInWizard = displayInWizard;
		itsAccountManager = itsApplication.getExternalAccountManager();
	}
	
	public JPanel build() {
		JPanel accountPanel = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[grow, fill]"));
		accountPanel.setOpaque(false);
		
		JPanel listPanel = buildAccountsTablePanel();
		buildInitialTypesPanel();
		
		itsAddAccountButton = buildButton(new AddAccountAction(), itsResources.getString("dialog.settings.accounts.add.tooltip"));
		itsEditAccountButton = buildButton(new EditAccountAction(), itsResources.getString("dialog.settings.accounts.edit.tooltip"));
		setButtonEnabled(itsEditAccountButton, false);
		itsDeleteAccountButton = buildButton(new DeleteAccountAction(), itsResources.getString("dialog.settings.accounts.delete.tooltip"));
		setButtonEnabled(itsDeleteAccountButton, false);
		
		itsDisabledLabel = buildLabel("dialog.settings.accounts.disabled");
		itsDisabledLabel.setVisible(false);
		itsDisabledLabel.setForeground(Color.RED);
		
		if (itsDisplayInWizard) {
			JLabel heading = FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.link.external.account.header"));
			accountPanel.add(heading);
			
			JTextArea introductionLabel = FontFactory.createBlurbText(itsResources.getString("dialog.settings.accounts.introduction"));
			accountPanel.add(introductionLabel);
		}
		else {
			JPanel introPanel = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[]"));
			JTextPane introductionText = new JTextPane();
			introductionText.setText(itsResources.getString("dialog.settings.accounts.introduction"));
			introductionText.setEditable(false);
			introductionText.setCaret(new DummyCaret());
			introductionText.setOpaque(false);
			introductionText.setSize(400, 40);
			introPanel.add(introductionText);
			introPanel.setOpaque(false);
			accountPanel.add(introPanel);
		}
		
		accountPanel.add(itsTypesPanel, "gapy 8");
		accountPanel.add(listPanel, "gapy 8");
		// Arrange the buttons in a panel
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill][grow, fill][grow, fill]", "[]"));
		if (itsDisplayInWizard) {
			panel.setBackground(StyleGuide.kWhite);
		}
		else {
			panel.setOpaque(false);
		}
		panel.add(itsAddAccountButton, "alignx center");
		panel.add(itsEditAccountButton, "alignx center");
		panel.add(itsDeleteAccountButton, "alignx center");
		accountPanel.add(panel);
		accountPanel.add(itsDisabledLabel);
		if (itsDisplayInWizard) {
			JTextArea footerLabel = FontFactory.createDefaultLabelMultiline(itsResources.getString("dialog.settings.account.footer"));
			accountPanel.add(footerLabel, "south, gapy 0 10");
		}
	
		// The table stays disabled until the account query succeeds; refreshAcounts() below
		// disables it again and starts the type query, then the details query, which re-enables
		// it.
		itsAccountsTable.setEnabled(false);
		// refreshAcounts() touches the buttons, refresh label and table, so it must run only after
		// all of them are built above.
		refreshAcounts();
		// The listener is registered on the application and stays there until close() is called; a
		// panel that is discarded without close() keeps receiving error callbacks.
		itsApplication.addExternalAccountErrorListener(this);
		return accountPanel;
	}
	
	
	public void close() {
		itsApplication.removeExternalAccountErrorListener(this);
	}

	private void buildInitialTypesPanel() {
		// Must be called before build() adds itsTypesPanel to the layout; until the type query
		// returns, it shows a wait message.
		itsTypesPanel = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel + ", nogrid"));
		itsTypesPanel.setBackground(StyleGuide.kWhite);
		itsTypesPanel.setOpaque(false);

		itsTypesPanel.add(buildLabel("dialog.settings.accounts.supported.networks"));
		itsTypesPanel.add(buildLabel("dialog.settings.accounts.supported.networks.wait"));
	}
	
	private void updateTypesPanel(List types) {
		// The panel is rebuilt from scratch on each refresh so earlier icons do not pile up. Icon
		// keys follow "icon_<type name>_network", the same pattern the table uses for column 0.
		itsTypesPanel.removeAll();
		itsTypesPanel.add(buildLabel("dialog.settings.accounts.supported.networks"));
		if (types.size() == 0) {
			itsTypesPanel.add(buildLabel("dialog.settings.accounts.supported.networks.none"));
		}
		else {
			for (int i = 0; i < types.size(); i++) {
				IExternalAccountType type = (IExternalAccountType)types.get(i);
				JLabel tmpLabel = new JLabel();
				tmpLabel.setIcon(itsResources.getIcon("icon_" + type.getName() + "_network"));
				itsTypesPanel.add(tmpLabel);
			}
		}
		// Only repaint is called after the change. Adding or removing components in Swing normally
		// also needs revalidate for the new layout to take effect.
		itsTypesPanel.repaint();
	}
	
	public JDialog getParentDialog() {
		return itsParentDialog;
	}
	
	/**
	 * Refresh the accounts list
	 */
	public void refreshAcounts() {
		itsAccountsTable.setEnabled(false);
		setButtonEnabled(itsAddAccountButton, false);
		setButtonEnabled(itsDeleteAccountButton, false);
		setButtonEnabled(itsEditAccountButton, false);

		itsRefreshLabel.setVisible(true);
		// The account type query must finish first: its success callback passes the types on to
		// the registered-accounts query, and the unregistered-type list is built from both
		// results.
		itsAccountManager.getAccountTypeList(new AccountTypeQueryCallback());
	}

	public void accountErrorCleared(IExternalAccountType type) {
		// As in the settings page's accounts panel: the flag stays until the list is refreshed.
	}

	public void accountErrorReceived(IExternalAccountType type) {
		// Only the first account with this type is flagged, and types are compared by reference.
		itsAccountTableModel.setAccountTypeInError(type);
	}
	
	/**
	 * Builds the panel that contains a list of configured external accounts.
	 * 
	 * @return Panel containing the external account list
	 */
	private JPanel buildAccountsTablePanel() {
		// The model starts with an immutable empty list so the table can render before the server
		// replies; the list is replaced wholesale by setAccountsList.
		itsAccountTableModel = new AccountsTableModel(Collections.EMPTY_LIST);
		itsAccountsTable = new JTable(itsAccountTableModel);
		itsAccountsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		itsAccountsTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
			public void valueChanged(ListSelectionEvent e) {
				// Edit and delete act on getSelectedRow(), so they are enabled only when exactly
				// one row is selected.
				boolean isSelected = itsAccountsTable.getSelectedRowCount() == 1;
				
				setButtonEnabled(itsDeleteAccountButton, isSelected);
				setButtonEnabled(itsEditAccountButton, isSelected);
			}
		});
		itsAccountsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
		//configure account table
		for (int i = 0; i < itsAccountTableModel.kColumnWidths.length; i++) {
			itsAccountsTable.getColumnModel().getColumn(i).setPreferredWidth(itsAccountTableModel.kColumnWidths[i]);
		}
		
		JScrollPane scrollPane = new JScrollPane(itsAccountsTable);
		scrollPane.getViewport().setBackground(Color.WHITE);
		
		itsRefreshLabel = buildLabel("dialog.settings.accounts.refresh");
		
		JPanel listPanel = new JPanel();
		listPanel.setOpaque(false);
		
		
		TitledBorder listPanelBorder = null;
		if (itsDisplayInWizard) {
			listPanelBorder = new TitledBorder(StyleGuide.getDefaultBorder(), itsResources.getString("dialog.settings.accounts.list"), TitledBorder.DEFAULT_JUSTIFICATION, TitledBorder.DEFAULT_POSITION,
					FontFactory.createDefaultFont(), StyleGuide.kDefaultFontColour);
		}
		else {
			listPanelBorder = new TitledBorder(StyleGuide.getDefaultBorder(), itsResources.getString("dialog.settings.accounts.list"));
		}
		listPanel.setBorder(listPanelBorder);
		listPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInsetPanel, "[grow, fill]", "[grow, fill]"));
		listPanel.add(scrollPane);
		listPanel.add(itsRefreshLabel);

		return listPanel;
	}
	
	/**
	 * Creates a button with the given properties, formatted according to the current style.
	 * 
	 * @param action the action the button should perform
	 * @param toolTip a tooltip for the button
	 * @return The resulting button
	 */
	private JButton buildButton(Action action, String toolTip) {
		JButton button = null; 
		if (itsDisplayInWizard) {
			// In wizard mode the action name is upper-cased in place, so the action's own NAME
			// changes, not just the button text.
			action.putValue(Action.NAME, ((String)action.getValue(Action.NAME)).toUpperCase()); //$NON-NLS-1$
			button = new PeldevikButton(action, PeldevikButtonUI.kSmallButton);
			button.setForeground(StyleGuide.kButtonColour);
		}
		else {
			button = new JButton(action);
		}
		button.setToolTipText(toolTip);
		button.setOpaque(false);
		return button;
	}

	/**
	 * Enable/disable the button. Properly handles the wizard styles.
	 * @param button - button to enable/disable
	 * @param isEnabled - whether it should be set to enabled or not
	 */
	private void setButtonEnabled(JButton button, boolean isEnabled) {
		button.setEnabled(isEnabled);
		if (itsDisplayInWizard) {
			if (isEnabled) {
				button.setForeground(StyleGuide.kButtonColour);
			}
			else {
				button.setForeground(StyleGuide.kButtonDisabledColour);
			}
		}
	}
	
	/**
	 * Builds a label using the given <code>key</code>, formatted according
	 * to the current look-and-feel style.
	 * 
	 * @param key Identifier key for the desired label's string
	 * @return The resulting label
	 */
	private JLabel buildLabel(String key) {
		JLabel label = null;
		if (itsDisplayInWizard) {
			label = FontFactory.createDefaultLabel(itsResources.getString(key));
		}
		else {
			label = new JLabel(itsResources.getString(key));
		}
		return label;
	}
	
	/**
	 * Creates an action that causes the "add account" dialog to appear.
	 */
	public class AddAccountAction extends AbstractAction {
		public AddAccountAction() {
			super(itsResources.getString("dialog.settings.accounts.add"));
		}
		
		/**
		 * Add is offered only itsUnregisteredTypes, which stays null until the first accounts
		 * query succeeds; the add button is enabled only after that point.
		 */
		public void actionPerformed(ActionEvent e) {
			// dialog mode 0: add
			(new ExternalAccountDialog(AccountsPanel.this, itsResources, itsPopupDisplayer, 
					0, itsAccountManager, itsUnregisteredTypes, 
					itsAccountManager.getNewAccount(), itsTextComponentFactory, itsDisplayInWizard)).showDialog();
		}
	}

	/**
	 * Creates an action that displays the currently selected account details in an "edit account" dialog.
	 */
	public class EditAccountAction extends AbstractAction {
		public EditAccountAction() {
			super(itsResources.getString("dialog.settings.accounts.edit"));
		}
		
		public void actionPerformed(ActionEvent e) {
			// This relies on exactly one row being selected, which the selection listener enforces
			// by enabling this action only then. With no selection, getSelectedRow() returns -1
			// and the list lookup fails.
			IExternalAccount account = itsAccountTableModel.getAccount(itsAccountsTable.getSelectedRow());
			// dialog mode 2: edit
			(new ExternalAccountDialog(AccountsPanel.this, itsResources, itsPopupDisplayer, 
					2, itsAccountManager, itsAccountTypes, 
					account, itsTextComponentFactory, itsDisplayInWizard)).showDialog();
		}
	}

	/**
	 * Creates an action for deleting the currently selected account
	 */
	public class DeleteAccountAction extends AbstractAction {
		public DeleteAccountAction() {
			super(itsResources.getString("dialog.settings.accounts.delete"));
		}
		
		public void actionPerformed(ActionEvent e) {
			IExternalAccount account = itsAccountTableModel.getAccount(itsAccountsTable.getSelectedRow());
			// dialog mode 1: delete
			(new ExternalAccountDialog(AccountsPanel.this, itsResources, itsPopupDisplayer, 
					1, itsAccountManager, itsAccountTypes, 
					account, itsTextComponentFactory, itsDisplayInWizard)).showDialog();
		}
	}
	
	/**
	 * The accounts table model, which is the data source that populates the UI
	 * table.
	 */
	public class AccountsTableModel extends AbstractTableModel {
		/**
		 * Column 0 has a blank header and holds the account type icon; kColumnClasses marks it as
		 * ImageIcon so JTable renders it as an image.
		 */
		private final String kColumnNames[] = { 
			" ", //$NON-NLS-1$
			itsResources.getString("dialog.settings.accounts.username"), //$NON-NLS-1$
			itsResources.getString("dialog.settings.accounts.status") }; //$NON-NLS-1$

		private final int kColumnWidths[] = { 20, 270, 100 };

		private final Class kColumnClasses[] = { ImageIcon.class, String.class, String.class };

		/**
		 * The list of accounts that are configured
		 */
		private List itsAccountList;
		
		public AccountsTableModel(List accountList) {
			itsAccountList = accountList;
		}
		
		public void setAccountsList(List accountList) {
			itsAccountList = accountList;
			fireTableDataChanged();
		}
		
		public IExternalAccount getAccount(int index) {
			return (IExternalAccount)itsAccountList.get(index);
		}
		
		
		/**
		 * Mark the first account of the given type as being in an error state
		 */
		public void setAccountTypeInError(IExternalAccountType errorType) {
			for (int i = 0; i < itsAccountList.size(); i++ ) {
				IExternalAccount account = (IExternalAccount)itsAccountList.get(i);
				// Account types are matched by reference, so this only works if the manager
				// returns the same type instances it reports through the error listener.
				if (account.getType() == errorType) {
					account.setInErrorState(true);
					break;
				}
			}
			fireTableDataChanged();
		}
		@Override
		public int getColumnCount() {
			return kColumnNames.length;
		}

		@Override
		public int getRowCount() {
			return itsAccountList.size();
		}

		@Override
		public Object getValueAt(int rowIndex, int columnIndex) {
			IExternalAccount account = (IExternalAccount)itsAccountList.get(rowIndex);
			switch (columnIndex) {
				case 0:
					// Return the correct icon for this account type
					String iconName = "icon_" + account.getType().getName() + "_network";
					return itsResources.getIcon(iconName);
				case 1:
					return account.getUsername();
				case 2:
					if (account.isInErrorState()) {
						return itsResources.getString("dialog.settings.accounts.status.error");
					}
					else {
						return itsResources.getString("dialog.settings.accounts.status.ok");
					}
				default:
					return null;
			}
		}
		
		/**
		 * Returns the class of the values in the given column.
		 */
		public Class getColumnClass(int columnIndex) {
			// Indices must lie within 0-2, otherwise the array lookup throws.
			return kColumnClasses[columnIndex];
		}
		
		public String getColumnName(int columnIndex) {
			return kColumnNames[columnIndex];
		}
	}
	
	private class AccountTypeQueryCallback implements IExternalAccountTypesCallback {
		public void onError(Exception e) {
			itsPopupDisplayer.showErrorPopup(getParentDialog(), "dialog.settings.edit.external.account.refresh.error");
		}
		public void onSuccess(List accountTypes) {
			itsAccountTypes = accountTypes;
			updateTypesPanel(accountTypes);
			itsAccountManager.getRegisteredAccounts(itsAccountTypes, new AccountQueryCallback());
		}
		
		public void onTimeout() {
			itsPopupDisplayer.showErrorPopup(getParentDialog(), "dialog.settings.edit.external.account.refresh.timeout");
		}
	}
	
	private class AccountQueryCallback implements IExternalAccountDetailsCallback {
		public void onError(Exception e) {
			itsPopupDisplayer.showErrorPopup(getParentDialog(), "dialog.settings.edit.external.account.refresh.error");
		}
		public void onSuccess(List accounts) {
			// Set the accounts in the table model
			itsAccountTableModel.setAccountsList(accounts);
			itsAccountsTable.setEnabled(true);
			itsRefreshLabel.setVisible(false);
			
			// Copying the type list keeps itsAccountTypes whole for the edit and delete dialogs
			// while this copy is trimmed. remove(Object) drops only one match per account, so with
			// types [A, B] and accounts of type A, only [B] stays addable.
			itsUnregisteredTypes = new ArrayList(itsAccountTypes);
			for (int i = 0; i < accounts.size(); i++) {
				IExternalAccount account = (IExternalAccount)accounts.get(i);
				itsUnregisteredTypes.remove(account.getType());
			}
			// Add stays disabled once every supported type already has an account, because the add
			// dialog is offered only the unregistered types.
			setButtonEnabled(itsAddAccountButton, itsUnregisteredTypes.size() != 0);
			// The disabled notice appears only when the server reports no supported types and no
			// accounts at all.
			if (itsAccountTypes.size() == 0 && accounts.size() == 0) {
				itsDisabledLabel.setVisible(true);
			}
			else {
				itsDisabledLabel.setVisible(false);
			}
		}
		
		public void onTimeout() {
			itsPopupDisplayer.showErrorPopup(getParentDialog(), "dialog.settings.edit.external.account.refresh.timeout");
		}
	}
}
