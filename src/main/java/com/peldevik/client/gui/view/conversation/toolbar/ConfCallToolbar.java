/*
 * Builds the conference-call toolbar's header and details panels for a conversation. The current
 * user's profile chooses between two layouts. With the invite panel enabled, the header shows an
 * invite button, or a details caption in details mode, and the details panel shows a button that
 * leaves details mode. Otherwise both panels show the dial-in number, PIN, country link and copy
 * links, all read from the inherited formatter. The header's non-invite branch creates the
 * clipboard manager, number component and country link that the copy links and updateConfCallInfo
 * later use, so that branch must run before them.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.conversation.ConversationsGui;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.text.html.HTMLEditorKit;

import net.miginfocom.swing.MigLayout;

public class ConfCallToolbar extends ConfCallDisplayingExpandableToolbar {

	/**
	 * Set only in the non-invite branch of createHeaderPanel; updateConfCallInfo rewrites its
	 * text.
	 */
	private JLabel itsCountryLink;
	private JEditorPane itsNumberAndPinComponent;
	/**
	 * Stays null until createDetailsPanel builds the non-invite layout, which is why
	 * updateConfCallInfo checks it before use.
	 */
	private JEditorPane itsConfCallDetails;
	/**
	 * One instance is shared by both copy links and is updated in place by updateConfCallInfo.
	 */
	private CopyToClipboardManager itsCopyToClipboardManager;
	private Gui itsGui;
	private TextComponentFactory itsTextComponentFactory;
	private ConversationsGui itsConversationsGui;

	/**
	 * The conversation is ignored: the toolbar shows for every conversation whenever the current
	 * user's profile has conference calling.
	 */
	@Override
	public boolean isDisplayed(IConversation aConversation) {
		return itsApplication.getCurrentUser().getProfile().hasConferenceCalling();
	}

	public void setGui(Gui aGui) {
		itsGui = aGui;
	}

	public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
		itsTextComponentFactory = aTextComponentFactory;
	}

	@Override
	protected Component createHeaderPanel(IConversation aConversation) {
		
		// The same profile flag picks the layout here and in createDetailsPanel, so the header and
		// the details panel stay in the same mode.
		boolean isInviteButton = itsApplication.getCurrentUser().getProfile().hasConferenceCallInvitePanel();
		JLabel theIcon = new JLabel();
		theIcon.setIcon(itsResources.getIcon("phone_round16"));

		JLabel theTalkLabel = FontFactory.createToolbarLabel(itsResources
				.getString("view.confcalltoolbar.talktogether"));

		JPanel thePanel = new JPanel(new MigLayout("insets 0, gap 0", "[]", "[]"));
		
		if(isInviteButton) {
			
			thePanel.setBackground(StyleGuide.kWhite);
			
			// In details mode the invite button gives way to a caption, because the details panel
			// then carries the button that leaves that mode.
			if(itsDetailsModeStorer.isInDetailsMode()) {
				
				thePanel.add(theIcon, "gap 0 10 0 0");
				thePanel.add(FontFactory.createDefaultLabel(itsResources.getString("view.confcalltoolbar.details.text")), "gap 3 0 0 0");
				
			} else {
				
		
				thePanel.add(itsButtonFactory.createSmallIconLinkButton("confcall.invite", createSendInviteAction(), "phone_round22big"));
				
			}

		} else {
			
			thePanel.setBackground(StyleGuide.kToolbarBorderColor);
			// The number and PIN HTML is styled with the toolbar font; updateConfCallInfo later
			// replaces it using the same style.
			itsCountryLink = createCountryLink(itsFormatter.getCountry());
			itsNumberAndPinComponent = itsTextComponentFactory.createEditorPane();
			itsNumberAndPinComponent.setBackground(StyleGuide.kToolbarBorderColor);
			itsNumberAndPinComponent.setOpaque(true);
			itsNumberAndPinComponent.setEditable(false);
			itsNumberAndPinComponent.setEditorKit(new HTMLEditorKit());
			String theNumberAndPinHtml = itsFormatter
					.getShortNumberAndPinHtml(FontFactory.createToolbarFontStyle());
			itsNumberAndPinComponent.setText(theNumberAndPinHtml);
	
			// The clipboard text is captured now; later refreshes call setText on this same
			// manager rather than replacing it, so the copy listeners keep a valid target.
			itsCopyToClipboardManager = new CopyToClipboardManager(itsFormatter
					.getClipboardText());
	
			thePanel.add(theIcon, "gap 0 10 0 00");
			thePanel.add(theTalkLabel, "gap 3 0 0 0");
			thePanel.add(itsCountryLink, "gap 3 0 0 0");
			thePanel.add(itsNumberAndPinComponent, "gap 3 0 0 0");
			thePanel.add(createSmallCopyLink(), "gap 3 0 0 0");
			// Invoked last in this branch, once every field that updateConfCallInfo reads has been
			// assigned.
			getConfCallDetails();
		}

		return thePanel;
	}

	private Component createSmallCopyLink() {

		JLabel theLabel = FontFactory
				.createToolbarHyperlinkLabel("<html><u>"
						+ itsResources.getString("copy") + "</u></html>");
		// Copy runs on mouse release through the shared manager with a null event; the manager
		// exists only after the non-invite header has been built.
		theLabel.addMouseListener(new HyperLinkMouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent aEvent) {
				itsCopyToClipboardManager.actionPerformed(null);
			}

		});

		theLabel.setToolTipText(itsResources.getString("view.confcalltoolbar.details.copy"));
		return theLabel;
	}


	/**
	 * The path is chosen from the profile at click time, not when the button was created.
	 */
	private Action createSendInviteAction() {
		return new AbstractAction() {

			@Override
			/**
			 * Invoked when the conf call invite button is clicked
			 */
			public void actionPerformed(ActionEvent aEvent) {
				
				// With several conference numbers the user picks a provider in a dialog; with one,
				// the call starts at once under the user's own nickname and an invite of type
				// "default" is sent to the conversation.
				if(itsApplication.getCurrentUser().getProfile().hasMultipleConferenceCallNumbers()) {
					
					itsGui.showChooseCallProviderDialog(itsContainer, itsConversationsGui, itsConversation);

				} else {
					// The call is started before the invite is sent.
					itsConversationsGui.startConferenceCall(itsConversation, itsApplication.getCurrentUser().getNickname(), true);
					MeetingVoiceConferencing voiceConferencing = new MeetingVoiceConferencing();
					voiceConferencing.setType("default");
					itsApplication.sendConfCallInvite(voiceConferencing, itsConversation);
				}

			}
		};
	}
	
	/**
	 * Backs the button on the invite-mode details panel; clearing details mode and then redrawing
	 * makes the header show the invite button again.
	 */
	private Action createHelpLinkAction() {
		
		return new AbstractAction() {
			@Override
			/*
			 * Action to be run when the details button of the conf call invite
			 * panel is clicked
			 */
			public void actionPerformed(ActionEvent e) {
				
				/*
				 * Leave details mode and show the matching panel
				 */
				itsDetailsModeStorer.setIsInDetailsMode(false);
				displayTheRightPanel();
			}
		};
		
	}

	@Override
	protected Component createDetailsPanel(IConversation aConversation) {
		
		// In the non-invite layout the hint, details and help text each take a row, and the last
		// row holds the copy link in the filling first column and the help icon in the
		// right-aligned second column.
		if(itsApplication.getCurrentUser().getProfile().hasConferenceCallInvitePanel()) {
			
			JPanel thePanel = new JPanel(new MigLayout("insets 0, gap 0",
					"[grow, fill, align center]", "[]"));
			thePanel.setBackground(StyleGuide.kWhite);
		
			thePanel.add(itsButtonFactory.createSmallIconLinkButton("confcall.invite.details", createHelpLinkAction(), ""));
			return thePanel;
			
		} else {		
			String theInfoAndHelpInSmallerDefaultStyle = FontFactory.createDefaultColourHtmlString(
					itsFormatter.getDetails(), 11);
			String theHelpInSmallerDefaultStyle = FontFactory.createDefaultColourHtmlString(
					itsFormatter.getHelp(), 11);
			// Kept in a field so updateConfCallInfo can re-render the details at the same 11-point
			// size.
			itsConfCallDetails = buildSelectableText(theInfoAndHelpInSmallerDefaultStyle);
			String theHintHtml = FontFactory.createDefaultColourHtmlString(
					itsResources.getString("view.confcalltoolbar.hint"), 11);
	
			String theStyle = "insets 0, gap 0";
			String theColumns = "[fill,push][align right]";
			String theRows = "[][][][align bottom]";
			// -- Layout manager: Mig --
			MigLayout theLayout = new MigLayout(theStyle, theColumns, theRows);
			JPanel thePanel = new JPanel(theLayout);
			thePanel.setBackground(StyleGuide.kWhite);
			
			thePanel.add(buildSelectableText(theHintHtml), "span, wrap, gap 5 3 3 3");
			thePanel.add(itsConfCallDetails, "span, wrap, gap 5 3 3 3");
			thePanel.add(buildSelectableText(theHelpInSmallerDefaultStyle), "wrap, gap 5 3 3 3");
			thePanel.add(createCopyToClipboardLink(), "gap 5 3 3 3");
			
	
			// help link
			Component theHelpButton = createHelpIconButton(itsFormatter.getHelpUrl());
			thePanel.add(theHelpButton, "wrap, gap 3 3 3 3");
	
			return thePanel;
		}
	}

	/**
	 * Produces a read-only HTML pane on white, so its text can be selected and copied but not
	 * edited.
	 */
	private JEditorPane buildSelectableText(String detailsHtml) {
		JEditorPane theTextComp = itsTextComponentFactory.createEditorPane();
		theTextComp.setBackground(StyleGuide.kWhite);
		theTextComp.setEditable(false);
		theTextComp.setEditorKit(new HTMLEditorKit());
		theTextComp.setText(detailsHtml);
		return theTextComp;
	}

	/**
	 * Same copy behaviour as the small copy link, but with the longer details-copy label and no
	 * tooltip.
	 */
	private Component createCopyToClipboardLink() {
		JLabel theLabel = FontFactory
				.createToolbarHyperlinkLabel("<html><u>"
						+ itsResources
								.getString("view.confcalltoolbar.details.copy")
						+ "</u></html>");
		theLabel.addMouseListener(new HyperLinkMouseAdapter() {

			@Override
			public void mouseReleased(MouseEvent aEvent) {
				itsCopyToClipboardManager.actionPerformed(null);
			}

		});
		return theLabel;
	}

	/**
	 * Refreshes the clipboard text, the number and PIN, and the country link from the formatter.
	 * It needs the non-invite header fields to exist, and it updates the details pane only after
	 * that pane has been built.
	 */
	@Override
	protected void updateConfCallInfo() {
		itsCopyToClipboardManager.setText(itsFormatter.getClipboardText());
		String theNumberAndPinHtml = itsFormatter
				.getShortNumberAndPinHtml(FontFactory.createToolbarFontStyle());
		itsNumberAndPinComponent.setText(theNumberAndPinHtml);
		
		String nTheCountryLink = itsFormatter.getCountryLinkText();
		itsCountryLink.setText(nTheCountryLink);
		
		if(itsConfCallDetails != null) {
			String theInfoAndHelpInSmallerDefaultStyle = FontFactory.createDefaultColourHtmlString(
					itsFormatter.getDetails(), 11);
			itsConfCallDetails.setText(theInfoAndHelpInSmallerDefaultStyle);
		}

	}

	/**
	 * The label text comes from the formatter's country link text rather than the parameter.
	 */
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
				// Opening preferences also leaves details mode, so the toolbar returns to its
				// normal view.
				itsGui.viewPreferencesDialog();
				itsDetailsModeStorer.setIsInDetailsMode(false);
			}

		});
		return theLabel;
	}

	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;
		
	}

	public void setConversationsGui(ConversationsGui aConversationsGui) {
		itsConversationsGui=aConversationsGui;
		
	}

}
