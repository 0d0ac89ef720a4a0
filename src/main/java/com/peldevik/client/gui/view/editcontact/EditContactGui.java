/*
 * Builds and drives the edit-contact form: a nickname field, a read-only email or external-ID
 * field, a last-activity line, delete and combine links, and a panel listing combined contacts.
 * build() must run first because it creates the components the other methods change, and it reads
 * the dialog from the edit-contact frame to set the default button, so that frame must be injected
 * before it. updateFor() stores the contact, refills the fields according to the contact's type,
 * starts asynchronous lookups for Peldevik contacts and shows the frame. OK validates and applies
 * a nickname change, and delete asks for confirmation; both clear the selected contact when they
 * close the frame.
 */
package com.peldevik.client.gui.view.editcontact;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.buttons.IconLinkButton;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.view.combinecontacts.CombineContactsDialog;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.usernetwork.IBasicUserDetailsCallback;
import com.peldevik.client.model.usernetwork.ILastActivityValueCallback;
import com.peldevik.client.model.usernetwork.LastActivityTime;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.UserId;
import com.peldevik.common.validators.InputValidator;

import java.awt.event.ActionEvent;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class EditContactGui
{
  /**
   * Contact being edited. updateFor sets it and closing the frame sets it to null, so the OK,
   * delete and combine actions depend on it being set between those two points.
   */
  private Contact itsSelectedContact;
  private IResources itsResources;
  private ButtonFactory itsButtonFactory;
  private TextComponentFactory itsTextComponentFactory;
  private IApplication itsApplication;
  /**
   * Nickname input, the only field the user edits on this form.
   */
  private JTextField itsNewNickName;
  /**
   * Label above the email field. Its text switches between email, external-ID and unverified-email
   * wording, depending on the contact type and the lookup result.
   */
  private JLabel itsEmailLabel;
  private JTextField itsEmailAddressField;
  /**
   * Reused for every contact and refilled on each update to show what the selected contact is
   * combined with. It stays hidden unless a populate method fills it.
   */
  private JPanel itsCombinedWithPanel;
  private JButton itsDeleteButton;
  private JLabel itsLastActivityLabel;
  private EditContactDialog itsEditContactFrame;
  private IPopupMessageDisplayer itsPopup;
  private JPanel itsPanel;
  private JButton itsCombineButton;
  private CombineContactsDialog itsCombineContactsDialog;

  public void setApplication( IApplication application )
  {
    itsApplication = application;
  }

  public void setEditContactFrame( EditContactDialog frame )
  {
    itsEditContactFrame = frame;
  }

  public void setCombineContactsDialog( CombineContactsDialog dialog )
  {
    itsCombineContactsDialog = dialog;
  }

  public void setPopup( IPopupMessageDisplayer popup )
  {
    itsPopup = popup;
  }

  public void setResources( IResources resources )
  {
    itsResources = resources;
  }

  public void setButtonFactory( ButtonFactory buttonFactory )
  {
    itsButtonFactory = buttonFactory;
  }

  public void setTextComponentFactory( TextComponentFactory textComponentFactory )
  {
    itsTextComponentFactory = textComponentFactory;
  }

  /**
   * Validates the trimmed nickname. On failure it picks the message from the text, not from the
   * exception: empty gives the blank message, more than 100 characters gives too-long (a
   * 101-character name, for example), and anything else gives the generic invalid-name message. In
   * each failure case the frame stays open.
   */
  private void onFinishedEditingContact()
  {
    String newNickName = itsNewNickName.getText().trim();
    try
    {
      InputValidator.validateDisplayName( newNickName, true );
    }
    catch( Exception iae)
    {
      if( newNickName == null || "".equals( newNickName ) )
      {
        itsPopup.showErrorPopup( itsPanel, "error.change.nickname.failed.wasblank" );
      }
      else if( newNickName.length() > 100 )
      {
        itsPopup.showErrorPopup( itsPanel, "error.change.nickname.failed.toolong" );
      }
      else
      {
        itsPopup.showErrorPopup( itsPanel, "error.login.invalid.name" );
      }
      return;
    }

    // Comparing with the current nickname avoids a profile update when OK is pressed with the name
    // unchanged.
    if( !newNickName.equals( itsSelectedContact.getNickname() ) )
    {
      itsApplication.getCurrentUser().getProfile().changeNickname( itsSelectedContact,
                                                         newNickName );
    }

    closeEditContactFrame();
  }

  /**
   * Asks a yes/no question that names the contact. Only Yes removes the contact and closes the
   * frame; No or dismissing the box leaves the form open and unchanged.
   */
  private void confirmDelete()
  {
    String contactNickName = itsSelectedContact.getNickname();
    String deleteDialogTitle = itsResources.getString( "popup.deleteConfirm.title" );
    String deleteDialogQuestion = itsResources.formatString( "popup.deleteConfirm.question", contactNickName );

    int result = JOptionPane.showConfirmDialog( itsEditContactFrame.getDialog(),
                                                deleteDialogQuestion,
                                                deleteDialogTitle,
                                                JOptionPane.YES_NO_OPTION );
    if( result == JOptionPane.YES_OPTION )
    {
      removeContact();
      closeEditContactFrame();
    }
  }

  private void removeContact()
  {
    itsApplication.getCurrentUser().getProfile().removeContact( itsSelectedContact );
  }

  public void updateFor( Contact contact )
  {
    itsSelectedContact = contact;
    updateForSelectedContact();
  }

  /**
   * Refills the reused components for itsSelectedContact, which must already be set.
   */
  public void updateForSelectedContact( )
  {
    itsNewNickName.setText( itsSelectedContact.getNickname() );
    // The nickname field is reset to editable and white on each update, whichever contact type
    // follows.
    itsNewNickName.setEditable( true );
    itsNewNickName.setBackground( StyleGuide.kWhite );
    itsNewNickName.setOpaque( true );

    if( itsSelectedContact instanceof ExternalContact )
    {
      itsLastActivityLabel.setText( " " );
      ExternalContact externalContact = (ExternalContact) itsSelectedContact;

      IExternalAccountType type = externalContact.getType();
      String formString = "view.editcontact.externalid.label";
      // The display name and the icon key both come from the account type's name. For example, a
      // type named x gives the resource key federation.protocols.x and the icon icon_x_network.
      String externalName = itsResources.getString("federation.protocols." + type.getName());
      String labelText = itsResources.formatString( formString, externalName );

      itsEmailLabel.setText( labelText );
      String iconString = "icon_" + externalContact.getType().getName() + "_network";

      itsEmailLabel.setIcon( itsResources.getIcon( iconString ) );

      itsEmailAddressField.setText( externalContact.getExternalId() );

      // Hidden for external contacts. The else branch must show them again because the same
      // buttons are reused across contacts.
      itsDeleteButton.setVisible( false );
      itsCombineButton.setVisible( false );
    }
    else
    {
      itsLastActivityLabel.setText( itsResources.getString( "fetching" ) );
      itsEmailLabel.setText( itsResources.getString( "view.editcontact.email.label" ) );
      itsEmailLabel.setIcon( null );
      itsEmailAddressField.setText( itsResources.getString( "fetching" ) );

      itsDeleteButton.setVisible( true );
      itsCombineButton.setVisible( true );
    }

    // The email and last-activity values are fetched only for PeldevikContact. Any other contact
    // type that is not external keeps the placeholder text.
    if( itsSelectedContact instanceof PeldevikContact )
    {
      fetchEmailAddress();
      fetchLastActivityTime();
    }

    // Called for every contact type. That method hides the panel first and only shows it for
    // Peldevik or combined external contacts.
    updateCombinedWithPanel( itsSelectedContact );

    // Shown last, so the frame opens with the fields already filled. The asynchronous lookups may
    // still replace the email and activity text afterwards.
    itsEditContactFrame.show();
  }


  /**
   * Creates the components and nests the edit fields inside itsPanel, with OK and Cancel in a row
   * below, then wraps it in an outer branding-layout panel that is returned. It needs the frame,
   * factories and resources injected first.
   */
  public JPanel build()
  {
    JLabel nickNameLabel = FontFactory.createDefaultLabel( itsResources.getString( "view.editcontact.name.label" ) );
    itsNewNickName = itsTextComponentFactory.createTextField();

    itsEmailLabel = FontFactory.createDefaultLabel(" " );

    itsCombinedWithPanel = new JPanel();
    itsCombinedWithPanel.setLayout( new MigLayout("insets 0, gap 0", "", "" ));
    itsCombinedWithPanel.setBackground( StyleGuide.kWhite );

    itsEmailAddressField = itsTextComponentFactory.createTextField();
    itsEmailAddressField.setBorder( null );
    // Read-only and borderless, so the email or external ID looks like plain text but can still be
    // selected and copied.
    itsEmailAddressField.setEditable( false );
    itsEmailAddressField.setBackground( StyleGuide.kWhite );

    itsLastActivityLabel = FontFactory.createDefaultLabel( " " );

    AbstractAction okAction = new AbstractAction()
    {
      public void actionPerformed( ActionEvent event )
      {
        onFinishedEditingContact();
      }
    };

    JButton okButton = itsButtonFactory.createFormButton( "editcontact.ok", okAction );

    AbstractAction cancelAction = new AbstractAction()
    {
      public void actionPerformed( ActionEvent event )
      {
        closeEditContactFrame();
      }
    };

    JButton cancelButton = itsButtonFactory.createFormButton( "editcontact.cancel", cancelAction );

    AbstractAction deleteAction = new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        confirmDelete();
      }
    };
    itsDeleteButton = itsButtonFactory.createIconLinkButton( "editcontact.delete",
                                                         "delete", deleteAction );
    itsDeleteButton.setHorizontalAlignment( SwingConstants.LEFT  );

    AbstractAction combineAction = new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        openCombineContactsDialog();
      }
    };
    itsCombineButton = itsButtonFactory.createIconLinkButton( "editcontact.combine",
                                                         "federation", combineAction );
    itsCombineButton.setHorizontalAlignment( SwingConstants.LEFT  );

    // Makes Enter in the dialog trigger the OK action, which is onFinishedEditingContact.
    itsEditContactFrame.getDialog().getRootPane().setDefaultButton( okButton );

    JPanel editPanel = new JPanel();
    editPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutInternalPanel,
                                       "[fill,grow]",
                                       "") );
    editPanel.setOpaque( false );
    editPanel.setBackground( StyleGuide.kWhite );
    editPanel.add( FontFactory.createDefaultBoldLabel( itsResources.getString( "view.editcontact.header" )));
    editPanel.add( nickNameLabel, "gapy 8" );
    editPanel.add( itsNewNickName );
    editPanel.add( itsEmailLabel, "gapy 8" );
    editPanel.add( itsEmailAddressField );
    editPanel.add( itsLastActivityLabel, "gapy 8" );
    editPanel.add( itsDeleteButton, "gapy 8" );
    editPanel.add( itsCombinedWithPanel, "gapy 8" );
    editPanel.add( itsCombineButton );

    itsPanel = new JPanel();
    itsPanel.setLayout( new MigLayout( LayoutConstants.kDefaultLayout,
                                      "[grow,fill]",
                                      "[grow, fill][]" ));
    itsPanel.setBackground( StyleGuide.kWhite );
    itsPanel.add( editPanel );
    // split puts OK and Cancel in one cell, and the ok and cancel tags let MigLayout order the
    // buttons by platform convention.
    itsPanel.add( okButton, "gap 5 0 5 0, tag ok, split" );
    itsPanel.add( cancelButton, "gap 5 0 5 0, tag cancel" );

    JPanel wrapper = new JPanel();
    wrapper.setLayout( new MigLayout( LayoutConstants.kDefaultLayoutBrandingPanel,
                                      "[grow, fill]",
                                      "[grow, fill]" ) );
    wrapper.setOpaque( true );
    wrapper.setBackground( StyleGuide.kWhite );
    wrapper.add( itsPanel );

    return wrapper;
  }

  /**
   * Updates visibility of the combined with panel
   *
   * @param selectedContact current contact being edited
   */
  private void updateCombinedWithPanel( Contact selectedContact )
  {
    // Hidden first, so a contact that is neither Peldevik nor external, or an external contact
    // with no connections, shows no leftover content from the previous contact.
    itsCombinedWithPanel.setVisible( false );

    ContactStore contactStore = itsApplication.getContactStore();
    IContactConnectionsStore connectionsStore = itsApplication.getUserPrivateData().getContactConnectionsStore();
    // Can be null. A Peldevik contact then gets the nobody message, while an external contact
    // keeps the panel hidden.
    ConnectedContactGroup connections = connectionsStore.getConnectedContactGroupFor( selectedContact );

    if( selectedContact instanceof PeldevikContact )
    {
      populateCombinedWithPanelForContact( connections );
    }
    else if( selectedContact instanceof ExternalContact )
    {
      if( connections != null && connections.hasConnectedContacts() )
      {
        populateCombinedWithPanelForCombinedExternalContact( selectedContact, contactStore, connectionsStore, connections );
      }
    }
  }

  /**
   * Populates the combined with panel for an external contact which is combined with a regular
   * Peldevik contact
   *
   * @param contact contact being edited
   * @param contactStore contact store object
   * @param connectionsStore contact connection store object
   * @param connections connection object for external contact
   */
  private void populateCombinedWithPanelForCombinedExternalContact( Contact contact,
                                                                    ContactStore contactStore,
                                                                    IContactConnectionsStore connectionsStore,
                                                                    ConnectedContactGroup connections )
  {
    // get peldevik contact to display
    UserId peldevikUserId = null;
    // If several Peldevik user IDs are in the group, the last one iterated wins. If there is none,
    // peldevikUserId stays null before the lookup.
    Set userIds = connections.getUserIds();
    for(Object addedUserId : userIds)
    {
        UserId userId = (UserId) addedUserId;
        if( userId.isPeldevikUser() )
        {
        peldevikUserId = userId;
      }
    }
    // Resolves the chosen Peldevik ID to a contact, whose nickname fills the "combined with" text
    // below.
    final Contact peldevikContact = contactStore.findByUserId( peldevikUserId );

    // Cleared because this runs on every update of the reused panel; without it, labels and
    // buttons from earlier contacts would pile up.
    itsCombinedWithPanel.removeAll();

    // add text label
    JLabel combinedWith = FontFactory.createDefaultLabel( itsResources.formatString("view.editcontact.externalcontact.combined.with", peldevikContact.getNickname() ) );

    // add peldevik icon
    JLabel peldevikIcon = new JLabel();
    peldevikIcon.setIcon( itsResources.getIcon( "peldevik_16" ) );

    // add uncombine button
    AbstractAction action = new AbstractAction()
    {
      public void actionPerformed( ActionEvent e )
      {
        // The uncombine button opens the combine dialog for the linked Peldevik contact, not for the
        // external contact being edited.
        itsCombineContactsDialog.setMasterContact( peldevikContact );
        itsCombineContactsDialog.build();
        itsCombineContactsDialog.show();
      }
    };

    // Built directly rather than through the button factory, and styled with the default font
    // colour and font to match the panel's labels.
    IconLinkButton iconLinkButton = new IconLinkButton( action );
    iconLinkButton.setForeground( StyleGuide.kDefaultFontColour );
    iconLinkButton.setFont( FontFactory.createDefaultFont() );
    iconLinkButton.setOpaque( false );
    iconLinkButton.setText( itsResources.getString("view.editcontact.uncombine") );
    iconLinkButton.setIcon( itsResources.getIcon( "federation" ) );

    // finally add all components to the panel
    itsCombinedWithPanel.add( combinedWith );
    itsCombinedWithPanel.add( peldevikIcon, "gapx 5" );
    // newline puts the uncombine link on its own row, below the text and icon.
    itsCombinedWithPanel.add( iconLinkButton, "newline");
    itsCombinedWithPanel.setVisible( true );
  }

  /**
   * Creates or updates the combination box so that it shows the network icons of the contacts
   * currently combined with the users selected contact.
   *
   * @param connections list of connections of the current contact, may be null
   */
  private void populateCombinedWithPanelForContact( ConnectedContactGroup connections )
  {
    // Cleared first because the panel is shared across updates and this rebuilds its whole
    // content.
    itsCombinedWithPanel.removeAll();
    itsCombineButton.invalidate();
    JLabel label = FontFactory.createDefaultLabel( itsResources.getString( "view.editcontact.combinedwith.label" ) );

    itsCombinedWithPanel.add( label );
    populateNetworkLabelsOnCombinedWithPanel( connections );
    itsCombinedWithPanel.setVisible( true );
  }

  /**
   * Updates combined with panel by adding network icons for each non peldevik contact the current
   * contact is combined with. If user is not combined with any other contacts, a message saying
   * so is displayed
   *
   * @param connections contact connections for this particular contact, or null if contact is not
   * combined with any other
   */
  private void populateNetworkLabelsOnCombinedWithPanel( ConnectedContactGroup connections )
  {
    ContactStore contactStore = itsApplication.getContactStore();

    // An empty group is handled like null and produces the nobody label instead of icons.
    if( connections != null && connections.hasConnectedContacts() )
    {
      Set userIds = connections.getUserIds();
      for(Object addedUserId : userIds)
      {
          UserId userId = (UserId) addedUserId;
          // Peldevik IDs are skipped, so only icons for external networks are added to the panel.
          if( !userId.isPeldevikUser() )
        {
          // Only external IDs reach here. For example, a group with one Peldevik ID and two
          // external IDs adds two icons after the label.
          Contact combinedContact = contactStore.findByUserId( userId );

          JLabel networkIcon = new JLabel( ContactUtil.getNetworkIcon( combinedContact, itsResources ) );

          if( combinedContact instanceof ExternalContact )
          {
            ExternalContact externalContact = (ExternalContact) combinedContact;
            String externalId = externalContact.getExternalId();

            // The tooltip shows the combined contact's nickname followed by its external ID in
            // brackets.
            networkIcon.setToolTipText( combinedContact.getNickname() + " (" + externalId + ")" );
          }

          itsCombinedWithPanel.add( networkIcon );
        }
      }
    }
    else
    {
      String nobodyString = itsResources.getString( "view.editcontact.combinedwith.nobody.label" );
      JLabel nobodyLabel = FontFactory.createDefaultLabel( nobodyString );

      itsCombinedWithPanel.add( nobodyLabel );
    }
  }

  /**
   * Makes the current contact the master and rebuilds the combine dialog on each opening, so it
   * reflects that contact.
   */
  protected void openCombineContactsDialog()
  {
    itsCombineContactsDialog.setMasterContact( itsSelectedContact );
    itsCombineContactsDialog.build();
    itsCombineContactsDialog.show();
  }

  /**
   * Clears the selection before hiding, so updateFor must supply a contact again before the form's
   * actions are used.
   */
  private void closeEditContactFrame()
  {
    itsSelectedContact = null;
    itsEditContactFrame.getDialog().setVisible( false );
  }

  /**
   * Asks the user network for the contact's basic details. The callback later replaces the
   * fetching placeholder with the email address and switches the label if the address is
   * unverified.
   */
  private void fetchEmailAddress()
  {
    IBasicUserDetailsCallback callback = new IBasicUserDetailsCallback()
    {
      public void onResponse( String nickname, String emailAddress, boolean emailVerified )
      {
        itsEmailAddressField.setText( emailAddress );
        setVerifiedText( emailVerified );
      }
    };

    itsApplication.getUserNetwork().getBasicDetails( itsSelectedContact, callback );
  }

  /**
   * Changes the label only when the address is unverified. A verified address keeps the plain
   * email label that updateForSelectedContact set.
   */
  private void setVerifiedText( boolean emailVerified )
  {
    if (!emailVerified)
    {
      String labelTxt = itsResources.getString("view.editcontact.unverified.email.label");
      itsEmailLabel.setText(labelTxt);
    }
  }

  /**
   * The callback maps the result to one message, checked in order: never logged in, then online,
   * then the last logged-out time if there was no error. An error leaves the label empty, which
   * replaces the fetching placeholder.
   */
  private void fetchLastActivityTime()
  {
    ILastActivityValueCallback callback = new ILastActivityValueCallback()
    {
      public void onResponse( LastActivityTime lastActivityTime )
      {
        String labelText = "";
        if( lastActivityTime.hasUserNeverLoggedIn() )
        {
          labelText = itsResources.getString("view.editcontact.has.never.logged.in");
        }
        else if( lastActivityTime.isOnline() )
        {
          labelText = itsResources.getString("view.editcontact.is.online" );
        }
        else if( !lastActivityTime.isError() )
        {
          labelText = itsResources.formatString("view.editcontact.last.logged.out" , lastActivityTime.getLastLoggedOutDateString() );
        }
        itsLastActivityLabel.setText( labelText );
      }
    };

    itsApplication.getUserNetwork().getLastActivityTime( itsSelectedContact, callback );
  }
}
