/*
 * Builds the widgets for one row of the pending-invite list and carries out that row's actions.
 * After the setters supply the collaborators, fillFrom creates a name field, an email field,
 * reinvite and delete link buttons and a sent-date label from one InviteItem. The getters then
 * hand those components to the row layout. Reinvite has two paths: for unchanged details it
 * reopens a custom-message dialog, and for edited details it validates them and searches the user
 * network asynchronously before acting. Delete removes the invite from the store, and a finished
 * action turns the reinvite button into a status label and disables the row.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage.IReinviteGuiCallback;
import com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage.ReinviteCustomMessageDialog;
import com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage.ReinviteCustomMessageInfo;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.invite.InviteItem;
import com.peldevik.client.model.usernetwork.IUserSearchResult;
import com.peldevik.client.model.usernetwork.IUserSearchResultValueCallback;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.validators.InputValidator;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JTextField;

public class PendingInvitesComponents {

  private JTextField itsNameTextField;
  private JTextField itsEmailAddressTextField;
  private JButton itsDeleteButton;
  private JButton itsReinviteButton;
  private IPopupMessageDisplayer itsPopup;
  private IApplication itsApplication;
  /**
   * The invite this row edits: its stored name and email are what onReinvite compares the edited
   * fields against, and it is left out of the duplicate check.
   */
  private InviteItem itsInviteItem;
  private ButtonFactory itsButtonFactory;
  private TextComponentFactory itsTextComponentFactory;
  private IResources itsResources;
  private JFrame itsMainFrame;
  private NewLabelFactory itsLabelFactory;
  private JLabel itsDateLabel;

  public void setMainFrame(JFrame theMainFrame) {
    itsMainFrame = theMainFrame;
  }

  public void setLabelFactory(NewLabelFactory theLabelFactory) {
    itsLabelFactory = theLabelFactory;
  }

  public void setPopup(IPopupMessageDisplayer thePopup) {
    itsPopup = thePopup;
  }

  public void setApplication(IApplication theApplication) {
    itsApplication = theApplication;
  }

  public void setButtonFactory(ButtonFactory theButtonFactory) {
    itsButtonFactory = theButtonFactory;
  }

  public void setTextComponentFactory(TextComponentFactory theTextComponentFactory) {
    itsTextComponentFactory = theTextComponentFactory;
  }

  public void setResources(IResources theResources) {
    itsResources = theResources;
  }

  /**
   * Must run after setTextComponentFactory and setButtonFactory because it calls both factories;
   * until it runs, every getter returns null. Putting the caret at 0 keeps the start of a long
   * name or address visible in its fixed-width column.
   */
  public void fillFrom(InviteItem theInviteItem) {
    itsInviteItem = theInviteItem;

    itsNameTextField = itsTextComponentFactory.createTextField();
    itsNameTextField.setText(itsInviteItem.getName());
    itsNameTextField.setCaretPosition(0);

    itsEmailAddressTextField = itsTextComponentFactory.createTextField();
    itsEmailAddressTextField.setText(itsInviteItem.getEmail());
    itsEmailAddressTextField.setCaretPosition(0);

    AbstractAction reinviteAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent theEvent) {
        onReinvite();
      }
    };
    itsReinviteButton = itsButtonFactory.createLinkButton("pendinginvites.reinvite", reinviteAction);

    AbstractAction deleteAction = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent theEvent) {
        onDelete();
      }
    };
    itsDeleteButton = itsButtonFactory.createLinkButton("pendinginvites.delete", deleteAction);

    Date sentTime = itsInviteItem.getTime();
    // Two-digit day, abbreviated month name and two-digit year; the month name follows the default
    // locale.
    SimpleDateFormat format = new SimpleDateFormat("dd MMM yy");
    itsDateLabel = NewLabelFactory.createDefaultLabel();
    itsDateLabel.setText(format.format(sentTime));
  }

  /**
   * Used once a row's action has finished so the row cannot be edited or acted on again; callers
   * hide the delete button themselves.
   */
  private void disableAllComponents() {
    itsEmailAddressTextField.setEnabled(false);
    itsNameTextField.setEnabled(false);
    itsReinviteButton.setEnabled(false);
    itsDeleteButton.setEnabled(false);
    itsDateLabel.setEnabled(false);
  }

  public Component getNameTextField() {
    return itsNameTextField;
  }

  public Component getEmailAddressTextField() {
    return itsEmailAddressTextField;
  }

  public Component getReinviteButton() {
    return itsReinviteButton;
  }

  public Component getRemoveButton() {
    return itsDeleteButton;
  }

  public Component getDateLabel() {
    return itsDateLabel;
  }

  private void onReinvite() {
    String newEmailAddress = itsEmailAddressTextField.getText();
    if (newEmailAddress != null) {
      newEmailAddress = newEmailAddress.trim();

      // Validate that the new email address is not already in the list
      List<InviteItem> pendingInviteList = itsApplication.getPendingInviteStore().getPendingInvites();
      for (InviteItem inviteItem : pendingInviteList) {
        // The row's own invite is skipped by reference, so it never counts as its own duplicate;
        // the email match ignores letter case, so an address that differs from another invite's
        // only in case is rejected.
        if ((inviteItem != itsInviteItem) && (inviteItem.getEmail().equalsIgnoreCase(newEmailAddress))) {
          itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.duplicate.email", newEmailAddress);
          return;
        }
      }

    }
    String newName = itsNameTextField.getText();
    if (newName != null) {
      // Trimmed and made fit for XML transfer before comparing, then written back so the field
      // shows exactly what will be sent.
      newName = NicknameModifier.modifyForXmlTransfer(newName.trim());
      itsNameTextField.setText(newName);
    }

    String oldEmailAddress = itsInviteItem.getEmail();
    String oldName = itsInviteItem.getName();

    // Both comparisons are case-sensitive, unlike the duplicate check, so changing only the letter
    // case of the email counts as a change and takes the validation and search path.
    boolean noChangeToDetails = oldEmailAddress.equals(newEmailAddress) && oldName.equals(newName);

    // With unchanged details there is nothing to validate or search; the dialog gets the original
    // invite and marks the row as sent through its result callback.
    if (noChangeToDetails) {
      ReinviteCustomMessageInfo info = new ReinviteCustomMessageInfo();
      info.setInviteItem(itsInviteItem);
      info.setIsNoChangeToDetails(noChangeToDetails); // If we get here then it is true.
      info.setApplication(itsApplication);
      info.setCallBack(new IReinviteGuiCallback() {
        @Override
        public void onResult() {
          updateGuiToSayReinviteSent();
        }
      });

      displayReinviteCustomMessageDialog(info);
    }
    else {
      reInviteWithNewDetails(newName, newEmailAddress);
    }
  }

  private void updateGuiToSayReinviteSent() {
    itsReinviteButton.setText(itsResources.getString("view.pendinginvites.reinvitesent"));
    itsDeleteButton.setVisible(false);
    disableAllComponents();
  }

  private void updateGuiToSayAddedToRoster() {
    itsReinviteButton.setText(itsResources.getString("view.pendinginvites.addedtoroster"));
    itsDeleteButton.setVisible(false);
    disableAllComponents();
  }

  /**
   * A fresh dialog is wired with the same collaborators this row holds; the row learns of the
   * outcome only through the callback stored in the info.
   */
  private void displayReinviteCustomMessageDialog(ReinviteCustomMessageInfo theInfo) {
    ReinviteCustomMessageDialog dlg = new ReinviteCustomMessageDialog();
    dlg.setParent(itsMainFrame);
    dlg.setResources(itsResources);
    dlg.setApplication(itsApplication);
    dlg.setButtonFactory(itsButtonFactory);
    dlg.setLabelFactory(itsLabelFactory);
    dlg.setTextComponentFactory(itsTextComponentFactory);
    dlg.setReinviteCustomMessageInfo(theInfo);
    dlg.build();
    dlg.show();
  }

  /**
   * Three stages: synchronous validation, an asynchronous email search, then a branch on the
   * search result. Validation stops at the first failure, so an invalid email is reported even
   * when the name is also invalid.
   */
  private void reInviteWithNewDetails(final String aChangedName, final String aChangedEmailAddress) {
    // Step 1. Validate the new email address and the name
    try {
      InputValidator.validateEmail(aChangedEmailAddress, true);
    } catch (Exception ex) {
      itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.invalid.email.address");
      return;
    }

    try {
      InputValidator.validateDisplayName(aChangedName, true);
    } catch (Exception ex) {
      itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.invalid.name");
      return;
    }

    // Step 2. Search the email address.
    IErrorCallback errorCallback = new IErrorCallback() {
      @Override
      public void onError(Exception theError) {
        itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.search.email");
      }
      @Override
      public void onTimeout() {
        itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.search.email");
      }
    };
    IUserSearchResultValueCallback callback = new IUserSearchResultValueCallback() {
      @Override
      public void onResponse(IUserSearchResult theValue) {
        // The order matters: a user already on the roster is rejected before the "is me" check.
        // Only after both checks does network membership decide between adding directly and
        // sending a new invite.
        if (theValue.isInNetwork() && theValue.isOnMyRoster()) {
          itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites."
              + "error.email.already.in.contact.list", aChangedEmailAddress);
          return;
        }
        if (theValue.isMe()) {
          itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.email.is.you",
              aChangedEmailAddress);
          return;
        }
        // Step 3. Display a different dialog depending on whether the user is in our network or not.
        if (theValue.isInNetwork()) {
          // An existing network user is added straight away, with an empty custom message, once
          // the user confirms; declining leaves the row unchanged.
          if (!confirmAddExistingPeldevikUser(aChangedEmailAddress)) {
            return;
          }
          itsApplication.reinviteContact(itsInviteItem, aChangedEmailAddress, aChangedName, theValue.isInNetwork(), "");
          updateGuiToSayAddedToRoster();
          return;
        }
        // Not in our Peldevik network so must reinvite. Show a dialog
        // requesting a custom message.
        ReinviteCustomMessageInfo info = new ReinviteCustomMessageInfo();
        info.setApplication(itsApplication);
        info.setInviteItem(itsInviteItem);
        info.setIsNoChangeToDetails(false);
        info.setChangedEmail(aChangedEmailAddress);
        info.setChangedName(aChangedName);
        // Always false here, because the in-network case returned above.
        info.setIsInNetwork(theValue.isInNetwork());
        info.setCallBack(new IReinviteGuiCallback() {
          @Override
          public void onResult() {
            updateGuiToSayReinviteSent();
          }
        });
        displayReinviteCustomMessageDialog(info);
      }
    };
    itsApplication.getUserNetwork().searchByEmailAddress(aChangedEmailAddress, callback, errorCallback);
  }

  /**
   * Returns true only for YES; NO or closing the dialog gives false, so the reinvite is dropped.
   */
  private boolean confirmAddExistingPeldevikUser(String theEmailAddress) {
    String title = itsResources.getString("popup.view.pendinginvites.existing.user.title");
    String message = itsResources.formatString("popup.view.pendinginvites.existing.user.body",
        theEmailAddress);

    int result = JOptionPane.showConfirmDialog(itsMainFrame, message, title, JOptionPane.YES_NO_OPTION);

    return (result == JOptionPane.YES_OPTION) ? true : false;
  }

  /**
   * Deletes at once, with no confirmation. It removes the row's stored email, not the edited field
   * text, passed as a one-item list; the row then shows a deleted status and is disabled.
   */
  private void onDelete() {
    List<String> emailsToDelete = new ArrayList<String>();
    emailsToDelete.add(itsInviteItem.getEmail());
    itsApplication.removePendingInvites(emailsToDelete);

    // Modify the UI
    itsReinviteButton.setText(itsResources.getString("view.pendinginvites.invitedeleted"));
    itsDeleteButton.setVisible(false);
    disableAllComponents();

  }

}
