/*
 * Asks the user whether to accept a contact request from an external network; no conversation or
 * message is involved. createView derives the account type from the requesting user's id and shows
 * the external id, the network name and a fixed prompt. Its two buttons accept or decline the
 * request and then cancel the popup. The resources, button factory, request and notifications must
 * be set before createView runs or a button is pressed, and timing out does nothing.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.comms.xmpp.external.ExternalAccountUtils;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.model.externalaccounts.IExternalAccountType;
import com.peldevik.client.model.externalaccounts.IExternalRequestToBeContact;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ExternalSubscriptionNotificationModel implements INotificationModel {

	/**
	 * The height is fixed at 100 pixels, while the width comes from the default notification size.
	 */
	private static final int kNotificationHeight = 100;
	private static final int kNotificationWidth = NotificationFactory.kDefaultSize.width;

	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private IExternalRequestToBeContact itsExternalRequestToBeContact;
	private Notifications itsNotifications;

	public void setResources(IResources theResources) {
		this.itsResources = theResources;
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	public void setExternalRequestToBeContact(IExternalRequestToBeContact theExternalRequestToBeContact) {
		itsExternalRequestToBeContact = theExternalRequestToBeContact;
	}

	public JComponent createView() {
		// The account type is looked up from the requesting user's string form; that type then
		// converts the same user into the external id shown as the title.
		IExternalAccountType theExternalType = ExternalAccountUtils.getExternalType(itsExternalRequestToBeContact.getRequestingUser().toString());
		String theExternalId = theExternalType.convertJidToExternalId(itsExternalRequestToBeContact.getRequestingUser());

		//The icons
		JLabel protocolIcon = new JLabel();
		// The icon key is built from the type's name; for example, a type named "x" loads
		// "icon_x_network".
		protocolIcon.setIcon(itsResources.getIcon("icon_" + theExternalType.getName() + "_network"));

		JLabel peldevikIcon = new JLabel();
		peldevikIcon.setIcon(itsResources.getIcon("peldevik_16"));

		JLabel theExternalIdLabel = FontFactory.createDefaultLabel(theExternalId);
		theExternalIdLabel.setForeground(StyleGuide.kRed);

		// The key appends the type's string form to "federation.protocols.", and the resolved name
		// fills the source-network message.
		String theProtocolName = itsResources.getString("federation.protocols." + theExternalType);
		JLabel theSourceNetworkLabel = FontFactory.createDefaultLabel(itsResources.formatString("view.external.subscription.request.dialog.source.network", theProtocolName));
		theSourceNetworkLabel.setForeground(StyleGuide.kRed);

		JLabel theBodyLabel = FontFactory.createDefaultLabel(itsResources.getString("view.external.subscription.request.dialog.wants.to.be.added"));

		//Buttons
		AbstractAction cancelAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theE) {
				itsExternalRequestToBeContact.decline();
				// Declines the request first, then cancels this popup through the outer model's
				// private remove.
				ExternalSubscriptionNotificationModel.this.remove();
			}
		};	 
		final JButton cancelButton = itsButtonFactory.createPopupButton("external.subscription.cancel", cancelAction);

		AbstractAction okAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theE) {
				// Accepts the request first, then cancels the popup.
				itsExternalRequestToBeContact.accept();
				ExternalSubscriptionNotificationModel.this.remove();
			}
		};	 
		final JButton okButton = itsButtonFactory.createPopupButton("external.subscription.ok", okAction);


		//Main panel
		JPanel theMainPanel = new JPanel();
		theMainPanel.setBorder(BorderFactory.createLineBorder(StyleGuide.kKeylineColour));
		// The column is fixed at the notification width less 10 pixels, and the third row takes
		// any spare height.
		theMainPanel.setLayout(new MigLayout("insets 3, gapy 2", "[" + (kNotificationWidth - 10) + "px!]", "[][][fill,push][]"));
		theMainPanel.add(theExternalIdLabel, "cell 0 0, grow");
		theMainPanel.add(protocolIcon, "cell 0 0, align right");
		theMainPanel.add(peldevikIcon, "cell 0 0, align right");
		theMainPanel.add(theSourceNetworkLabel, "cell 0 1, grow");
		theMainPanel.add(theBodyLabel, "cell 0 2, growx, width 40:inf");
		// Both buttons sit in row 5 below the body, right-aligned at preferred height, cancel
		// first and OK second.
		theMainPanel.add(cancelButton, "cell 0 5, align right, height pref!");
		theMainPanel.add(okButton,  "cell 0 5, align right, height pref!");

		return theMainPanel;
	}

	public int getSecondsOnScreen() {		
		return 0;//stay on screen
	}

	public Dimension getSize() {
		// Returns a new Dimension on each call, 100 pixels high and as wide as the default
		// notification.
		return new Dimension(kNotificationWidth, kNotificationHeight);
	}

	public void setNotifications(Notifications theNotifications) {
		itsNotifications = theNotifications;		
	}

	public void timedOut() {
		//Don't do anything
	}

	private void remove() {
		// Cancels this popup through Notifications; only the two button actions call it.
		itsNotifications.cancel(this);
	}

}
