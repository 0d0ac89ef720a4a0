/*
 * Builds the panel for writing a personal message to send with a reinvite: a heading, a grey strip
 * naming the recipient, a wrapping text area, and Send and Cancel buttons. The text area starts
 * with a hint in the hint colour, and the first key press, mouse press, click or Send clears it.
 * Send passes the typed text to ReinviteCustomMessageInfo and then closes the dialog. The info
 * object must be set before build(), because the details strip reads the recipient's name and
 * email from it.
 */
package com.peldevik.client.gui.view.pendinginvites.reinvitecustommessage;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ReinviteCustomMessageGui 
{
	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private TextComponentFactory itsTextComponentFactory;
	private ReinviteCustomMessageDialog itsReinviteCustomMessageDialog;
	private JPanel itsBackPanel;	
	private JTextArea itsPersonalMessagePanel;
	/**
	 * True while the area shows the hint instead of user text; displayHint sets it and clearHint
	 * resets it.
	 */
	private boolean itsIsDisplayingHint;
	private ReinviteCustomMessageInfo itsReinviteCustomMessageInfo;
	
	public ReinviteCustomMessageGui()
	{
		super();
	}

	public void setReinviteCustomMessageInfo(
			ReinviteCustomMessageInfo theReinviteCustomMessageInfo) 
	{
		itsReinviteCustomMessageInfo = theReinviteCustomMessageInfo;
	}

	/**
	 * Takes the reinvite dialog that both Send and Cancel close.
	 */
	public void setPendingInvitesDialog(ReinviteCustomMessageDialog thePendingInvitesDialog) {
		itsReinviteCustomMessageDialog = thePendingInvitesDialog;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}
	
	public void setButtonFactory(ButtonFactory theButtonFactory)
	{
		itsButtonFactory = theButtonFactory;
	}
	
	public void setTextComponentFactory(TextComponentFactory theTextComponentFactory)
	{
		itsTextComponentFactory = theTextComponentFactory;
	}

	public JPanel build()
	{
		Action cancelAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				
				closeDialog();
			}
		};
		
		JButton cancelButton = itsButtonFactory.createFormButton("reinvite.custom.message.cancel", cancelAction);
		
		Action sendAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e) {
				
				// Clearing first means an untouched area sends "" instead of the hint text, and
				// onSend runs before the dialog closes.
				clearHint();
				itsReinviteCustomMessageInfo.onSend(itsPersonalMessagePanel.getText());
				closeDialog();
			}
		};
		
		JButton sendButton = itsButtonFactory.createFormButton("reinvite.custom.message.send", sendAction);
		
		JPanel content = new JPanel();
		content.setLayout( new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[fill,grow]", //Columns
				"[][][fill,grow]")); //Rows
		content.setOpaque(false);
		content.setBackground(StyleGuide.kWhite);
		
		content.add(FontFactory.createDefaultBoldLabel(itsResources.getString("view.add.contacts.personalise.heading")));
		content.add(createDetailsPanel(), "gapy 8");
		content.add(createMessagePanel(), "gapy 8");
		
		JPanel foreground = new JPanel();
		foreground.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, 
				"[grow,fill]",//Columns 
				"[grow, fill][]")); //Rows
		foreground.setBackground(StyleGuide.kWhite);
	
		foreground.add(content);
		// "split" puts Send and Cancel in one cell, and the ok and cancel tags let MigLayout order
		// them by platform convention.
		foreground.add(sendButton, "gap 5 0 5 0, tag ok, split");
		foreground.add(cancelButton, "gap 5 0 5 0, tag cancel");
		
		itsBackPanel = new JPanel();
		itsBackPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel,
				"[grow, fill]",//Columns 
				"[grow, fill]")); //Rows
		itsBackPanel.setOpaque(true);
		itsBackPanel.setBackground(StyleGuide.kWhite);
		
		itsBackPanel.add(foreground);
		
		return itsBackPanel;
	}

	private Component createMessagePanel() 
	{
		// The area is kept in a field because the send action and the hint methods read it after
		// build returns.
		itsPersonalMessagePanel = itsTextComponentFactory.createTextArea();
		itsPersonalMessagePanel.setFont(FontFactory.createChatTextInputFont());
		itsPersonalMessagePanel.setForeground(StyleGuide.kDefaultFontColour);
		itsPersonalMessagePanel.setLineWrap(true);
		itsPersonalMessagePanel.setWrapStyleWord(true);
		itsPersonalMessagePanel.setFocusable(true);
		itsPersonalMessagePanel.addKeyListener(new KeyInputListener());
		itsPersonalMessagePanel.addMouseListener(new MouseInputListener());
		itsPersonalMessagePanel.setBorder(BorderFactory.createEmptyBorder(5,5,2,2));
		// A click arrives after the press, so the hint is normally already gone by now; this
		// listener also takes focus so typing can start at once.
		itsPersonalMessagePanel.addMouseListener(new MouseAdapter()
		{
			@Override
			public void mouseClicked(MouseEvent e)
			{
				itsPersonalMessagePanel.grabFocus();
				clearHint();
			}
		});

		
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setBorder(StyleGuide.getDefaultBorder());
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		
		scrollPane.setViewportView(itsPersonalMessagePanel);
		
		// Called last so that the hint colour overrides the default foreground set above.
		displayHint();
		
		return scrollPane;
	}

	private Component createDetailsPanel() 
	{
		JPanel detailsPanel = new JPanel();
		detailsPanel.setLayout(new MigLayout(
				LayoutConstants.kDefaultLayout,
				"",
				"")); // Row constraints
		detailsPanel.setOpaque(true);
		detailsPanel.setBackground(StyleGuide.kWebsiteGrey);
		
		String email = itsReinviteCustomMessageInfo.getEmail();
		String name = itsReinviteCustomMessageInfo.getName();
		// Joined as "name - email"; StringBuffer.append writes a null part as "null".
		String nameAndEmail = new StringBuffer()
				.append(name).append(" - ").append(email).toString();

		detailsPanel.add(FontFactory.createDefaultLabel(itsResources.formatString("view.reinvite.custom.message.details", nameAndEmail)));
		
		return detailsPanel;
	}
	
	private void closeDialog()
	{
		itsReinviteCustomMessageDialog.close();
	}
	
	private void displayHint()
	{
		itsPersonalMessagePanel.setForeground(StyleGuide.kChatInfoColour);
		itsPersonalMessagePanel.setText(itsResources.getString("view.add.contacts.message.hint"));
		itsIsDisplayingHint = true;
	}
	private void clearHint()
	{
		// Runs only while the hint is showing and the area is enabled, so user text is never wiped
		// and repeated calls do nothing.
		if(itsIsDisplayingHint == true && itsPersonalMessagePanel.isEnabled() == true)
		{
			itsPersonalMessagePanel.setText("");
			itsPersonalMessagePanel.setCaretPosition(0);
			itsPersonalMessagePanel.setForeground(StyleGuide.kDefaultFontColour);
			itsIsDisplayingHint = false;
		}
	}
	
	/**
	 * keyPressed arrives before the key-typed event that inserts the character, so the first
	 * keystroke lands in the emptied area rather than after the hint.
	 */
	public class KeyInputListener extends KeyAdapter
	{
		@Override
		public void keyPressed(KeyEvent e)
		{
			clearHint();
		}
	}
	
	private class MouseInputListener extends MouseAdapter
	{
		@Override
		public void mousePressed(MouseEvent theEvent)
		{
			clearHint();
		}
	}
}
