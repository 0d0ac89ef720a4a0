/*
 * Toaster for a request from another user to become a contact. Its collaborators arrive through
 * setters: the request, resources, text factory and button factory must all be set before
 * createView runs, and Notifications must be set before either button is pressed. createView shows
 * the requester's nickname and email, marking an unverified address, plus a field prefilled with
 * the nickname. Accept passes the edited name to the request, decline declines it, and each then
 * cancels this notification.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.model.usernetwork.IRequestToBeContact;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class SubscriptionNotificationModel implements INotificationModel
{
	
	// dependancies
	private Notifications itsNotifications;
	private IResources itsResources;
	private IRequestToBeContact itsRequestToBeContact;
	private TextComponentFactory itsTextComponentFactory;
	private ButtonFactory itsButtonFactory;
	
	/**
	 * Replaced on every createView call; getUserEnteredNickname reads the latest one.
	 */
	private JTextField itsNicknameField;
	
	public SubscriptionNotificationModel()
	{
		// do nothing
	}
	
	public void setRequestToBeContact(IRequestToBeContact requestToBeContact)
	{
		itsRequestToBeContact = requestToBeContact;
	}

	public void setButtonFactory(ButtonFactory buttonFactory)
	{
		itsButtonFactory = buttonFactory;
	}

	public void setTextComponentFactory(TextComponentFactory textComponentFactory)
	{
		itsTextComponentFactory = textComponentFactory;		
	}

	public void setResources(IResources resources)
	{
		itsResources = resources;
	}

	public void setNotifications(Notifications notifications)
	{
		itsNotifications = notifications;
	}

	public int getSecondsOnScreen()
	{
		return 0;
	}
	
	public Dimension getSize()
	{
		// Height is fixed at 150 whatever the default width is; createView sizes its column from
		// this width.
		return new Dimension(NotificationFactory.kDefaultSize.width, 150);
	}

	public void timedOut()
	{
		// do nothing
	}

	public JComponent createView()
	{
		String nickname = itsRequestToBeContact.getRequestingUser().getNickname();
		
		JLabel fromLabel = FontFactory.createDefaultLabel(nickname);
		// the nickname comes from the other user, so show it as plain text
		fromLabel.putClientProperty("html.disable", Boolean.TRUE);
		fromLabel.setForeground(StyleGuide.kRed);
		
		String emailTemp = getEmailString();
		JLabel emailLabel = FontFactory.createDefaultLabel(emailTemp);
		emailLabel.setForeground(StyleGuide.kRed);
		// The tooltip carries the raw address, while the label text may be wrapped in HTML with
		// the unverified marker.
		emailLabel.setToolTipText(itsRequestToBeContact.getRequestingUser().getEmail());
		
		JLabel wantsToBeAddedLabel = FontFactory.createDefaultLabel(itsResources.getString("view.subscription.request.dialog.wants.to.be.added"));
		JLabel newNameLabel = FontFactory.createDefaultLabel(itsResources.getString("view.subscription.request.dialog.new.name.for.user"));
 
		itsNicknameField = itsTextComponentFactory.createTextField();
		itsNicknameField.setText(nickname);
		itsNicknameField.setFocusable(true);
		itsNicknameField.requestFocusInWindow();
		itsNicknameField.addMouseListener(new MouseAdapter()
		{
			public void mousePressed(MouseEvent e)
			{
				// make the notification window focusable so that clicking the text field gives it focus
				Window window = SwingUtilities.getWindowAncestor(itsNicknameField);
				// This assumes the field sits in a window when pressed; the window is made
				// focusable first so that it can take focus at all.
				window.setFocusableWindowState(true);
				window.setFocusable(true);
				window.requestFocus();
				// Deferred to a later event-queue pass so that the field asks for focus after the
				// window has been asked.
				SwingUtilities.invokeLater(new Runnable(){

					public void run()
					{
						itsNicknameField.requestFocusInWindow();
					}});
				super.mousePressed(e);
			}
		});
		
		AbstractAction cancelAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				itsRequestToBeContact.decline();
				remove();
			}
		};
		JButton sidebarButton = itsButtonFactory.createPopupButton("subscription.cancel", cancelAction);
		
		AbstractAction okAction = new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				// Accepts with the trimmed name, or with the requester's nickname when the field
				// is empty or too long.
				itsRequestToBeContact.accept(getUserEnteredNickname());
				remove();
			}
		};
		JButton contactsButton = itsButtonFactory.createPopupButton("subscription.ok", okAction);
		
		JLabel peldevikLabel = new JLabel();
		peldevikLabel.setIcon(itsResources.getIcon("peldevik_16"));
		
		JLabel img = new JLabel();
		img.setIcon(itsResources.getIcon("person16"));
		
		// A default width of 300 would give "[290px!]", one column fixed at that width.
		int totalWidth = (int) (getSize().getWidth() - 10);
		String width = "[" + totalWidth + "px!]"; // the ! fixes the column at exactly this width
		String cols = width;
		// Rows: name and icons, email, request text with all spare height, new-name prompt, name
		// field, buttons.
		String rows = "[][][fill,push][][][]";
		String layoutString = "insets 3, gapy " + "2";
		LayoutManager layout = new MigLayout(layoutString, cols, rows);
		JPanel panel = new JPanel(layout);
		panel.setOpaque(true);
		panel.setBackground(StyleGuide.kWhite);
		
		panel.add(fromLabel, "cell 0 0, grow");
		panel.add(img, "cell 0 0, align right");
		panel.add(peldevikLabel, "cell 0 0, align right");
		panel.add(emailLabel, "cell 0 1, grow");
		panel.add(wantsToBeAddedLabel, "cell 0 2, growx, width 40:inf");
		panel.add(newNameLabel, "cell 0 3, growx, width 40:inf");
		panel.add(itsNicknameField, "cell 0 4, growx, width 40:inf");
		panel.add(sidebarButton, "cell 0 5, align right, height pref!");
		panel.add(contactsButton, "cell 0 5, align right, height pref!");
		
		panel.setBorder(BorderFactory.createLineBorder(StyleGuide.kKeylineColour));
		return panel;
	}

	private String getEmailString()
	{
		String one = itsRequestToBeContact.getRequestingUser().getEmail();
		if(!itsRequestToBeContact.isRequestingUserEmailVerified())
		{
			String unverified = itsResources.getString("view.subscription.request.dialog.unverifed.in.brackets");
			// the address comes from the other user, so keep it from being rendered as markup
			String escaped = one == null ? null : one.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
			one = "<html>" + escaped + " " + unverified + "</html>";
		};
		return one;
	}
	
	private String getUserEnteredNickname()
	{
		// Trimmed first, so "  Bob " gives "Bob"; an empty or over-100-character result falls back
		// to the requester's nickname.
		String nickname = itsNicknameField.getText().trim();
		if(nickname.length() == 0 || nickname.length() > 100)
		{
			nickname = itsRequestToBeContact.getRequestingUser().getNickname();
		}
		return nickname;
	}
	
	private void remove()
	{
		// Both buttons end here, so the toaster closes after the request is answered.
		itsNotifications.cancel(this);
	}
}
