/*
 * Shows a conference-call invite or end notice from one person, replacing the base view with fixed
 * text built from the sender's nickname. setIsStart chooses between start and end wording and must
 * be called before createView, otherwise the end wording is used. Accepting opens the conversation
 * and cancelling just closes the popup; neither marks any message read. isToDisplay hides the
 * popup only while its conversation is active and ignores message read state.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextPane;

import net.miginfocom.swing.MigLayout;

/**
 * Notification model for handling the building/display of conference call invite requests
 */
public class ConfCallInviteNotificationModel extends BaseConversationNotificationModel {

	/**
	 * The sender whose nickname forms both the title and the body text; getText and createView
	 * both dereference it.
	 */
	private IPerson itsFrom;
	/**
	 * False selects the end wording, and the constructor sets it so until setIsStart(true) is
	 * called.
	 */
	private boolean itsIsStart;

	public ConfCallInviteNotificationModel(IPerson theFrom) {
		// This class's createView passes its own confcallinvite button keys, so only the phone
		// icon key given here reaches its view, through itsActionIconKey.
		super("toaster.query.ok", "toaster.query.cancel","phone_round22");
		this.itsFrom = theFrom;
		this.itsIsStart = false;
	}

	@Override
	protected String getText() {
		// Always returns the start wording, whatever itsIsStart holds.
		return itsResources.formatString("toaster.confcallinvite.text", itsFrom.getNickname());
	}
	
	@Override
	protected void doDeclineAction() {
		//Do nothing
	}

	@Override
	protected void doAcceptAction() {
		viewConversation();
	}
	
	@Override
	public void timedOut() {
		//Do nothing
	}

	@Override
	public JComponent createView() {
		//The name of the person who sent the invite
		JLabel theTitleLabel = 
			FontFactory.createDefaultLabel(itsFrom.getNickname());
		theTitleLabel.setForeground(StyleGuide.kRed);

		//The body text
		final JTextPane theTextPane = new JTextPane();
		theTextPane.setEditable(false);
		theTextPane.setCaret(new DummyCaret());
		
		final String theText;
		// Picks the start or end wording; both take the nickname as their only format argument.
		if(itsIsStart){
			theText = itsResources.formatString("toaster.confcallinvite.text", itsFrom.getNickname());
		}
		else{
			theText = itsResources.formatString("toaster.confcallinvite.end.text", itsFrom.getNickname());	
		}
		
		
		// This multi-line label is the body placed in row 2; no routing label is added, so row 1
		// stays empty.
		JTextArea theBodyLabel = FontFactory.createDefaultLabelMultiline(theText);

		theTextPane.setCaretPosition(0);
		theTextPane.setOpaque(true);
		theTextPane.setBackground(StyleGuide.kWhite);		

		JScrollPane theBodyPane = new JScrollPane(theTextPane);
		theBodyPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		theBodyPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		theBodyPane.setBorder(BorderFactory.createEmptyBorder());
		theBodyPane.setViewportBorder(BorderFactory.createEmptyBorder());


		//The action buttons
		AbstractAction okIgnoreAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theE) {
			
				// Cancel only closes the popup; no request is declined and nothing is marked read.
				remove();
			}
		};      
		final JButton okIgnoreButton = itsButtonFactory.createPopupButton(
				"toaster.confcallinvite.cancel.button",
				okIgnoreAction
		);
		//===========
		AbstractAction okReplyAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theE) {
				// Opens the conversation before closing the popup.
				viewConversation();
				remove();
			}
		};           
		JButton okReplyButton = itsButtonFactory.createPopupButton(
				"toaster.confcallinvite.ok.button",
				okReplyAction
		);

		//The icons
		JLabel theApplicationIcon = new JLabel();
		theApplicationIcon.setIcon(itsResources.getIcon("peldevik_16"));

		JLabel theActionIcon = new JLabel();
		theActionIcon.setIcon(itsResources.getIcon(itsActionIconKey));

		// Same fixed column width as the base view: the default notification width less 10 pixels.
		final int kWidth = (int)(this.getSize().getWidth() - 10); //Minus padding		
		
		final String theWidth = "[" + kWidth + "px!]";
		MigLayout theLayoutManager = new MigLayout("insets 3, gapy 2", theWidth, "[][][fill,push][]");
		JPanel theMainPanel = new JPanel(theLayoutManager);
		theMainPanel.setOpaque(true);
		theMainPanel.setBackground(StyleGuide.kWhite);
        
		theMainPanel.add(theTitleLabel, "cell 0 0, grow");
		theMainPanel.add(theActionIcon, "cell 0 0, align right");
		theMainPanel.add(theApplicationIcon, "cell 0 0, align right");
		theMainPanel.add(theBodyLabel, "cell 0 2, growx, width 40:inf");
		theMainPanel.add(okIgnoreButton, "cell 0 3, align right, height pref!");
		theMainPanel.add(okReplyButton,  "cell 0 3, align right, height pref!");
        
		theMainPanel.setBorder(BorderFactory.createLineBorder(StyleGuide.kKeylineColour));

		return theMainPanel;
	}

	/**
	 * Unlike the base rule, a read message does not hide this popup. It is hidden only while its
	 * conversation is active, and a null active conversation keeps it shown.
	 */
	public boolean isToDisplay(IConversation theActiveConversation){
		if (isForActiveConversation(theActiveConversation)) {
			return false;
		}
		return true;
	}
	/**
	 * Sets whether the notification is for a conference being started (true)
	 * or ended (false)
	 * @param theIsStart
	 */
	public void setIsStart(boolean theIsStart){
		itsIsStart = theIsStart;
	}

}
