/*
 * Builds the dialog for editing one contact: a nickname field, the contact's id or e-mail, its
 * last activity, the "combined with" row, and a delete button when allowed. setContact and
 * setTextComponentFactory must be called before createDialogSpecificPanel runs, since it
 * dereferences both. onOk needs the popup displayer, and the presence manager is passed on to the
 * combine dialog. The e-mail and last-activity values start as a fetching placeholder and are
 * filled in later by user-network callbacks. Opening the combine dialog registers this dialog as
 * its store listener, so each connection change re-runs the CombineWithPanel update.
 */
package com.peldevik.client.gui.view.editcontact;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.combinecontacts.CombineContactsDialog;
import com.peldevik.client.gui.view.combinecontacts.IConnectedContactStoreChangeListener;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.usernetwork.IBasicUserDetailsCallback;
import com.peldevik.client.model.usernetwork.ILastActivityValueCallback;
import com.peldevik.client.model.usernetwork.LastActivityTime;
import com.peldevik.common.validators.InputValidator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

/**
 * Acts as a connected-contact-store listener only for the combine dialogs it opens itself.
 */
public class EditContactDialog extends PeldevikBaseDialog implements IConnectedContactStoreChangeListener {

    private Contact itsContact;
    private TextComponentFactory itsTextComponentFactory;
    private JTextField itsNewNickName;
    private CombineWithPanel itsCombinedWithPanel;
    private IPopupMessageDisplayer itsPopup;
    private PresenceDetailsManager itsPresenceDetailsManager;

    public void setPopup(IPopupMessageDisplayer thePopup) {
        itsPopup = thePopup;
    }

    public void setTextComponentFactory(TextComponentFactory theFactory) {
        itsTextComponentFactory = theFactory;
    }

    public void setPresenceDetailsManager(PresenceDetailsManager thePresenceDetailsManager) {
        itsPresenceDetailsManager = thePresenceDetailsManager;
    }

    public void setContact(Contact aContact) {
        itsContact = aContact;
    }

    public EditContactDialog() {
        super("view.editcontact.title", "editcontact.ok", "editcontact.cancel");
        // Replaces the inherited size with the edit-contact dimension.
        itsSize = GuiDimensionConstants.kEditContactDialogSize;
    }

    @Override
    protected JPanel createDialogSpecificPanel() {
        JPanel panel = new JPanel(LayoutConstants.getStandardLayout());
        // spanx lets the header stretch across every column of the layout instead of taking one
        // cell.
        panel.add(itsLabelFactory.createHeaderLabel("view.editcontact.header"), "spanx, left");

        // name
        panel.add(itsLabelFactory.createHeaderTwoLabel("view.editcontact.name.label"));
        itsNewNickName = itsTextComponentFactory.createTextField();
        itsNewNickName.setText(itsContact.getNickname());
        // pushx,growx gives the name field the spare width and stretches it to fill that width.
        panel.add(itsNewNickName, "pushx,growx");

        // email id
        JLabel emailIdHeader = itsLabelFactory.createHeaderTwoLabel("view.editcontact.email.label");
        panel.add(emailIdHeader);
        JTextField emailIdValue = NewLabelFactory.createDefaultSelectableLabel();
        // Placeholder until populatePeldevikId's callback replaces it; the external and Skype
        // paths overwrite it at once.
        emailIdValue.setText(itsResources.getString("fetching"));
        panel.add(emailIdValue, "growx");
        populateId(emailIdHeader, emailIdValue);

        // last logged out
        JLabel lastLoggedInHeader = itsLabelFactory.createHeaderTwoLabel("view.editcontact.last.logged.out");
        panel.add(lastLoggedInHeader);
        JLabel lastLoggedInValue = itsLabelFactory.createDefaultLabel("fetching");
        panel.add(lastLoggedInValue);
        // Must run after the label is added, because it may hide both header and value for
        // non-Peldevik contacts.
        populateActivity(lastLoggedInHeader, lastLoggedInValue);

        // combined contacts
        JLabel combinedWithHeader = itsLabelFactory.createHeaderTwoLabel("view.editcontact.combinedwith.label");
        panel.add(combinedWithHeader);
        // Zero insets keep the icons or nickname flush with the other value cells.
        JPanel combinedWithValue = new JPanel(new MigLayout("insets 0"));
        panel.add(combinedWithValue);
        AbstractAction action = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent actionEvent) {
                openCombineContactsDialog();
            }
        };
        JButton combineWithButton = itsButtonFactory.createButton("view.editcontact.combine", action);
        // skip leaves one grid cell empty before the button is placed.
        panel.add(combineWithButton, "skip");
        itsCombinedWithPanel =
                new CombineWithPanel(itsContact, combinedWithHeader, combinedWithValue, combineWithButton, itsApplication, itsResources);
        // Fills the row once now; later refreshes come through onConnectedContactStoreChange.
        itsCombinedWithPanel.update();
        return panel;

    }

    @Override
    protected BottomGradientButtonPanel createFooterPanel() {
        BottomGradientButtonPanel panel = super.createFooterPanel();
        // The delete button appears only when find-contacts is enabled and the contact is a Peldevik
        // or external contact.
        if (isDeletable()) {
            AbstractAction action = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    confirmDelete();
                }
            };
            JButton deleteButton = itsButtonFactory.createDialogButton("editcontact.delete", action);
            deleteButton.putClientProperty("peldevik.type", ButtonFactory.ButtonType.Normal.getClientPropertyValue());
            panel.addNext(deleteButton);
        }
        return panel;
    }

    private boolean isDeletable() {
        if (!itsApplication.getCurrentUser().getProfile().isFindContactsEnabled()) {
            return false;
        }
        if (itsContact instanceof PeldevikContact) {
            return true;
        } else if (itsContact instanceof ExternalContact) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onOk() {
        // Trimming turns a name made only of spaces into an empty string, which the blank-name
        // message below covers.
        String newName = itsNewNickName.getText().trim();
        try {
            InputValidator.validateDisplayName(newName, true);
        } catch (Exception e) {
            // Picks the message from the cause the code can see: an empty name gives the blank
            // message, more than 100 characters (say 101) gives the too-long one, and any other
            // name the validator rejected gives the generic invalid-name one.
            if (newName == null || "".equals(newName))
                itsPopup.showErrorPopup(itsParent, "error.change.nickname.failed.wasblank");
            else if (newName.length() > 100) {
                itsPopup.showErrorPopup(itsParent, "error.change.nickname.failed.toolong");
            } else {
                itsPopup.showErrorPopup(itsParent, "error.login.invalid.name");
            }
            // Returning before super.onOk() leaves the dialog open so the user can correct the
            // name.
            return;
        }
        // An unchanged name, including one that differed only by surrounding spaces, sends no
        // change request.
        if (!newName.equals(itsContact.getNickname())) {
            itsApplication.getCurrentUser().getProfile().changeNickname(itsContact, newName);
        }
        super.onOk();
    }

    private void populateId(final JLabel itsHeaderLabel, final JTextField theValueJTextField) {
        // ExternalContact is tested before SkypeContact; anything else is treated as a Peldevik
        // contact and looked up remotely.
        if (itsContact instanceof ExternalContact) {
            populateExternalId(itsHeaderLabel, theValueJTextField);
        } else if (itsContact instanceof SkypeContact) {
            populateSkypeId(itsHeaderLabel, theValueJTextField);
        } else {
            populatePeldevikId(theValueJTextField);
        }
    }

    private void populatePeldevikId(final JTextField theValueJTextField) {
        IBasicUserDetailsCallback callback = new IBasicUserDetailsCallback() {
            @Override
            public void onResponse(String fullname, String email, boolean isVerified) {
                String value = email;
                // An unverified address is wrapped in the unverified-email resource format; a
                // verified one is shown as it is.
                if (!isVerified) {
                    value = itsResources.formatString("view.editcontact.unverified.email.label", email);
                }
                theValueJTextField.setText(value);
                // Moves the caret to the start so a long address shows from its first character
                // rather than its end.
                theValueJTextField.setCaretPosition(0);
            }
        };
        itsApplication.getUserNetwork().getBasicDetails(itsContact, callback);
    }

    private void populateSkypeId(JLabel itsHeaderLabel, JTextField theValueJTextField) {
        // The Skype header text and icon come from fixed resource keys, unlike external contacts,
        // whose keys depend on their type.
        String networkLabel = itsResources.formatString("view.editcontact.externalid.label", "Skype");
        itsHeaderLabel.setText(networkLabel + ":");
        itsHeaderLabel.setIcon(itsResources.getIcon("icon_skype_network"));
        theValueJTextField.setText(((SkypeContact) itsContact).getSkypeId());
    }

    private void populateExternalId(JLabel itsHeaderLabel, JTextField theValueJTextField) {
        ExternalContact itsContact = (ExternalContact) this.itsContact;
        String networkIdentifier = itsContact.getType().getName();
        // Resource keys are built from the type name: a type named abc reads
        // federation.protocols.abc for the label and icon_abc_network for the icon.
        String keyForNetworkLabel = "federation.protocols." + networkIdentifier;
        String networkLabel = itsResources.getString(keyForNetworkLabel);
        itsHeaderLabel.setText(itsResources.formatString("view.editcontact.externalid.label", networkLabel));
        String keyForNetworkIcon = "icon_" + networkIdentifier + "_network";
        itsHeaderLabel.setIcon(itsResources.getIcon(keyForNetworkIcon));
        theValueJTextField.setText(itsContact.getExternalId());
    }

    private void populateActivity(JLabel itsHeaderLabel, JLabel theValueJLabel) {
        if (itsContact instanceof PeldevikContact) {
            fetchLastActivityTime(theValueJLabel);
        } else {
            // Last-activity data is only fetched for Peldevik contacts, so the row is hidden for all
            // others.
            itsHeaderLabel.setVisible(false);
            theValueJLabel.setVisible(false);
        }
    }

    private void confirmDelete() {
        String name = itsContact.getNickname();
        String confirmTitle = itsResources.getString("popup.deleteConfirm.title");
        String confirmMessage = itsResources.formatString("popup.deleteConfirm.question", name);
        int confirmStatus = JOptionPane.showConfirmDialog(itsParent, confirmMessage, confirmTitle, JOptionPane.YES_NO_OPTION);
        // showConfirmDialog returns YES_OPTION for Yes, which has the same value as OK_OPTION, so
        // only a Yes answer deletes; No or closing the prompt does nothing.
        if (confirmStatus == JOptionPane.OK_OPTION) {
            itsApplication.getCurrentUser().getProfile().removeContact(itsContact);
            // Closing through onCancel skips onOk, so the nickname field is neither validated nor
            // saved after the contact is removed.
            onCancel();
        }
    }

    private void fetchLastActivityTime(final JLabel otherLabel) {
        ILastActivityValueCallback callback = new ILastActivityValueCallback() {
            public void onResponse(LastActivityTime lastActivityTime) {
                // Every branch below assigns a value, so this empty string is only a starting
                // default.
                String activityTime = "";
                // Order matters: never-logged-in is tested before online, and an error leaves the
                // label blank instead of showing a date.
                if (lastActivityTime.hasUserNeverLoggedIn()) {
                    activityTime = itsResources.getString("view.editcontact.has.never.logged.in");
                } else if (lastActivityTime.isOnline()) {
                    activityTime = itsResources.getString("view.editcontact.is.online");
                } else if (lastActivityTime.isError()) {
                    activityTime = "";
                } else {
                    activityTime = lastActivityTime.getLastLoggedOutDateString();
                }
                // Replaces the fetching placeholder set in createDialogSpecificPanel.
                otherLabel.setText(activityTime);
            }
        };
        itsApplication.getUserNetwork().getLastActivityTime(itsContact, callback);
    }

    public void onConnectedContactStoreChange() {
        // The combine dialog calls this after it changes connections, so the row and the recorded
        // master are recomputed.
        itsCombinedWithPanel.update();
    }

    private void openCombineContactsDialog() {
        CombineContactsDialog dialog;
        dialog = new CombineContactsDialog();
        dialog.setApplication(itsApplication);
        dialog.setButtonFactory(itsButtonFactory);
        dialog.setLabelFactory(itsLabelFactory);
        dialog.setParent(itsParent);
        dialog.setResources(itsResources);
        dialog.setPresenceDetailsManager(itsPresenceDetailsManager);
        // The master is the Peldevik contact resolved by the last update(), which may be null if
        // none was found.
        dialog.setMasterContact(itsCombinedWithPanel.getCombinedWithPeldevikContact());
        // Registers this dialog so that changes made in the combine dialog reach
        // onConnectedContactStoreChange.
        dialog.addConnectedContactStoreListener(this);
        dialog.build();
        dialog.show();
    }

}
