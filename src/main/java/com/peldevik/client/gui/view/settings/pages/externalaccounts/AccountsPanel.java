/*
 * Builds a Swing panel that lists the user's registered external accounts and lets them add, edit
 * or delete one. build() assembles the layout and starts a two-stage asynchronous load.
 * refreshAcounts disables the controls and asks the account manager for the supported account
 * types. That callback redraws the network-icon row and then requests the registered accounts,
 * whose callback fills the table model, works out which types still have no account, and
 * re-enables the table. The panel registers itself as an error listener in build(), and close()
 * removes it, so each build() needs a matching close().
 */
package com.peldevik.client.gui.view.settings.pages.externalaccounts;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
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
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.AbstractTableModel;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as the controller for the panel rather than as a component itself. Callers use the JPanel
 * returned by build(), and the error callbacks mark rows in the table model.
 */
public class AccountsPanel implements IExternalAccountErrorListener {

    /**
     * Source of the external account manager and of the error-listener registration.
     */
    private IApplication itsApplication;

    /**
     * Owner passed to every error popup, and exposed to ExternalAccountDialog through
     * getParentDialog().
     */
    private JDialog itsParentDialog;

    /**
     * Resolves every text key, column header and network icon used by the panel and its table
     * model.
     */
    private IResources itsResources;

    private IPopupMessageDisplayer itsPopupDisplayer;

    private TextComponentFactory itsTextComponentFactory;

    /**
     * Used only by the delete action, to clear the error for a type once its account has gone
     * through the delete dialog.
     */
    private Gui itsGui;

    // The table to contain the registered external accounts

    private AccountsTableModel itsAccountTableModel;

    /**
     * Created in buildAccountsTablePanel, so that method must run before refreshAcounts touches
     * the table.
     */
    private JTable itsAccountsTable;

    // Buttons to add, delete, or edit external accounts

    private JButton itsAddAccountButton;

    private JButton itsEditAccountButton;

    private JButton itsDeleteAccountButton;

    /**
     * Visible while a refresh is in progress. It is hidden only when the registered-accounts query
     * succeeds.
     */
    private JLabel itsRefreshLabel;

    /**
     * Red warning that is shown only when there are no supported types and also no registered
     * accounts.
     */
    private JLabel itsDisabledLabel;

    // List of supported networks

    private JPanel itsTypesPanel;

    // The external account manager

    private IExternalAccountManager itsAccountManager;

    // The list of supported account types

    private List<IExternalAccountType> itsAccountTypes;

    // The list of unregistered account types

    private List<IExternalAccountType> itsUnregisteredTypes;

    // The flag specifying whether the AccountsPanel is embedded in the
    // registration wizard

    private boolean itsDisplayInWizard;

    // The label provider

    private NewLabelFactory itsLabelFactory;

    // The button builder

    private ButtonFactory itsButtonFactory;

    /**
     * Not used by the panel itself. It is exposed through getMainFrame() for the dialogs it opens.
     */
    private JFrame itsMainFrame;

    public AccountsPanel(IApplication application, IResources resources,
            JDialog parent, IPopupMessageDisplayer displayer,
            TextComponentFactory factory, Gui gui, NewLabelFactory labelFactory,
            ButtonFactory buttonFactory, boolean displayInWizard,
            final JFrame mainFrame) {
        itsApplication = application;
        itsResources = resources;
        itsParentDialog = parent;
        itsPopupDisplayer = displayer;
        itsTextComponentFactory = factory;
        itsDisplayInWizard = displayInWizard;
        itsGui = gui;
        itsLabelFactory = labelFactory;
        itsButtonFactory = buttonFactory;
        itsMainFrame = mainFrame;
        // The manager is fetched once here, and every later type query, account query and
        // new-account request goes through this instance.
        itsAccountManager = itsApplication.getExternalAccountManager();
    }

    /**
     * 
     * Build the accounts panel
     * 
     * @return the panel
     */
    public JPanel build() {

        JPanel panel = new JPanel(new MigLayout(
                LayoutConstants.kDefaultLayoutInternalPanel,
                "[grow, fill]",
                "[grow, fill]"));
        panel.setOpaque(false);
        // Builds the table before the buttons and the refresh call, because it creates
        // itsAccountsTable and itsRefreshLabel, which refreshAcounts and the selection listener
        // use.
        final JPanel table = buildAccountsTablePanel();
        buildInitialTypesPanel();
        itsAddAccountButton = itsButtonFactory.createButton(
                "dialog.settings.accounts.add", new AddAccountAction());
        itsEditAccountButton = itsButtonFactory.createButton(
                "dialog.settings.accounts.edit", new EditAccountAction());
        itsDeleteAccountButton = itsButtonFactory.createButton(
                "dialog.settings.accounts.delete", new DeleteAccountAction());

        // Edit and delete start disabled. The table's selection listener turns them on only when
        // exactly one row is selected.
        itsEditAccountButton.setEnabled(false);
        itsDeleteAccountButton.setEnabled(false);
        itsDisabledLabel = itsLabelFactory
                .createDefaultLabel("dialog.settings.accounts.disabled");
        itsDisabledLabel.setVisible(false);
        itsDisabledLabel.setForeground(Color.RED);

        // In the wizard the introduction appears under a header as a multiline label. Elsewhere it
        // is shown in a read-only, transparent text pane with a DummyCaret, inside its own small
        // panel.
        if (itsDisplayInWizard) {
            panel.add(itsLabelFactory
                    .createHeaderLabel("view.add.contacts.link.external.account.header"));
            panel.add(itsLabelFactory
                    .createDefaultMultilineLabel("dialog.settings.accounts.introduction"));
        } else {
            JPanel polite = new JPanel(new MigLayout(
                    LayoutConstants.kDefaultLayoutInternalPanel, "[]", "[]"));
            JTextPane textPane = new JTextPane();
            textPane.setText(itsResources
                    .getString("dialog.settings.accounts.introduction"));
            textPane.setEditable(false);
            textPane.setCaret(new DummyCaret());
            textPane.setOpaque(false);
            textPane.setSize(400, 40);
            polite.add(textPane);
            polite.setOpaque(false);
            panel.add(polite);
        }

        // Still holds the loading message at this point. updateTypesPanel replaces its contents
        // once the types arrive.
        panel.add(itsTypesPanel, "gapy 8");
        panel.add(itsLabelFactory
                .createHeaderTwoLabel("dialog.settings.accounts.list"),
                "gapy 8");
        panel.add(table);
        final JPanel jp = new JPanel();
        jp.setLayout(new MigLayout(
                LayoutConstants.kDefaultLayoutInternalPanel,
                "[grow, fill][grow, fill][grow, fill]",
                "[]"));
        jp.add(itsAddAccountButton, "alignx center");
        jp.add(itsEditAccountButton, "alignx center");
        jp.add(itsDeleteAccountButton, "alignx center");
        panel.add(jp);
        panel.add(itsDisabledLabel);

        // The footer is added only in wizard mode and is docked to the south edge with a 10-pixel
        // bottom gap.
        if (itsDisplayInWizard) {
            panel.add(itsLabelFactory
                    .createDefaultMultilineLabel("dialog.settings.account.footer"),
                    "south, gapy 0 10");
        }

        // The table stays disabled until the registered accounts arrive. refreshAcounts repeats
        // this on every later refresh.
        itsAccountsTable.setEnabled(false);
        // Populate the table asynchronously
        refreshAcounts();
        // Registered after the first refresh starts. It stays registered until close() is called,
        // so error popups keep coming even when the panel is off screen.
        itsApplication.addExternalAccountErrorListener(this);
        return panel;
    }

    public void close() {

        // Counterpart of the registration in build(). After this call, accountErrorReceived is no
        // longer invoked for this panel.
        itsApplication.removeExternalAccountErrorListener(this);
    }

    /**
     * 
     * Build the types panel with the loading message
     */
    private void buildInitialTypesPanel() {
        // Appending "nogrid" lets the header label, the wait label and, later, the network icons
        // flow in a single row instead of grid cells.
        itsTypesPanel = new JPanel(new MigLayout(
                LayoutConstants.kDefaultLayoutInternalPanel + ", nogrid"));
        itsTypesPanel
                .add(itsLabelFactory
                        .createDefaultLabel("dialog.settings.accounts.supported.networks"));
        itsTypesPanel
                .add(itsLabelFactory
                        .createDefaultLabel("dialog.settings.accounts.supported.networks.wait"));
    }

    /**
     * 
     * Update the supported types panel with the loaded resource
     * 
     * @param types
     *            the list of supported network types.
     */
    private void updateTypesPanel(List<IExternalAccountType> types) {
        // Clears the loading labels and re-adds the header. For example, two types named a and b
        // give the header plus two icon labels, looked up as "icon_a_network" and
        // "icon_b_network". An empty list gives the header plus a "none" label.
        itsTypesPanel.removeAll();
        itsTypesPanel
                .add(itsLabelFactory
                        .createDefaultLabel("dialog.settings.accounts.supported.networks"));
        if (types.isEmpty()) {
            itsTypesPanel
                    .add(itsLabelFactory
                            .createDefaultLabel("dialog.settings.accounts.supported.networks.none"));
        } else {
            for (IExternalAccountType type : types) {
                JLabel label = new JLabel();
                label.setIcon(itsResources.getIcon("icon_" + type.getName()
                        + "_network"));
                itsTypesPanel.add(label);
            }
        }

        // Repaints so the replaced labels are drawn.
        itsTypesPanel.repaint();
    }

    /**
     * 
     * Get the parent dialog
     * 
     * @return the parent dialog
     */
    public JDialog getParentDialog() {
        return itsParentDialog;
    }

    /**
     * 
     * Get the main frame
     * 
     * @return the main frame
     */
    public JFrame getMainFrame() {
        return itsMainFrame;
    }

    /**
     * 
     * Refresh the accounts on request
     */
    public void refreshAcounts() {
        // Disables every control before querying, so no add, edit or delete runs against a list
        // that is being reloaded. Add is re-enabled only by the account callback, and edit and
        // delete only by a new row selection.
        itsAccountsTable.setEnabled(false);
        itsAddAccountButton.setEnabled(false);
        itsDeleteAccountButton.setEnabled(false);
        itsEditAccountButton.setEnabled(false);
        itsRefreshLabel.setVisible(true);
        itsAccountManager
                .getAccountTypeList(new AccountTypeQueryCallback());
    }

    /**
     * 
     * An external account error has ben received, update the display
     * accordingly
     * 
     * @param type
     *            the type of the faulty account
     */
    public void accountErrorReceived(final IExternalAccountType type) {
        // Flags the first account of this type in the table. It then shows a popup whose argument
        // is the network's display name, taken from the key "federation.protocols.<type name>".
        itsAccountTableModel.setAccountTypeInError(type);
        String account = itsResources.getString("federation.protocols."
                + type.getName());
        itsPopupDisplayer.showErrorPopup(getParentDialog(),
                "popup.error.external.account", account);
    }

    public void accountErrorCleared(final IExternalAccountType type) {
        // Nothing to do
    }

    /**
     * Creates the table model with an empty list, so the table renders with no rows until
     * AccountQueryCallback replaces the list.
     */
    private JPanel buildAccountsTablePanel() {
        itsAccountTableModel = new AccountsTableModel(
                new ArrayList<IExternalAccount>());
        itsAccountsTable = new JTable(itsAccountTableModel);
        itsAccountsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        itsAccountsTable.getSelectionModel().addListSelectionListener(
                new ListSelectionListener() {

                    public void valueChanged(ListSelectionEvent e) {
                        // With SINGLE_SELECTION this is true whenever any row is selected.
                        // Clearing the selection, which fireTableDataChanged does on reload,
                        // disables edit and delete again.
                        boolean enabled = itsAccountsTable.getSelectedRowCount() == 1;
                        itsDeleteAccountButton.setEnabled(enabled);
                        itsEditAccountButton.setEnabled(enabled);
                    }
                });
        // The preferred widths below are 20, 270 and 100 for the icon, username and status
        // columns. Resizing the table adjusts only the last column.
        itsAccountsTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        for (int i = 0; i < itsAccountTableModel.kColumnWidths.length; i++) {
            itsAccountsTable
                    .getColumnModel()
                    .getColumn(i)
                    .setPreferredWidth(
                            itsAccountTableModel.kColumnWidths[i]);
        }
        final JScrollPane scrollPane = new JScrollPane(itsAccountsTable);
        itsRefreshLabel = itsLabelFactory
                .createDefaultLabel("dialog.settings.accounts.refresh");
        final JPanel result = new JPanel();
        result.setLayout(new MigLayout(
                LayoutConstants.kDefaultLayoutInsetPanel,
                "[grow, fill]",
                "[grow, fill]"));
        result.add(scrollPane);
        result.add(itsRefreshLabel);
        return result;
    }

    /**
     * Second stage of a refresh. It runs after AccountTypeQueryCallback has stored
     * itsAccountTypes, which onSuccess relies on.
     */
    private class AccountQueryCallback implements
            IExternalAccountDetailsCallback {

        /**
         * On error or timeout only a popup is shown. The controls disabled by refreshAcounts are
         * left as they are.
         */
        public void onError(final Exception e) {
            itsPopupDisplayer.showErrorPopup(getParentDialog(),
                    "dialog.settings.edit.external.account.refresh.error");
        }

        public void onSuccess(List<IExternalAccount> result) {
            itsAccountTableModel.setAccountsList(result);
            itsAccountsTable.setEnabled(true);
            itsRefreshLabel.setVisible(false);
            // Copies the type list so that removing registered types does not change
            // itsAccountTypes. For example, types [A, B, C] with accounts of types A and C leave
            // [B], and add is enabled. With all three registered the list is empty and add stays
            // disabled.
            itsUnregisteredTypes = new ArrayList<IExternalAccountType>(
                    itsAccountTypes);
            for (IExternalAccount account : result) {
                itsUnregisteredTypes.remove(account.getType());
            }
            itsAddAccountButton
                    .setEnabled(!itsUnregisteredTypes.isEmpty());
            // Both lists empty means no network is available and nothing is registered, which is
            // the only case where the red label appears.
            if (itsAccountTypes.isEmpty() && result.isEmpty()) {
                itsDisabledLabel.setVisible(true);
            } else {
                itsDisabledLabel.setVisible(false);
            }
        }

        public void onTimeout() {
            itsPopupDisplayer.showErrorPopup(getParentDialog(),
                    "dialog.settings.edit.external.account.refresh.timeout");
        }
    }

    /**
     * First stage of a refresh. It fetches the supported types, and only on success does it start
     * the account query.
     */
    private class AccountTypeQueryCallback implements
            IExternalAccountTypesCallback {

        public void onError(final Exception e) {
            itsPopupDisplayer.showErrorPopup(getParentDialog(),
                    "dialog.settings.edit.external.account.refresh.error");
        }

        public void onSuccess(List<IExternalAccountType> result) {
            // Stored before the account query is issued, because AccountQueryCallback copies this
            // list and the edit and delete dialogs receive it.
            itsAccountTypes = result;
            // Show the icons of the supported networks
            updateTypesPanel(result);
            // Now ask for the list of registered accounts
            itsAccountManager.getRegisteredAccounts(itsAccountTypes,
                    new AccountQueryCallback());
        }

        public void onTimeout() {
            itsPopupDisplayer.showErrorPopup(getParentDialog(),
                    "dialog.settings.edit.external.account.refresh.timeout");
        }
    }

    /**
     * Keeps its list by reference. Rows map to list indexes, and since the table has no sorter,
     * view row indexes match them.
     */
    public class AccountsTableModel extends AbstractTableModel {

        /**
         * The icon column's header is a single space, so it shows no title.
         */
        private final String[] kColumnNames = new String[] { " ",
                itsResources.getString("dialog.settings.accounts.username"),
                itsResources.getString("dialog.settings.accounts.status") };

        private final int[] kColumnWidths = new int[] { 20, 270, 100 };

        /**
         * Declaring ImageIcon for column 0 makes JTable's default renderer draw the icon instead
         * of its text.
         */
        private final Class<?>[] kColumnClasses = new Class<?>[] {
                ImageIcon.class, String.class, String.class };

        // The list of accounts

        private List<IExternalAccount> itsAccountList;

        public AccountsTableModel(List<IExternalAccount> list) {
            itsAccountList = list;
        }

        /**
         * Replaces the whole list and fires a full data change, which redraws every row and clears
         * the selection.
         */
        public void setAccountsList(List<IExternalAccount> list) {
            itsAccountList = list;
            fireTableDataChanged();
        }

        /**
         * Callers pass the table's selected row. The edit and delete buttons are enabled only when
         * a row is selected, which keeps the index in range.
         */
        public IExternalAccount getAccount(int row) {
            return itsAccountList.get(row);
        }

        /**
         * Matches types by identity and stops at the first match, so only one account per type is
         * flagged. The full data change then redraws the status column as the error text.
         */
        public void setAccountTypeInError(IExternalAccountType type) {
            for (IExternalAccount account : itsAccountList) {
                if (account.getType() == type) {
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
        public Object getValueAt(int row, int column) {
            final IExternalAccount account = itsAccountList.get(row);
            Object result = null;

            // Column 0 uses the same "icon_<type name>_network" key as the types panel. Column 2
            // chooses between the error and ok status strings from the account's error flag.
            switch (column) {
            case 0: {
                String name = "icon_" + account.getType().getName()
                        + "_network";
                result = itsResources.getIcon(name);
                break;
            }
            case 1:
                result = account.getUsername();
                break;
            case 2: {
                if (account.isInErrorState()) {
                    result = itsResources
                            .getString("dialog.settings.accounts.status.error");
                } else {
                    result = itsResources
                            .getString("dialog.settings.accounts.status.ok");
                }
            }
                break;
            }
            return result;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            // Indexes 0 to 2 are valid, matching the three entries of each column array.
            return kColumnClasses[columnIndex];
        }

        @Override
        public String getColumnName(int column) {
            return kColumnNames[column];
        }
    }

    /**
     * 
     * The add account action; display an external account dialog
     * 
     */
    public class AddAccountAction extends AbstractAction {

        /**
         * Mode 0 opens the dialog with only the not-yet-registered types and a fresh account from
         * the manager. The add button is disabled until itsUnregisteredTypes has been computed,
         * and whenever that list is empty.
         */
        @Override
        public void actionPerformed(ActionEvent e) {
            // Dialog mode 0: add
            new ExternalAccountDialog(AccountsPanel.this,
                    itsResources, itsPopupDisplayer,
                    0, itsAccountManager,
                    itsUnregisteredTypes, itsAccountManager
                            .getNewAccount(), itsTextComponentFactory,
                    itsLabelFactory, itsButtonFactory, itsDisplayInWizard)
                    .showDialog();
        }
    }

    /**
     * 
     * The delete account action; display an external account dialog
     * 
     */
    public class DeleteAccountAction extends AbstractAction {

        /**
         * The action name uses the same resource key as the delete button's label.
         */
        public DeleteAccountAction() {
            super(itsResources
                    .getString("dialog.settings.accounts.delete"));
        }

        /**
         * Reads the account for the single selected row. Mode 1 opens the dialog with the full
         * type list.
         */
        public void actionPerformed(ActionEvent e) {
            IExternalAccount account = itsAccountTableModel
                    .getAccount(itsAccountsTable.getSelectedRow());
            // Dialog mode 1: delete
            new ExternalAccountDialog(AccountsPanel.this,
                    itsResources, itsPopupDisplayer,
                    1, itsAccountManager,
                    itsAccountTypes, account, itsTextComponentFactory,
                    itsLabelFactory, itsButtonFactory, itsDisplayInWizard)
                    .showDialog();
            // Runs once showDialog returns, clearing in the Gui any error recorded for this
            // account's type name.
            itsGui.clearExternalAccountError(account.getType().getName());
        }
    }

    /**
     * 
     * The edit account action; display an external account dialog
     * 
     */
    public class EditAccountAction extends AbstractAction {

        /**
         * The action name uses the same resource key as the edit button's label.
         */
        public EditAccountAction() {
            super(itsResources
                    .getString("dialog.settings.accounts.edit"));
        }

        /**
         * Mode 2 opens the dialog on the selected account with the full type list. Unlike delete,
         * it leaves any recorded error for the type untouched.
         */
        public void actionPerformed(ActionEvent e) {
            IExternalAccount account = itsAccountTableModel
                    .getAccount(itsAccountsTable.getSelectedRow());
            // Dialog mode 2: edit
            new ExternalAccountDialog(AccountsPanel.this,
                    itsResources, itsPopupDisplayer,
                    2, itsAccountManager,
                    itsAccountTypes, account, itsTextComponentFactory,
                    itsLabelFactory, itsButtonFactory, itsDisplayInWizard)
                    .showDialog();
        }

    }
}
