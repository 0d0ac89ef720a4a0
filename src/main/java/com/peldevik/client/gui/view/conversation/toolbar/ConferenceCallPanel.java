package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.PeldevikButton;
import com.peldevik.client.gui.components.buttons.PeldevikButtonUI;
import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.contactsroster.DateFormatter;
import com.peldevik.client.gui.view.conversation.ConversationsGui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.IConferenceBridgeDetailsReceivedCallback;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;

import net.miginfocom.swing.MigLayout;

/**
 * Panel shown in a conversation when a conference call request arrives; content is rebuilt from
 * scratch on each show and cleared on hide.
 */
public class ConferenceCallPanel extends JPanel {

	/**
	 * Tracks whether the request should be visible; set by showCallRequest and cleared by
	 * hideCallRequest.
	 */
	private boolean itsIsToBeShown = false; // false at startup
	private IResources itsResources;
	private Gui itsGui;
	private boolean itsIsHost;
	private CopyToClipboardManager itsCopyToClipboardManager;
	protected ConfCallDetailsFormatter itsFormatter = new ConfCallDetailsFormatter();
	private TextComponentFactory itsTextComponentFactory;
	private JLabel itsCountryLink;
	private JEditorPane itsNumberAndPinComponent;
	private JEditorPane itsConfCallDetails;
	protected IConversation itsConversation;
	private ConversationsGui itsConversationsGui;
	protected IApplication itsApplication;
	private String itsHost;
	private int kFontSize=12;

	public ConferenceCallPanel(IApplication aApplication,
			IResources aResources, TextComponentFactory aTextComponentFactory,
			Gui aGui, IConversation aConversation) {
		/*
		 * It has an appearance, so set it
		 */
		String theStyle =  "inset 0, gapy 0, wrap";
		String theColumns= "[]";
		String theRows = "[][]";
		// -- Layout manager: Mig --
		MigLayout theLayout = new MigLayout(theStyle, theColumns, theRows);
		setLayout(theLayout);
		setBackground(StyleGuide.kWhite);
		itsApplication = aApplication;
		itsResources = aResources;
		itsTextComponentFactory = aTextComponentFactory;
		itsGui = aGui;
		itsConversation = aConversation;
		itsFormatter.setResources(aResources);
	}

	// Set Conversation gui so the panel can talk back
	public void setConversationViewModel(ConversationsGui aConversationsGui) {
		itsConversationsGui = aConversationsGui;
	}

	public void hideCallRequest() {
		itsIsToBeShown = false;
		// and reset the content
		removeAll();
	}

	public void showCallRequest() {
		// Show again using the last host data
		showCallRequest(itsHost, itsIsHost);
	}

	/*
	 * When a conference call request is received. Main method for showing
	 * panel to the user
	 */
	public void showCallRequest(String aHost, boolean aIsHost) {
		
		// Saved so the no-argument showCallRequest can rebuild the same view.
		itsHost = aHost;
		itsIsHost = aIsHost;
		itsIsToBeShown = true;

		// Reset
		removeAll();

		/*
		 * New panel
		 */
		JPanel thePanel = new JPanel(new MigLayout(
				// -- Layout --
				"inset 5, gapy 3",
				// -- Columns --
				"[push]",
				// -- Rows --
				"[][][]"));
		thePanel.setBackground(StyleGuide.kWhite);

		JLabel theHostLabel;
		JLabel theDescription;
		// Button
		PeldevikButton theButton = new PeldevikButton(createEndAction(), PeldevikButtonUI.kSmallButton);
		theButton.setForeground(StyleGuide.kBlue);
		theButton.setFont(FontFactory.createToolbarFont());
		theButton.setOpaque(false);

		/*
		 * Depending on whether we are hosting or not, we will have different
		 * label strings
		 */
		if (itsIsHost) {
			// The host sees their own name followed by a host suffix; a participant sees only the
			// host's name.
			theHostLabel = FontFactory
					.createToolbarLabel(aHost
							+ " "
							+ itsResources
									.getString("view.confcallpanel.host"));
			theDescription = FontFactory.createToolbarLabel(itsResources
					.getString("view.confcallpanel.description.host"));
			
			theButton.setText(itsResources
					.getString("view.confcallpanel.end.button").toUpperCase());
			theButton.setToolTipText(itsResources
					.getString("view.confcallpanel.end.button.tooltip"));
			
		} else {
			theHostLabel = FontFactory.createToolbarLabel(aHost);
			theDescription = FontFactory
					.createToolbarLabel(itsResources
							.getString("view.confcallpanel.description.participant"));

			theButton.setText(itsResources
					.getString("view.confcallpanel.close.button").toUpperCase());
		
		}

		theHostLabel.setForeground(StyleGuide.kRed);

		/*
		 * Create time stamp
		 */
		Date theTimeStampAsDate = getInviteTimeStamp();
		String theTimeStamp = "";
		// The base class always returns a date, but subclasses may return null, which leaves the
		// timestamp blank.
		if (theTimeStampAsDate != null) {
			DateFormatter theFormatter = new DateFormatter();
			theFormatter.setUseLongerFormat(true);
			theFormatter.setAlwaysDisplayTime(true);
			theFormatter.setDateToFormat(theTimeStampAsDate);
			theTimeStamp = theFormatter.getFormattedDate();
		}
		JLabel theTimeStampLabel = FontFactory.createToolbarLabel(theTimeStamp);

		// Add the icon
		JLabel theIcon = new JLabel();
		theIcon.setIcon(itsResources.getIcon(getIconName()));

		// Change location gap panel for filling
		JPanel theGapPanel = new JPanel(new MigLayout(
				LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow, fill]10[grow, fill]", "[]"));
		theGapPanel.setBackground(StyleGuide.kWhite);
		theGapPanel.add(createChangeLocationLink());
		theGapPanel.add(createCostsLink(), "gap ");

		/*
		 * Phone number and pin bit
		 */
		thePanel.add(theHostLabel, "cell 0 0, align left, grow");
		thePanel.add(theTimeStampLabel, "cell 0 0, align center");
		thePanel.add(theIcon, "cell 0 0, align right, wrap");
		thePanel.add(theDescription, "wrap");
		// Building the details panel also requests bridge details, whose reply refreshes the
		// number, PIN and country link.
		thePanel.add(createCallDetailsPanel(), "span, wrap, gap 10 0 0 0");
		thePanel.add(theGapPanel);
		// Placed explicitly in row 5 so the button sits below the links row, right-aligned at its
		// preferred height.
		thePanel.add(theButton, "cell 0 5, align right, wrap, height pref!");

		/*
		 * Separator
		 */
		KeyLineSeparator theSeparator = new KeyLineSeparator();
		// The separator spans the whole width above the inner panel.
		add(theSeparator, "width inf");

		add(thePanel);
	}

	/*
	 * Returns the action to be performed when the end/close button of the
	 * panel is clicked
	 */
	protected AbstractAction createEndAction() {

		return new AbstractAction() {
			@Override
			/*
			 * Action to be run when the the button on the conf call options
			 * panel is clicked
			 */
			public void actionPerformed(ActionEvent aEvent) {
				/*
				 * Get the gui to end the call and also send the end message
				 */
				itsConversationsGui.endConferenceCall(itsConversation);

				/*
				 * Send the right end message. If host this goes to the
				 * conversation, if a participant it goes to the invite manager
				 */
				if (itsIsHost) {
					// A host ends the invite for the conversation; a participant ends only its own
					// entry in the invite manager.
					itsApplication.sendConfCallInviteEnd(itsConversation);
				} else {
					itsApplication.getConfCallInviteManager().endConfCallInvite(itsConversation);
				}

			}
		};
	}

	public boolean isToBeShown() {
		return itsIsToBeShown;
	}

	/*
	 * This is the icon that will be shown in the conference call panel, after
	 * the timestamp
	 */
	protected String getIconName() {
		return "phone_round22";
	}

	/*
	 * Method to be overridden by classes that wish to specify when the invite
	 * was sent.
	 */
	protected Date getInviteTimeStamp() {
	    // Default timestamp is the moment the panel is built; subclasses override it to give the
	    // real send time.
	    return new Date(System.currentTimeMillis());
    }

	
	/*
	 * Builds and returns the panel with the country link, the number and pin
	 * and the copy link
	 */
	protected Component createCallDetailsPanel() {
		// These fields must be set before getConfCallDetails is called, because its callback
		// updates them.
		itsCountryLink = createCountryLink(itsFormatter.getCountry());
		itsNumberAndPinComponent = itsTextComponentFactory.createEditorPane();
		itsNumberAndPinComponent.setBackground(StyleGuide.kWhite);
		itsNumberAndPinComponent.setEditable(false);
		itsNumberAndPinComponent.setEditorKit(new HTMLEditorKit());
		
		String theNumberAndPinHtml = itsFormatter
				.getShortNumberAndPinHtml(FontFactory.createDefaultColourFontStyle(kFontSize));
		itsNumberAndPinComponent.setText(theNumberAndPinHtml);

		// Starts with whatever the formatter holds now; replaced through setText when bridge
		// details arrive.
		itsCopyToClipboardManager = new CopyToClipboardManager(itsFormatter
				.getClipboardText());

		// draw
		String theStyle = "insets 0, gap 0";
		String theColumns = "[][][][]";
		String theRows = "[]";
		// -- Layout manager: Mig --
		MigLayout theLayout = new MigLayout(theStyle, theColumns, theRows);
		JPanel thePanel = new JPanel(theLayout);
		thePanel.setBackground(StyleGuide.kWhite);

		// country link
		thePanel.add(itsCountryLink, "gap 0 0 0 0");

		// number and pin component
		thePanel.add(itsNumberAndPinComponent, "gap 3 0 0 0");

		// copy link
		thePanel.add(createSmallCopyLink(), "gap 3 0 0 0");

		/*
		 * Get the conf call details from the conference bridge and set the
		 * formatter
		 */
		getConfCallDetails();

		return thePanel;
	}
	
	/*
	 * Get the conference call details from the conference bridge - set the 
	 * formatter with the result once done. 
	 * Called when the call details panel is built
	 */
	private void getConfCallDetails() {

		// Called when the details are received
		IConferenceBridgeDetailsReceivedCallback theCallback = new IConferenceBridgeDetailsReceivedCallback() {

			@Override
			public void conferenceBridgeDetailsReceived(
					IConversation aConversation,
					ConferenceBridgeDetails aDetails) {
				// The formatter is updated before the refresh so updateConfCallInfo reads the new
				// details.
				itsFormatter.setConferenceBridgeDetails(aDetails);
				updateConfCallInfo();
			}

		};

		/*
		 * Ask the voice call for its conference bridge details, delivered
		 * through the callback
		 */
		itsConversation.getVoiceCall().getConferenceBridgeDetails(theCallback);
	}

	private Component createSmallCopyLink() {

		// <u> underlines the label text
		JLabel theLabel = FontFactory
				.createToolbarHyperlinkLabel("<html><u>"
						+ itsResources.getString("copy") + "</u></html>");
		theLabel.addMouseListener(new HyperLinkMouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent aEvent) {
				// Null event, since the copy is triggered from a mouse release rather than an
				// action.
				itsCopyToClipboardManager.actionPerformed(null);
			}

		});

		theLabel.setToolTipText(itsResources.getString("view.confcalltoolbar.details.copy"));
		return theLabel;
	}

	
	private JLabel createCountryLink(String aCountry) {
		JLabel theLabel = FontFactory.createToolbarHyperlinkLabel(itsFormatter
				.getCountryLinkText());
		theLabel.setFont(FontFactory.createToolbarFont());
		theLabel.setBackground(StyleGuide.kDefaultFontColour);
		theLabel.setToolTipText(itsResources
				.getString("view.confcalltoolbar.changelocationbutton"));
		theLabel.addMouseListener(new HyperLinkMouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent aEvent) {
				itsGui.viewPreferencesDialog();
			}

		});
		return theLabel;
	}

	
	private JLabel createChangeLocationLink(){
		JLabel theLabel = FontFactory.createToolbarHyperlinkLabel(
				itsResources.getString("view.confcallpanel.change.location"));
		theLabel.setFont(FontFactory.createToolbarFont());
		theLabel.setBackground(StyleGuide.kDefaultFontColour);
		theLabel.setToolTipText(itsResources
				.getString("view.confcalltoolbar.changelocationbutton"));
		theLabel.addMouseListener(new HyperLinkMouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent aEvent) {
				itsGui.viewPreferencesDialog();
			}

		});
		return theLabel;
	}
	
	private JLabel createCostsLink(){
		JLabel theLabel = FontFactory.createToolbarHyperlinkLabel(itsResources
				.getString("view.confcallpanel.costs"));
		theLabel.setFont(FontFactory.createToolbarFont());
		theLabel.setBackground(StyleGuide.kDefaultFontColour);
		theLabel.setToolTipText(itsResources
				.getString("view.confcallpanel.cost.tooltip"));
		theLabel.addMouseListener(new HyperLinkMouseAdapter() {
			@Override
			public void mouseReleased(MouseEvent aEvent) {
				// Passes the formatter so the dialog reflects the latest bridge details.
				itsGui.showCostsAndControlsDialog(ConferenceCallPanel.this,
						itsFormatter);
			}

		});
		return theLabel;
	}
	

	protected void updateConfCallInfo() {
		// Requires createCallDetailsPanel to have run first; the clipboard manager, number pane
		// and country link are all created there.
		itsCopyToClipboardManager.setText(itsFormatter.getClipboardText());
		String theNumberAndPinHtml = itsFormatter
				.getShortNumberAndPinHtml(FontFactory.createDefaultColourFontStyle(kFontSize));
		itsNumberAndPinComponent.setText(theNumberAndPinHtml);

		String nTheCountryLink = itsFormatter.getCountryLinkText();
		itsCountryLink.setText(nTheCountryLink);

		// Nothing in this class assigns the field, so this branch runs only if a subclass sets it.
		if (itsConfCallDetails != null) {
			String theInfoAndHelpInSmallerDefaultStyle = FontFactory
					.createDefaultColourHtmlString(itsFormatter.getDetails(),
							13);
			itsConfCallDetails.setText(theInfoAndHelpInSmallerDefaultStyle);
		}

	}

	public void endCallRequest() {
		/*
		 * to keep it simple, just hide the request 
		 */
		hideCallRequest();
	}
}
