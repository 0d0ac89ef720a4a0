/*
 * Lets the user choose which external and Skype contacts to link to one master contact, shown as
 * two lists: candidates on the left and linked contacts on the right. Building the panel loads the
 * master's stored group, fills the right list from it, removes those contacts from the left list
 * and highlights a best name match. The add and remove buttons and double clicks move contacts
 * between the lists. On OK the group is rebuilt from the right list, stored through the user
 * private data, and then the registered listeners are told. setMasterContact and
 * setPresenceDetailsManager must be called before the panel is built, because the header, heading
 * and list managers read them.
 */
package com.peldevik.client.gui.view.combinecontacts;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.newsession.ContactListManager;
import com.peldevik.client.gui.view.newsession.ParticipanttListManager;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.contactconnections.ConnectedContactGroup;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.client.model.impl.userprivatedata.IUserPrivateData;
import com.peldevik.client.util.gui.ContactAlphaComparator;
import com.peldevik.common.model.UserId;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

public class CombineContactsDialog extends PeldevikBaseDialog {


	/**
	 * Shared comparator passed to the left list manager's init to order the candidates.
	 */
	private static final Comparator<IPerson> kContactAlphaComparator = new ContactAlphaComparator();
	/**
	 * Left list: external and Skype contacts that are not yet linked to the master.
	 */
	private ContactListManager itsContactListManagerOne;
	/**
	 * Right list: contacts to link; its participants become the stored group on OK.
	 */
	private ParticipanttListManager itsContactListManagerTwo;
	private Contact itsMasterContact;
	/**
	 * Loaded for the master when the panel is built, or a new empty group if none is stored;
	 * cleared, refilled and stored on OK.
	 */
	private ConnectedContactGroup itsConnectedContacts;
	/**
	 * Listeners called only after the group has been stored on OK.
	 */
	private List<IConnectedContactStoreChangeListener> itsChangeListeners = new ArrayList<IConnectedContactStoreChangeListener>();
	private PresenceDetailsManager itsPresenceDetailsManager;


	public void addConnectedContactStoreListener(
			IConnectedContactStoreChangeListener aListener) {
		itsChangeListeners.add(aListener);

	}

	public CombineContactsDialog(){
		// Title and button labels are resource keys; the dialog takes the wizard dialog size.
		super("view.combinecontacts.title", "newsession.ok", "newsession.cancel");
		this.itsSize = GuiDimensionConstants.kWizardDialogSize;
	}
	
	public void setMasterContact(Contact aContact){
		this.itsMasterContact = aContact;
	}
	
	public void setPresenceDetailsManager(
			PresenceDetailsManager aPresenceDetailsManager) {
		this.itsPresenceDetailsManager = aPresenceDetailsManager;
	}

	@Override
	protected JPanel createDialogSpecificPanel() {
		JPanel timePanel = new JPanel();
		timePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,
				"[grow, fill]", "[grow, fill]"));
		timePanel.add(createCentrePanel(itsMasterContact));
		return timePanel;
	}
	
	@Override
	protected void onOk() {
		// The group is rebuilt and stored before listeners run, so they see the new connections;
		// the base class onOk is called last.
		updateContactConnections();
		notifyContactConnectionsChanged();
		super.onOk();
	}

	private Component createCentrePanel(Contact aContact) {
		JPanel intro = new JPanel();
		intro.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[fill,grow]", "[][][fill,grow][][][]"));

		// Header text is formatted with the master's nickname, so a null master fails here.
		String headerText = itsResources.formatString("view.combinecontacts.header", aContact.getNickname());
		JLabel header = NewLabelFactory.createHeaderLabel();
		header.setText(headerText);
		intro.add(header);
		intro.add(itsLabelFactory
				.createMultilineLabelUsingHtml("view.combinecontacts.details"));
		intro.add(createConnectionsSelectorPanel(aContact), "gapy 8");
		return intro;
	}

	private Component createConnectionsSelectorPanel(Contact aContact) {
		// Reassigns the master so the heading and the OK handling use the same contact as the
		// lists.
		itsMasterContact = aContact;
		final List<Contact> contacts = presentCandidateConnectedContacts(aContact);
		final Contact potentialBestMatch = selectPotentialBestMatch(aContact, contacts);
		itsContactListManagerOne = new ContactListManager();
		// A separate IPerson-typed list built from the candidates is handed to the left manager.
		List<IPerson> copy = new ArrayList<IPerson>(contacts);
		itsContactListManagerOne.init(kContactAlphaComparator, copy, itsResources, itsPresenceDetailsManager, true );
		// The selector returns null when no candidate's nickname starts with the master's first
		// letter, and then nothing is highlighted.
		if(potentialBestMatch!=null){
			itsContactListManagerOne.drawAttentionTo(potentialBestMatch);
		}
		// manager two is for the combined contacts
		itsContactListManagerTwo = new ParticipanttListManager();
		itsContactListManagerTwo.init(itsApplication, itsResources, itsPresenceDetailsManager);
		// Contacts already in the stored group move from left to right, so each contact shows in
		// only one list.
		List<Contact> existingContactConnections = getExistingContactConnections(aContact);
		if(existingContactConnections!=null){
			for (Contact contact : existingContactConnections) {
				itsContactListManagerTwo.addContact(contact);
				itsContactListManagerOne.removeContact(contact);
			}

		}
		// make the lists cross reference each other for double click
		itsContactListManagerOne.setDoubleClickDestination(itsContactListManagerTwo);
		itsContactListManagerTwo.setDoubleClickDestination(itsContactListManagerOne);

		JPanel mainPanel = new JPanel();
		mainPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow, fill]", "[][grow, fill][]"));
		JPanel headingPanel = new JPanel();
		headingPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[265!]27[265!]", "[]"));
		headingPanel.add(itsLabelFactory.createHeaderTwoLabel("view.combinecontacts.choice.text"), "bottom" );
		headingPanel.add(createSelectionHeadingPanel(), "bottom" );
		mainPanel.add(headingPanel);
		JPanel listsPanel = new JPanel();
		listsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[265!]27[265!]", "[grow, fill]"));
		listsPanel.add(buildContactsList(itsContactListManagerOne.getList()));
		listsPanel.add(buildContactsList(itsContactListManagerTwo.getList()));
		mainPanel.add(listsPanel);
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,
				"[grow][grow]", "[]"));
		btnPanel.add(createAddButton(), "center");
		btnPanel.add(createRemoveButton(), "center, gapx 30 0");
		mainPanel.add(btnPanel);
		return mainPanel;

	}

	private Component createSelectionHeadingPanel() {
		JPanel panel = new JPanel();
		panel.setLayout(new MigLayout("insets 0, gap 0"  ,"",""));
		panel.add(itsLabelFactory.createHeaderTwoLabel("view.combinecontacts.selection.pre") );
		final JLabel masterNameLabel = NewLabelFactory.createMultilineLabelUsingHtml();
		// The master's nickname is shown in bold through an HTML label.
		masterNameLabel.setText("<b>"+itsMasterContact.getNickname()+"</b>");
		panel.add(masterNameLabel,  "newline" );
		JLabel icon = new JLabel();
		icon.setIcon(itsResources.getIcon("icon_16"));
		panel.add(icon,"gapx 5 5" );
		panel.add(itsLabelFactory.createHeaderTwoLabel("view.combinecontacts.selection.post"));
		return panel;
	}


	/**
	 * Case-insensitive: an exact nickname match wins, otherwise the first candidate sharing the
	 * first letter. With master "anna", candidates "Alex" and "Anna" give Anna, while "Alex" and
	 * "Ben" give Alex.
	 */
	private Contact selectPotentialBestMatch(final Contact aContact, final List<Contact> contacts) {
		final ContactNameBestMatchSelector selector = new ContactNameBestMatchSelector(aContact.getNickname(), contacts);
		return selector.getBestMatch();
	}

	/**
	 * Maps each user ID in the group to a contact through the contact store, in the group's order.
	 */
	private List<Contact> getExistingContactConnections(Contact aContact) {
		fetchExistingConnectionsForContact(aContact);
		List<Contact> contacts = new ArrayList<Contact>();
		for (UserId id : itsConnectedContacts.getUserIds()) {
			final Contact contactF = itsApplication.getContactStore().findByUserId(id);
			contacts.add(contactF);
		}
		// The stored group holds the master's own ID, since it is added on OK, so the master is
		// dropped here to keep it out of the right list.
		contacts.remove(aContact);
		return contacts;
	}
	
	private void fetchExistingConnectionsForContact(Contact aContact) {
		itsConnectedContacts = itsApplication.getUserPrivateData().getContactConnectionsStore()
		.getConnectedContactGroupFor(aContact);
		// An empty group stands in when none is stored, so getUserIds and later clearContacts need
		// no null checks.
		if ( itsConnectedContacts == null){
			itsConnectedContacts = new ConnectedContactGroup();
		}
	}

	/**
	 * The master is removed so it cannot be offered as a connection to itself.
	 */
	private List<Contact> presentCandidateConnectedContacts(Contact aMasterContact) {
		final List<Contact> externalAndSkypeContacts = getExternalAndSkypeContacts();
		// remove master contact
		externalAndSkypeContacts.remove(aMasterContact);
		return externalAndSkypeContacts;
	}

	/**
	 * Keeps only ExternalContact and SkypeContact instances, in the order the application returns
	 * them.
	 */
	private List<Contact> getExternalAndSkypeContacts() {
		final List<Contact> list = new ArrayList<Contact>();
		for (Contact contact : itsApplication.getContacts()) {
			if ( contact instanceof ExternalContact){
				list.add(contact);
			} else if (contact instanceof SkypeContact) {
				list.add(contact);
			}
		}
		return list;
	}
	
	private Component createRemoveButton() {
		JPanel btntPanel = new JPanel();
		btntPanel.setLayout(new MigLayout(
				"insets 0, gapx 0", "[grow]", "" ));
		btntPanel.setOpaque(true);
		AbstractAction action = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Moves every selected contact from the right list back to the left; each selected
				// value is cast to Contact.
				final Object selectedValues[] = itsContactListManagerTwo.getList().getSelectedValues();
				for(int i = 0; i < selectedValues.length; i++){
					final Contact object = (Contact)selectedValues[i];
					itsContactListManagerTwo.removeContact(object);
					itsContactListManagerOne.addContact(object);
				}
			}
			
		};
		btntPanel.add(itsButtonFactory.createButton(
				"newsession.remove", action), "center");
		return btntPanel;
	}

	private Component createAddButton() {
		JPanel btnPanel = new JPanel();
		btnPanel.setLayout(new MigLayout(
				"insets 0, gapx 0", "[grow]", "" ));
		AbstractAction action = new AbstractAction(){

			@Override
			public void actionPerformed(ActionEvent e) {
				// Mirror of the remove action: selected candidates move from the left list to the
				// right.
				final Object selectedValues[] = itsContactListManagerOne.getList().getSelectedValues();
				for(int i = 0; i < selectedValues.length; i++){
					final Contact object = (Contact) selectedValues[i];
					itsContactListManagerTwo.addContact(object);
					itsContactListManagerOne.removeContact(object);
				} 
			}
			
		};
		btnPanel.add(itsButtonFactory.createButton("newsession.add", action), "center");
		return btnPanel;
	}

	/**
	 * Lists scroll vertically only as needed and never horizontally, so long names do not widen
	 * the fixed columns.
	 */
	private JScrollPane buildContactsList(final JList contactListIn) {
		JScrollPane jspContacts = new JScrollPane();
		jspContacts.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		jspContacts.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		jspContacts.setViewportBorder(BorderFactory
				.createEmptyBorder());
		jspContacts.setViewportView(contactListIn);
		return jspContacts;
	}

	
	/**
	 * Refreshes both lists; the managers exist only after the panel is built, so calling this
	 * earlier fails.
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
	 * The group is added to or replaced in the connections store, then all user private data is
	 * stored.
	 */
	private void storeOnServer() {
		final IUserPrivateData userPrivateData = itsApplication.getUserPrivateData();
		userPrivateData.getContactConnectionsStore().addOrUpdate(itsConnectedContacts);
		userPrivateData.store();
	}

	private void updateConnectedContactsFromUi() {
		final List<Contact> participants = itsContactListManagerTwo.getParticipants();
		// Clearing first drops contacts the user removed; the master's ID is added before the
		// participants. Master M with A and B on the right gives the group M, A, B.
		itsConnectedContacts.clearContacts();
		itsConnectedContacts.addUserId(itsMasterContact.getUserId());
		for (Iterator iterator = participants.iterator(); iterator.hasNext();) {
			final Contact contact = (Contact) iterator.next();
			itsConnectedContacts.addUserId(contact.getUserId());
		}
	}
	
	private void notifyContactConnectionsChanged() {
		// Listeners are called in the order they were registered.
		for (IConnectedContactStoreChangeListener aIConnectedContactStoreChangeListener : itsChangeListeners) {
			aIConnectedContactStoreChangeListener.onConnectedContactStoreChange();
		}
	}

}
