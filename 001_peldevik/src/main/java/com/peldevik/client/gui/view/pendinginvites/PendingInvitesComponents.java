/*
 * Builds the widgets for one pending invite row (name field, email field, reinvite and delete link
 * buttons, date label) and handles what those buttons do. The setters must run first, then
 * fillFrom, which creates every component; the getters and handlers assume fillFrom has already
 * run. A reinvite rejects an email already used by another pending invite and normalises the name.
 * If name and email are unchanged, it opens the custom message dialog; if either changed, it
 * validates them and searches the user network, and the result decides what happens next. Each
 * final outcome, including delete, rewrites the button text and disables the whole row.
 */
package com.peldevik.client.gui.view.pendinginvites;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.PopupMessageDisplayer;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage.IReinviteGuiCallback;
import com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage.ReinviteCustomMessageDialog;
import com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage.ReinviteCustomMessageGui;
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
import javax.swing.SwingConstants;

public class PendingInvitesComponents
{
	// ============================================================================================
	// DATA.
	// ============================================================================================

	private TextComponentFactory itsTextComponentFactory;
	private IResources           itsResources;
	/**
	 * The invite this row shows, set by fillFrom; onReinvite compares it by reference to skip the
	 * row's own entry when looking for duplicates.
	 */
	private InviteItem           itsInviteItem;
	private ButtonFactory itsButtonFactory;
	private JButton              itsReinviteButton;
	private JButton              itsDeleteButton;
	private JTextField           itsNameTextField;
	private JTextField           itsEmailAddressTextField;
	private IApplication         itsApplication;
	private JLabel               itsDateLabel;
	/**
	 * Shows error popups anchored at the reinvite button or the row.
	 */
	private PopupMessageDisplayer itsPopup;
	/**
	 * Parent frame for the custom message dialog and the confirmation dialog.
	 */
	private JFrame itsMainFrame;

	// ============================================================================================
	// INITIALISATION OF DI BEANS.
	// ============================================================================================

	public void setMainFrame(final JFrame aMainFrame)
	{
		itsMainFrame = aMainFrame;
	}

	public void setPopup(final PopupMessageDisplayer aPopup)
	{
		itsPopup = aPopup;
	}

	public void setApplication(final IApplication aApplication)
	{
		itsApplication = aApplication;
	}

	public void setButtonFactory(final ButtonFactory aButtonFactory)
	{
		itsButtonFactory = aButtonFactory;
	}

	public void setTextComponentFactory(final TextComponentFactory aTextComponentFactory)
	{
		itsTextComponentFactory = aTextComponentFactory;
	}

	public void setResources(final IResources aResources)
	{
		itsResources = aResources;
	}

	// ============================================================================================
	// PUBLIC API.
	// ============================================================================================

	public void fillFrom(final InviteItem aInvite)
	{
		itsInviteItem = aInvite;

		itsNameTextField = itsTextComponentFactory.createTextField();
		itsNameTextField.setText(itsInviteItem.getName());
		// Moving the caret to position 0 makes a long value show its start rather than its end.
		itsNameTextField.setCaretPosition(0);
		
		itsEmailAddressTextField = itsTextComponentFactory.createTextField();
		itsEmailAddressTextField.setText(itsInviteItem.getEmail());
		itsEmailAddressTextField.setCaretPosition(0);

		// The action only delegates, so the reinvite logic stays in onReinvite and runs on each
		// click.
		final AbstractAction reinviteAction = new AbstractAction()
		{
			@Override
            public void actionPerformed(final ActionEvent aE)
            {
				onReinvite();
            }
		};
		itsReinviteButton = itsButtonFactory.createIconLinkButton("pendinginvites.reinvite", reinviteAction, "envolope");
		itsReinviteButton.setHorizontalAlignment(SwingConstants.LEFT);

		final AbstractAction deleteAction = new AbstractAction()
		{
			@Override
            public void actionPerformed(final ActionEvent aE)
            {
				onDelete();
            }
		};
		itsDeleteButton = itsButtonFactory.createIconLinkButton("pendinginvites.delete", deleteAction, "delete");
		itsDeleteButton.setHorizontalAlignment(SwingConstants.LEFT);

		final Date date = itsInviteItem.getTime();
		
		// Shows a two-digit day, the abbreviated month name in the default locale and a two-digit
		// year.
		itsDateLabel = FontFactory.createDefaultLabel(new SimpleDateFormat("dd MMM yy").format(date));
	}

	/**
	 * Used once an invite reaches a final state (sent, added or deleted) so the row can't be acted
	 * on again.
	 */
	private void disableAllComponents()
    {
		itsEmailAddressTextField.setEnabled(false);
		itsNameTextField.setEnabled(false);
		itsReinviteButton.setEnabled(false);
		itsDeleteButton.setEnabled(false);
		itsDateLabel.setEnabled(false);
    }

	/**
	 * Each getter returns the component made by the latest fillFrom call; before that call it is
	 * null.
	 */
	public Component getNameTextField()
	{
		return itsNameTextField;
	}
	
	public Component getEmailAddressTextField()
	{
		return itsEmailAddressTextField;
	}

	public Component getReinviteButton()
	{
		return itsReinviteButton;
	}

	public Component getRemoveButton()
	{
		return itsDeleteButton;
	}

	public Component getDateLabel()
	{
		return itsDateLabel;
	}

	// ============================================================================================
	// PRIVATE API.
	// ============================================================================================

	private void onReinvite()
    {
		String email = itsEmailAddressTextField.getText();

		if (email != null)
		{
			email = email.trim();
    		final List<InviteItem> existingInvites = itsApplication.getPendingInviteStore().getPendingInvites();
    
    		for (final InviteItem item : existingInvites)
    		{
    			if ((item != itsInviteItem) && item.getEmail().equalsIgnoreCase(email))
    			{
    				// Duplicate invite to same email address
    				itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.duplicate.email", email);
    				return;
    			}
    		}
		}
		
		String name = itsNameTextField.getText();
		
		if (name != null)
		{
			// The normalised name is written back to the field, so the user sees exactly what will
			// be compared and sent.
			name = NicknameModifier.modifyForXmlTransfer(name.trim());
			itsNameTextField.setText(name);
		}

		final String origEmail = itsInviteItem.getEmail();
		final String origName = itsInviteItem.getName();

		final boolean noChangeToDetails = (origEmail.equals(email)) && (origName.equals(name));

		if (noChangeToDetails)
		{
			final ReinviteCustomMessageInfo info = new ReinviteCustomMessageInfo();

			info.setInviteItem(itsInviteItem);
			info.setIsNoChangeToDetails(noChangeToDetails);
			info.setApplication(itsApplication);
			// The dialog calls this once the reinvite has gone out, and the row then switches to
			// the "sent" state.
			info.setCallBack(new IReinviteGuiCallback()
				{
					@Override
                    public void onResult()
                    {
				        updateGuiToSayReinviteSent();
                    }});

			displayReinviteCustomMessageDialog(info);
		}
		else
		{
			reInviteWithNewDetails(name, email);
		}
    }

	/**
	 * Hides the delete button after a reinvite so that only the status text is left.
	 */
	private void updateGuiToSayReinviteSent()
    {
		itsReinviteButton.setText(itsResources.getString("view.pendinginvites.reinvitesent"));
		itsReinviteButton.setToolTipText("");
		itsReinviteButton.setIcon(null);
		itsDeleteButton.setText("");
		itsDeleteButton.setToolTipText("");
		itsDeleteButton.setIcon(null);
		itsDeleteButton.setVisible(false);
		disableAllComponents();
    }

	/**
	 * Unlike the reinvite-sent state, the delete button stays visible here, with its text and icon
	 * cleared.
	 */
	private void updateGuiToSayAddedToRoster()
	{
		itsReinviteButton.setText(itsResources.getString("view.pendinginvites.addedtoroster"));
		itsReinviteButton.setToolTipText("");
		itsReinviteButton.setIcon(null);
		itsDeleteButton.setText("");
		itsDeleteButton.setToolTipText("");
		itsDeleteButton.setIcon(null);
		disableAllComponents();
	}

	/**
	 * A new dialog and GUI pair is built on each call and wired to each other, so nothing carries
	 * over between reinvites.
	 */
	private void displayReinviteCustomMessageDialog(final ReinviteCustomMessageInfo aInfo)
    {
		final ReinviteCustomMessageGui gui = new ReinviteCustomMessageGui();
		final ReinviteCustomMessageDialog dialog = new ReinviteCustomMessageDialog();
		dialog.setMainFrame(itsMainFrame);
		dialog.setRelativeToComponent(itsReinviteButton);
		dialog.setReinviteCustomMessageGui(gui);
		dialog.setResources(itsResources);
		gui.setButtonFactory(itsButtonFactory);
		gui.setPendingInvitesDialog(dialog);
		gui.setResources(itsResources);
		gui.setTextComponentFactory(itsTextComponentFactory);
		gui.setReinviteCustomMessageInfo(aInfo);
		dialog.show();
    }

	private void reInviteWithNewDetails(final String aChangedName, final String aChangedEmailAddress)
	{
		// Validate the changed details, then look the email address up in the user network:
		// existing contacts and the user himself are rejected, other network users are added
		// after confirmation, and anyone else gets the custom reinvite message dialog.

		try
		{
			// The validators signal a bad value by throwing. Email is checked before name, so only
			// the first failure is reported.
			InputValidator.validateEmail(aChangedEmailAddress, true);
		}
		catch (final Exception e)
		{
			itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.invalid.email.address");
			return;
		}

		try
		{
			InputValidator.validateDisplayName(aChangedName, true);
		}
		catch (final Exception e)
		{
			itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.invalid.name");
			return;
		}

		// A search error and a timeout show the same message.
		final IErrorCallback errorCallback = new IErrorCallback()
		{
			@Override
			public void onError(final Exception aException)
			{
				itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.search.email");
			}

			@Override
			public void onTimeout()
			{
				itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.search.email");
			}
		};

		final IUserSearchResultValueCallback resultCallback = new IUserSearchResultValueCallback()
		{
			@Override
			public void onResponse(final IUserSearchResult aSearchResult)
			{
				// The roster check comes before the self check, so a result that is both on the
				// roster and the user gets the contact-list message.
				if (aSearchResult.isInNetwork() && aSearchResult.isOnMyRoster())
				{
					itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.email.already.in.contact.list", aChangedEmailAddress);
					return;
				}

				if (aSearchResult.isMe())
				{
					itsPopup.showErrorPopup(itsReinviteButton, "view.pendinginvites.error.email.is.you", aChangedEmailAddress);
					return;
				}

				if (aSearchResult.isInNetwork())
				{
					if (!confirmAddExistingPeldevikUser(aChangedEmailAddress))
					{
						return;
					}
					// An existing network user is reinvited directly with an empty custom message
					// once the user confirms, and the dialog is skipped.
					itsApplication.reinviteContact(itsInviteItem, aChangedEmailAddress, aChangedName, aSearchResult.isInNetwork(), "");
					updateGuiToSayAddedToRoster();
				}
				else
				{
					final ReinviteCustomMessageInfo info = new ReinviteCustomMessageInfo();
					info.setApplication(itsApplication);
					info.setInviteItem(itsInviteItem);
					info.setIsNoChangeToDetails(false);
					info.setChangedEmail(aChangedEmailAddress);
					info.setChangedName(aChangedName);
					info.setIsInNetwork(aSearchResult.isInNetwork());
					info.setCallBack(new IReinviteGuiCallback()
						{
							@Override
							public void onResult()
							{
								updateGuiToSayReinviteSent();
							}});

					displayReinviteCustomMessageDialog(info);
				}
			}
		};

		// The search is asynchronous, and the row changes only when one of the callbacks above
		// runs.
		itsApplication.getUserNetwork().searchByEmailAddress(aChangedEmailAddress, resultCallback, errorCallback);
	}

	/**
	 * Returns true only for the YES button. Answering NO or closing the confirmation returns
	 * false, and the reinvite is abandoned.
	 */
	private boolean confirmAddExistingPeldevikUser(final String aEmailAddress)
		{
			final String title = itsResources.getString("popup.view.pendinginvites.existing.user.title");
			final String text = itsResources.formatString("popup.view.pendinginvites.existing.user.body", aEmailAddress);
			final int n = JOptionPane.showConfirmDialog(itsMainFrame, text, title, JOptionPane.YES_NO_OPTION);
			if (n == JOptionPane.YES_OPTION)
			{
				return true;
			}
			return false;
		}

	private void onDelete()
	{
		final List<String> emails = new ArrayList<String>();
		// Pending invites are removed by email address, here as a one-element list, with no
		// confirmation step.
		emails.add(itsInviteItem.getEmail());
		itsApplication.removePendingInvites(emails);
		itsReinviteButton.setText(itsResources.getString("view.pendinginvites.invitedeleted"));
		itsReinviteButton.setToolTipText("");
		itsReinviteButton.setIcon(null);
		itsDeleteButton.setVisible(false);
		disableAllComponents();
	}
}
