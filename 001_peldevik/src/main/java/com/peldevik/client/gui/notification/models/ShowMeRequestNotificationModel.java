/*
 * Toaster model for a pending screen-share request from another user. Accept and decline each
 * forward to the request and then remove the notification. Both buttons built in createView call
 * those same overridden methods, so either path has the same effect. Accept passes the local
 * fastest-screen-sharing preference as read at click time. The view is a single fixed-width
 * MigLayout column sized from getSize, and isToDisplay shows it for every conversation.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IPendingShowMeRequest;

import java.awt.LayoutManager;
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
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class ShowMeRequestNotificationModel extends BaseConversationNotificationModel
{
	/**
	 * The request that every accept, decline and view step reads; the constructor sets it and
	 * nothing replaces it.
	 */
	private IPendingShowMeRequest itsRequest;
	
	public ShowMeRequestNotificationModel(IPendingShowMeRequest request)
	{
		super("toaster.query.ok", "toaster.query.cancel", "sharescreenbutton16");
		itsRequest = request;
	}

	@Override
	protected String getText()
	{
		return itsResources.getString("toaster.screenshare.text");
	}

	@Override
	protected void doDeclineAction()
	{
		itsRequest.decline();
		remove();
	}

	@Override
	protected void doAcceptAction()
	{
		// The preference is read now, not at construction, so a change made while the toaster is
		// showing still applies.
		itsRequest.accept(itsLocalPreferences.isFastestScreenSharingMode());
		remove();
	}

	/**
	 * A timeout sends neither accept nor decline, so the request is left pending.
	 */
	public void timedOut() 
	{
		// Do nothing 
	}

	@Override
	public JComponent createView()
	{
		
		JLabel fromLabel = FontFactory.createDefaultLabel(itsRequest.getRequester().getNickname());
		fromLabel.setForeground(StyleGuide.kRed);
		
		JTextPane textLabel = new JTextPane();
		textLabel.setEditable(false);
		textLabel.setCaret(new DummyCaret());
		JTextArea multiline = FontFactory.createDefaultLabelMultiline(itsResources.getString("toaster.request.to.share.screen"));
		
		textLabel.setCaretPosition(0);
		textLabel.setOpaque(true);
		textLabel.setBackground(StyleGuide.kWhite);
		JScrollPane textScrollPane = new JScrollPane(textLabel);
		textScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		textScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		textScrollPane.setBorder(BorderFactory.createEmptyBorder());
		textScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		
		AbstractAction cancelAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doDeclineAction();
			}
		};
		JButton sidebarButton = itsButtonFactory.createPopupButton("toaster.request.to.share.screen.cancel.button", cancelAction);
		
		AbstractAction okAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				doAcceptAction();
			}
		};
		JButton contactsButton = itsButtonFactory.createPopupButton("toaster.request.to.share.screen.ok.button", okAction);
		
		JLabel peldevikLabel = new JLabel();
		peldevikLabel.setIcon(itsResources.getIcon("peldevik_16"));
		
		JLabel img = new JLabel();
		img.setIcon(itsResources.getIcon(itsActionIconKey));
		
		// The column is 10px narrower than the notification; for example, a width of 300 yields
		// the spec "[290px!]".
		int totalWidth = (int) (getSize().getWidth() - 10);
		String width = "[" + totalWidth + "px!]"; // the ! fixes the column at exactly this width
		String cols = width;
		// Row 0 holds the name and icons, row 1 stays empty, row 2 takes the message and all spare
		// height, and row 3 holds the buttons.
		String rows = "[][][fill,push][]";
		String layoutString = "insets 3, gapy " + "2";
		LayoutManager layout = new MigLayout(layoutString, cols, rows);
		JPanel panel = new JPanel(layout);
		panel.setOpaque(true);
		panel.setBackground(StyleGuide.kWhite);
		
		// The name and both icons share cell 0 0; the name grows while the icons sit at its right
		// edge.
		panel.add(fromLabel, "cell 0 0, grow");
		panel.add(img, "cell 0 0, align right");
		panel.add(peldevikLabel, "cell 0 0, align right");
		panel.add(multiline, "cell 0 2, growx, width 40:inf");
		panel.add(sidebarButton, "cell 0 3, align right, height pref!");
		panel.add(contactsButton, "cell 0 3, align right, height pref!");
		
		panel.setBorder(BorderFactory.createLineBorder(StyleGuide.kKeylineColour));
		return panel;
	}
	
	/**
	 * Unlike the chat and web-share models, this ignores whether the conversation is the active
	 * one.
	 */
	public boolean isToDisplay(IConversation conversation)
	{
		// ALWAYS DISPLAY US
		return true;
	}
}
