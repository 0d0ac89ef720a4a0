/*
 * Lets the user pick a voice conferencing number by country in a modal dialog and reports the
 * choice to an IChangeLocationCallback. Every setter must run before show, which builds the dialog
 * and blocks until it is disposed. A CardLayout first shows a loading card. The
 * CountryAndRegionSelector's load callback then switches to the country content and enables OK, or
 * switches to an error card. OK either passes the selected number straight to callCallback or, for
 * the auto-detect entry, asks the meeting info manager for a number asynchronously and passes that
 * result on.
 */
package com.peldevik.client.gui.view.changelocation;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.settings.CountryComboBoxEntry;
import com.peldevik.client.gui.view.settings.pages.account.CountryAndRegionSelector;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.meeting.IMeetingInfoManager;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;
import com.peldevik.client.util.resources.IResources;

import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;

import net.miginfocom.swing.MigLayout;

public class ChangeLocationDialog
{
	private static final Dimension kDialogSize = new Dimension(260, 120);

	private static final String kPacifierCard = "pacifier";
	private static final String kContentCard = "content";
	private static final String kErrorCard = "error";

	private IResources itsResources;
	private NewLabelFactory itsLabelFactory;
	private ButtonFactory itsButtonFactory;
	private IMeetingInfoManager itsMeetingInfoManager;
	private IUserProfile itsUserProfile;
	private JComponent itsParentComponent;
	private IChangeLocationCallback itsCallback;
	/**
	 * When false the checkbox is only hidden; its initial state still comes from
	 * itsAllCountriesSelected, so a preselected hidden box still reports all locations.
	 */
	private boolean itsShowAllLocations = true;
	/**
	 * Read only when show builds the checkbox, so changing it afterwards does not affect an open
	 * dialog.
	 */
	private boolean itsAllCountriesSelected;
	
	private JDialog itsDialog;
	private JPanel itsCardsPanel;
	private CardLayout itsCards;
	private JComboBox itsCountryCombo;
	private JCheckBox itsAllCountriesCheckbox;
	private JButton itsOkButton;
	
	/**
	 * Filled by the load callback and handed over as the full list in allLocationsSelected.
	 */
	private List<VoiceConferencingNumber> itsNumbers;
	private JDialog itsParentDialog;

	public void setShowAllLocations(boolean inShowAllLocations)
	{
		itsShowAllLocations = inShowAllLocations;
	}
	
	public void setResources(IResources inResources)
	{
		itsResources = inResources;
	}
	
	public void setLabelFactory(NewLabelFactory inLabelFactory)
	{
		itsLabelFactory = inLabelFactory;
	}
	
	public void setButtonFactory(ButtonFactory inButtonFactory)
	{
		itsButtonFactory = inButtonFactory;
	}
	
	public void setMeetingInfoManager(IMeetingInfoManager inMeetingInfoManager)
	{
		itsMeetingInfoManager = inMeetingInfoManager;
	}
	
	public void setParentDialog(JDialog inParentDialog)
	{
		itsParentDialog = inParentDialog;
	}
	
	public void setParentComponent(JComponent inParentComponent)
	{
		itsParentComponent = inParentComponent;
	}
	
	public void setUserProfile(IUserProfile inUserProfile)
	{
		itsUserProfile = inUserProfile;
	}

	public void setCallback(IChangeLocationCallback inCallback)
	{
		itsCallback = inCallback;
	}
	
	public void setAllCountriesSelected(boolean inAllCountriesSelected)
	{
		itsAllCountriesSelected = inAllCountriesSelected;
	}
	
	public void show()
	{
		// With a parent dialog the new dialog is owned by it and made modal through the
		// constructor; without one it is unowned and made modal afterwards.
		if (itsParentDialog != null)
		{
			itsDialog = new JDialog(itsParentDialog, 
					itsResources.getString("dialog.change.location.title"), true);
		}
		else
		{
			itsDialog = new JDialog();
			itsDialog.setTitle(itsResources.getString("dialog.change.location.title"));
			itsDialog.setModal(true);
		}
		
		itsDialog.setSize(kDialogSize);
		itsDialog.setResizable(false);
		
		itsCards = new CardLayout();
		itsCardsPanel = new JPanel(itsCards);
		// The pacifier card is added first, so CardLayout shows it until the selector reports
		// back.
		itsCardsPanel.add(createPacifierPanel(), kPacifierCard);
		itsCardsPanel.add(createErrorPanel(), kErrorCard);
		itsCardsPanel.add(createContentPanel(), kContentCard);

		JPanel inner = new JPanel(new MigLayout("insets 10, gap 0, wrap", 
				"[grow, fill]", "[grow, fill][]"));
		inner.add(itsCardsPanel);
		
		itsOkButton = itsButtonFactory.createButton("change.location.ok", new OkAction());
		// Stays disabled until the numbers load, because OK reads the combo selection and
		// itsNumbers.
		itsOkButton.setEnabled(false);
		// The ok and cancel tags let MigLayout order the two buttons by platform convention.
		inner.add(itsOkButton, "split, tag ok");
		inner.add(itsButtonFactory.createButton("cancel", new CancelAction()), "tag cancel");
		
		itsDialog.add(inner);
		
		if (itsParentDialog != null)
		{
			itsDialog.setLocationRelativeTo(itsParentDialog);
		}
		else
		{
			// A null parent component centres the dialog on the screen.
			itsDialog.setLocationRelativeTo(itsParentComponent);
		}
		// The dialog is modal, so this call returns only after one of the actions disposes it.
		itsDialog.setVisible(true);
	}

	private JPanel createPacifierPanel()
	{
		JPanel thePanel = new JPanel(
				new MigLayout("gap 0, insets 0 0 10 0, wrap", "[grow, center]"));
		thePanel.add(new JLabel(itsResources.getIcon("loading.gif"), SwingConstants.CENTER));
		return thePanel;
	}
	
	private JPanel createErrorPanel()
	{
		JPanel thePanel = new JPanel(
				new MigLayout("gap 0, insets 0 0 10 0, wrap", "[grow, center]"));
		thePanel.add(itsLabelFactory.createDefaultLabel("view.change.location.error"));
		thePanel.add(itsLabelFactory.createDefaultLabel("view.change.location.error.2"));
		return thePanel;
	}

	private JPanel createContentPanel()
	{
		JPanel thePanel = new JPanel(new MigLayout("insets 0, gap 0, wrap", "[grow, fill]"));

		CountryAndRegionSelector theSelector = new CountryAndRegionSelector();

		theSelector.setMeetingInfoManager(itsMeetingInfoManager);
		theSelector.setUserProfile(itsUserProfile);
		theSelector.setResources(itsResources);
		// The selector reports through LocationsLoadedCallback, which switches the cards and the
		// OK button.
		theSelector.init(new LocationsLoadedCallback());

		itsCountryCombo = theSelector.getCountryCombo();
		itsAllCountriesCheckbox = 
				new JCheckBox(itsResources.getString("view.change.location.all"), itsAllCountriesSelected);
		
		thePanel.add(itsLabelFactory.createDefaultLabel("view.change.location.country"), "split 2");
		thePanel.add(itsCountryCombo, "grow");
		thePanel.add(itsAllCountriesCheckbox);
		if (!itsShowAllLocations) 
		{
			itsAllCountriesCheckbox.setVisible(false);
		}
		return thePanel;
	}
	
	private class CancelAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent inEvent) 
		{
			itsDialog.dispose();
		}
	}
	
	private class LocationsLoadedCallback implements CountryAndRegionSelector.ILocationsLoadedCallaback
	{
		public void loaded(List<VoiceConferencingNumber> inNumbers) 
		{
			itsNumbers = inNumbers;
			itsCards.show(itsCardsPanel, kContentCard);
			itsOkButton.setEnabled(true);
		}
		
		public void fail()
		{
			itsCards.show(itsCardsPanel, kErrorCard);
			itsOkButton.setEnabled(false);			
		}
	}
	
	private class OkAction extends AbstractAction
	{
		public void actionPerformed(ActionEvent inEvent)
		{
			// Without a callback, OK acts like Cancel.
			if (itsCallback == null)
			{
				itsDialog.dispose();
				return;
			}

			VoiceConferencingNumber theNumber = 
					((CountryComboBoxEntry) itsCountryCombo.getSelectedItem()).getVoiceConferencingNumber();

			// The auto-detect entry is resolved to a concrete number by a query before the
			// callback is told; every other entry goes straight through.
			if (theNumber.isAutoDetectCountry())
			{
				autoDetectNumber();
			}
			else 
			{
				callCallback(theNumber);			
			}
		}
	}

	private void callCallback(VoiceConferencingNumber inNumber)
	{
		// With the box ticked, the callback gets the chosen number together with every loaded
		// number; otherwise it gets only the chosen one.
		if (itsAllCountriesCheckbox.isSelected())
		{
			itsCallback.allLocationsSelected(inNumber, itsNumbers);
		}
		else 
		{
			itsCallback.locationSelected(inNumber);
		}
		// Disposal happens after the callback returns, so the dialog is still open while the
		// callback runs.
		itsDialog.dispose();		
	}
	
	private void autoDetectNumber()
	{
		IVoiceConferencingNumberCallback theCallback = new IVoiceConferencingNumberCallback()
		{
			public void voiceConferencingNumberQueryResult(VoiceConferencingNumber inNumber)
			{
				callCallback(inNumber);
			}

			public void voiceConferencingNumberQueryFailed()
			{
				// A failed auto-detect replaces the content with the error card and disables OK,
				// leaving only Cancel.
				itsCards.show(itsCardsPanel, kErrorCard);
				itsOkButton.setEnabled(false);			
			}
		};
		
		// The query is seeded only with the user's voice conferencing package.
		MeetingVoiceConferencing theMeetingVoiceConferencing = new MeetingVoiceConferencing();
		theMeetingVoiceConferencing.setPackage(itsUserProfile.getVoiceConferencingPackage());
		itsMeetingInfoManager.getAutoVoiceConferencingNumber(theMeetingVoiceConferencing, theCallback);
	}
}
