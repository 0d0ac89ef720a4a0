/*
 * Builds the panel for combining one master contact with other external contacts, and saves the
 * chosen set as a connected contact group. The panel shows a header, a blurb and two lists: the
 * left one holds external contacts other than the master, with the best nickname match
 * highlighted, and the right one holds the contact's existing connections, which are taken off the
 * left. Add, Remove and double-click move the selected contacts between the lists. OK rewrites the
 * group as the master plus the right-list participants, stores it, closes the dialog and notifies
 * the listener, while Cancel only closes. The setters must be called before build.
 */
package com.peldevik.client.gui.view.combinecontacts;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.editcontact.EditContactGui;
import com.peldevik.client.gui.view.newsession.ContactListManager;
import com.peldevik.client.gui.view.newsession.ParticipanttListManager;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.userprivatedata.IUserPrivateData;
import com.peldevik.client.util.gui.ContactAlphaComparator;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.UserId;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class CombineContactsGui {

	/**
	 * One static comparator, shared by every instance, sorts the left list alphabetically.
	 */
	private final static Comparator kContactAlphaComparator = new ContactAlphaComparator(); 
	
	private IResources itsResources;
	private ButtonFactory itsButtonFactory;
	private IApplication itsApplication;
	private CombineContactsDialog itsCombineContactsDialog;
	private ContactListManager itsContactListManagerOne;
	private ParticipanttListManager itsContactListManagerTwo;
	private JPanel itsBackPanel;
	/**
	 * Set while the selector panel is built, then read by the heading panel and by the save on OK.
	 */
	private Contact itsMasterContact;
	/**
	 * Filled by fetchExistingConnectionsForContact and not null after it; the same object is
	 * rewritten and stored on OK.
	 */
	private ConnectedContactGroup itsConnectedContacts;
	private IConnectedContactStoreChangeListener itsConnectedContactStoreListener;
	private EditContactGui itsEditContactGui;
	private PresenceDetailsManager itsPresenceDetailsManager;
	
	public void setPresenceDetailsManager(PresenceDetailsManager presenceDetailsManager) {
		itsPresenceDetailsManager = presenceDetailsManager;
	}

	public void setEditContactGui(EditContactGui editContactGui) {
		itsEditContactGui = editContactGui;
	}

	public void setApplication(IApplication application) {
		itsApplication = application;
	}

	public void setConnectedContactStoreListener(IConnectedContactStoreChangeListener connectedContactStoreListener) {
		itsConnectedContactStoreListener = connectedContactStoreListener;
	}
	
	public void setResources(IResources resources) {
		itsResources = resources;
	}
	
	public void setButtonFactory(ButtonFactory factory) {
		itsButtonFactory = factory;
	}
	
	public void setCombineContactsDialog(CombineContactsDialog combineContactsDialog) {
		itsCombineContactsDialog = combineContactsDialog;
	}
		
	/**
	 * The connections are saved before closing, while the list state is still in use; closing then
	 * refreshes the edit-contact view, and listeners hear of the change last.
	 */
	private void onOk() {
		updateContactConnections();
		closeCombineContactsDialog();
		notifyContactConnectionsChanged();
	}

	/**
	 * The listener is optional, and with none set, nothing is notified.
	 */
	private void notifyContactConnectionsChanged() {
		if (itsConnectedContactStoreListener != null) { 
			itsConnectedContactStoreListener.onConnectedContactStoreChange();
		}
	}
	
	/**
	 * Each call replaces the lists, the master contact and the group, so updateLists and OK refer
	 * to the most recent build.
	 */
	public JPanel build(Contact contact) {
		
		itsBackPanel = new JPanel();
		itsBackPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow, fill]"));
		itsBackPanel.setOpaque(true);
		itsBackPanel.setBackground(StyleGuide.kWhite);
		
		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout("wrap, inset 10 10 5 0, gap 5", "[grow,fill]", "[grow,fill][][]"));
		mainPanel.setBackground(StyleGuide.kWhite);
		mainPanel.setOpaque( true );
		
		mainPanel.add( createCentrePanel(contact), "wrap" );
		
		JPanel buttonPanel = new JPanel();
		buttonPanel.setLayout( new MigLayout("wrap, inset 0 0 0 10, align right, gap 0", "[][]", "") );
		buttonPanel.setBackground(StyleGuide.kWhite);
		
		
		AbstractAction ok = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				onOk();
			}
		};
		
		JButton okButton = itsButtonFactory.createFormButton("newsession.ok", ok);
		
		AbstractAction cancel = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				closeCombineContactsDialog();
			}
		};
		
		JButton cancelButton = itsButtonFactory.createFormButton("newsession.cancel", cancel );
		
		// Both buttons share cell 0 0; the ok and cancel tags let MigLayout order them by the
		// platform's button conventions.
		buttonPanel.add(okButton, "cell 0 0, tag ok");
		buttonPanel.add(cancelButton, "cell 0 0, tag cancel");
		
		mainPanel.add( buttonPanel );
		
		itsBackPanel.add( mainPanel);
		
		return itsBackPanel;
	}
	
	private Component createCentrePanel(Contact contact) {		
		JPanel centrePanel = new JPanel();
		
		centrePanel.setLayout( new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[fill,grow]", "[][][fill,grow][][][]" ) );
		centrePanel.setOpaque(false);
		centrePanel.setBackground(StyleGuide.kWhite);
		
		centrePanel.add( FontFactory.createDefaultBoldLabel( itsResources.formatString("view.combinecontacts.header", contact.getNickname()) ) );

		centrePanel.add( createDetailsPanel(), "gap 0 10 0 0");
		
		// This step also sets itsMasterContact and the two list managers that the buttons and OK
		// use.
		centrePanel.add( createConnectionsSelectorPanel(contact), "gapy 8");
		
		return centrePanel;
	}
	
	private Component createDetailsPanel() {
		JPanel detailsPanel = new JPanel();
		
		detailsPanel.setLayout( new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "") );
		detailsPanel.setOpaque( true );
		detailsPanel.setBackground( StyleGuide.kWebsiteGrey );
		
		Component blurb = FontFactory.createBlurbText(itsResources.getString("view.combinecontacts.details"));
		detailsPanel.add( blurb );
			
		return detailsPanel;
	}
	
	private Component createConnectionsSelectorPanel(Contact contact) {
		// This is assigned first because createSelectionHeadingPanel, called further down, reads
		// it.
		itsMasterContact = contact;
		
		List externalContacts = presentCandidateConnectedContacts(contact);
		// The match is sought among all candidates, including any that are moved to the right list
		// below.
		Contact potentialBestMatch = selectPotentialBestMatch(contact, externalContacts);		
			
		itsContactListManagerOne = new ContactListManager();
		itsContactListManagerOne.init(kContactAlphaComparator, externalContacts, itsResources, itsPresenceDetailsManager, true);
		
		if (potentialBestMatch != null) {
			itsContactListManagerOne.drawAttentionTo(potentialBestMatch);
		}
		
		itsContactListManagerTwo = new ParticipanttListManager();
		itsContactListManagerTwo.init(itsApplication, itsResources, itsPresenceDetailsManager);

		List existingContactConnections = getExistingContactConnections(contact);
		
		if (existingContactConnections != null) {
			// Each existing connection goes to the right list and leaves the left, so no contact
			// shows in both.
			for (Iterator it = existingContactConnections.iterator(); it.hasNext();) {
				Contact existingContact = (Contact) it.next();
				itsContactListManagerTwo.addContact(existingContact);
				itsContactListManagerOne.removeContact(existingContact);
			}
		}
		
		// A double-click in either list moves the contact to the other.
		itsContactListManagerOne.setDoubleClickDestination(itsContactListManagerTwo);
		itsContactListManagerTwo.setDoubleClickDestination(itsContactListManagerOne);
		
		JPanel connectionsSelectorPanel = new JPanel();
		connectionsSelectorPanel.setLayout( new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][grow, fill][]") );
		connectionsSelectorPanel.setOpaque( true );
		connectionsSelectorPanel.setBackground(StyleGuide.kWhite);
		
		JPanel uplabel = new JPanel();
		uplabel.setBackground(StyleGuide.kWhite);
		
		// Two fixed 265-pixel columns with a 27-pixel gap, the same as the list row, keep each
		// heading above its list.
		uplabel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[265!]27[265!]", "[]") );
		uplabel.add( FontFactory.createDefaultLabel( itsResources.getString("view.combinecontacts.choice.text") ), "bottom");
		uplabel.add( createSelectionHeadingPanel(), "bottom" );
	
		connectionsSelectorPanel.add( uplabel );
		
		JPanel listBoxPanel = new JPanel();
		listBoxPanel.setLayout( new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[265!]27[265!]", "[grow, fill]") );
		listBoxPanel.setOpaque( true );
		listBoxPanel.setBackground(StyleGuide.kWhite);
		
		listBoxPanel.add( buildContactsList(itsContactListManagerOne.getList()));
		listBoxPanel.add( buildContactsList(itsContactListManagerTwo.getList()));
		
		connectionsSelectorPanel.add( listBoxPanel );
		
		JPanel add_remove_Panel = new JPanel();
		add_remove_Panel.setLayout( new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow][grow]", "[]") );
		add_remove_Panel.setOpaque( true );
		add_remove_Panel.setBackground(StyleGuide.kWhite);
		
		add_remove_Panel.add( createAddButton(), "center" );
		add_remove_Panel.add( createRemoveButton(), "center, gapx 30 0" );
		
		connectionsSelectorPanel.add( add_remove_Panel );
		
		return connectionsSelectorPanel;
		
	}


	private Component createSelectionHeadingPanel() {
		JPanel currentChoicesHeaderPanel = new JPanel();
		currentChoicesHeaderPanel.setLayout( new MigLayout("insets 0, gap 0", "", "") );
		currentChoicesHeaderPanel.setBackground(StyleGuide.kWhite);
		
		currentChoicesHeaderPanel.add(FontFactory.createDefaultLabel("Combining"));
		// The nickname is escaped before it is wrapped in HTML bold tags.
		currentChoicesHeaderPanel.add(FontFactory.createDefaultLabel("<html><b>" + escapeHtml(itsMasterContact.getNickname()) + "</b>&nbsp;</html>"), "newline");
		
		JLabel logoLabel = new JLabel();
		logoLabel.setIcon( itsResources.getIcon("peldevik_16") );
		currentChoicesHeaderPanel.add( logoLabel );
		
		currentChoicesHeaderPanel.add(FontFactory.createDefaultLabel(" with:"));
		
		return currentChoicesHeaderPanel;
	}
	
	// Keeps a nickname from being interpreted as HTML markup inside the label
	private static String escapeHtml(String text) {
		return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private Contact selectPotentialBestMatch(Contact contact, List externalContacts) {
		String nameToMatch = contact.getNickname();

		ContactNameBestMatchSelector matchSelector = new ContactNameBestMatchSelector(nameToMatch, externalContacts);
		
		return matchSelector.getBestMatch();
	}

	/**
	 * The group's user ids are looked up in the application's contact store, giving one contact
	 * per id.
	 */
	private List getExistingContactConnections(Contact contact) {
		fetchExistingConnectionsForContact(contact);
		List existing = new ArrayList();
		Set userIds = itsConnectedContacts.getUserIds();
		
		for (Iterator it = userIds.iterator(); it.hasNext();) {
			UserId userId = (UserId) it.next();
			Contact externalContact = itsApplication.getContactStore().findByUserId(userId);
			existing.add(externalContact);
		}
		
		//Remove this as self
		existing.remove(contact);
		return existing;
	}

	private void fetchExistingConnectionsForContact(Contact contact) {
		itsConnectedContacts = itsApplication.getUserPrivateData().getContactConnectionsStore().getConnectedContactGroupFor(contact);
		// With no stored group, an empty one is used, so the loop finds no ids and OK stores a new
		// group.
		if (itsConnectedContacts == null) {
			itsConnectedContacts = new ConnectedContactGroup();
		}
	}
	
	private List presentCandidateConnectedContacts(Contact contact) {
		// The list is freshly built, so removing the master does not alter the application's
		// contacts.
		List contacts = getExteralContacts();
		
		//Remove this as self
		contacts.remove(contact);
		
		return contacts;
	}

	private List getExteralContacts() {
		List externalContacts = new ArrayList();

		for (Iterator iter = itsApplication.getContacts().iterator(); iter.hasNext();) {
			Contact contact = (Contact) iter.next();
			// Only ExternalContact instances can be combined; the master is removed afterwards by
			// presentCandidateConnectedContacts.
			if (contact instanceof ExternalContact) {
				externalContacts.add( contact );
			}
		}
		return externalContacts;
	}
	
	private Component createRemoveButton() {
		JPanel removePanel = new JPanel();
		removePanel.setLayout( new MigLayout("insets 0, gapx 0", "[grow]", "") );
		removePanel.setOpaque( true );
		removePanel.setBackground(StyleGuide.kWhite);
		
		// Despite its name, this action moves the selected contacts from the right list back to
		// the left.
		AbstractAction addAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// getSelectedValues returns an array, so the list can be changed inside the loop.
				Object[] participants = itsContactListManagerTwo.getList().getSelectedValues();
				for (int i = 0; i < participants.length; i++) {
					Contact contact = (Contact) participants[i];
					itsContactListManagerTwo.removeContact(contact);
					itsContactListManagerOne.addContact(contact);
				}
			}
		};
		
		JButton removeButton = itsButtonFactory.createFormButton("newsession.remove", addAction );
		
		removePanel.add(removeButton, "center");
		
		return removePanel;
	}
	
	private Component createAddButton() {
		JPanel addPanel = new JPanel();
		
		addPanel.setLayout( new MigLayout("insets 0, gapx 0", "[grow]", "") );
		addPanel.setOpaque( true );
		addPanel.setBackground(StyleGuide.kWhite);
		
		// Moves each selected left-list contact to the right list, adding it before removing it
		// from the left.
		AbstractAction addAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				Object[] availableContacts = itsContactListManagerOne.getList().getSelectedValues();
				for (int i = 0; i < availableContacts.length; i++) {
					Contact contact = (Contact) availableContacts[i];
					itsContactListManagerTwo.addContact(contact);
					itsContactListManagerOne.removeContact(contact);
				}
			}
		};
		
		JButton addButton = itsButtonFactory.createFormButton("newsession.add", addAction );
		
		addPanel.add(addButton, "center");
		
		return addPanel;
	}
	
	/**
	 * Shared by OK and Cancel: the edit-contact view is refreshed for the selected contact, and
	 * then the dialog is disposed.
	 */
	private void closeCombineContactsDialog() {
		itsEditContactGui.updateForSelectedContact();
		itsCombineContactsDialog.close();
	}
	
	/**
	 * Wraps a list in a borderless-viewport scroll pane that scrolls vertically as needed and
	 * never horizontally.
	 */
	private JScrollPane buildContactsList(JList list) {
		JScrollPane contactsListPanel = new JScrollPane();
		
		contactsListPanel.setVerticalScrollBarPolicy( JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED );
		contactsListPanel.setHorizontalScrollBarPolicy( JScrollPane.HORIZONTAL_SCROLLBAR_NEVER );
		contactsListPanel.setBorder( StyleGuide.getDefaultBorder() );
		contactsListPanel.setViewportBorder( BorderFactory.createEmptyBorder() );
		contactsListPanel.setBackground( StyleGuide.kWhite );
		contactsListPanel.setViewportView( list );
		contactsListPanel.getViewport().setBackground( StyleGuide.kWhite );
		
		return contactsListPanel;
	}

	/**
	 * Needs build to have run, since the list managers are created there.
	 */
	public void updateLists() {
		itsContactListManagerOne.updateList();
		itsContactListManagerTwo.updateList();
	}

	private void updateContactConnections() {
		updateConnectedContactsFromUi();
		storeOnServer();
	}

	/**
	 * The group is put into the connections store, and then all user private data is stored.
	 */
	private void storeOnServer() {
		IUserPrivateData userPrivateData = itsApplication.getUserPrivateData();
		
		userPrivateData.getContactConnectionsStore().addOrUpdate(itsConnectedContacts);
		
		userPrivateData.store();
	}

	/**
	 * Example: with master M and participants A and B on the right, the group becomes the ids of
	 * M, A and B. With the right list empty, it holds only M's id.
	 */
	private void updateConnectedContactsFromUi() {
	
		List participants = itsContactListManagerTwo.getParticipants();

		Iterator it = participants.iterator();
		
		// The group is cleared first so that contacts removed in the dialog drop out of the stored
		// group.
		itsConnectedContacts.clearContacts();
		itsConnectedContacts.addUserId( itsMasterContact.getUserId() );
		
		while(it.hasNext()) {
			Contact contact = (Contact) it.next();
			itsConnectedContacts.addUserId( contact.getUserId() );
		}
	}

	
}
