package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * 
 * ParticipanttListManager. Holds and provides simple access to data for the participants list.
 * 
 * 
 */
public class ParticipanttListManager {

	private JList itsContactsList;

	private ParticipantListModel itsModel;

	private ContactListManager itsDoubleClickDestination;

	public void init(IApplication app, IResources resources, PresenceDetailsManager presenceDetailsManager) {

		itsModel = new ParticipantListModel();
		itsModel.setPersonComparator(app.getPersonComparator());
		itsContactsList = new JList(itsModel);
		itsContactsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);

		itsContactsList.setCellRenderer(new ContactCellRenderer(presenceDetailsManager, resources));
		itsContactsList.addMouseListener(new MouseAdapter() {

			// Remove from list on double click
			@Override
			public void mouseClicked(MouseEvent me) {
				// The selection is read on the second click, so the contact removed is whatever is
				// selected, not necessarily the one under the pointer.
				if (me.getClickCount() == 2) {
					Contact selectedContact = (Contact) itsContactsList.getSelectedValue();

					// With nothing selected, selectedContact is null and that null is passed on to
					// both lists.
					removeContact(selectedContact);
					// itsDoubleClickDestination must be set before the first double click, or this
					// line throws.
					itsDoubleClickDestination.addContact(selectedContact);
				}
			}
		});
	}

	public void updateList() {
		// Selection is lost when the ListModel is updated. This is because
		// the selection model tracks selection using the contact index. We preserve the
		// selection by collecting the original selections before we call the updateList()
		// method on itsModel and restoring the selection afterward.

		Object[] selectedObjs = itsContactsList.getSelectedValues();

		// Convert to list for easier lookup
		List<Object> selectedContacts = Arrays.asList(selectedObjs);

		// Update the model
		itsModel.updateList();

		// restore selection
		int sz = selectedObjs.length;

		// Selections are matched again by equality rather than by index, because sorting can move
		// each contact to a different position.
		if (sz > 0) {
			// The array is sized from the old selection; if a selected contact is no longer in the
			// model, the unused slots stay 0 and row 0 gets selected too.
			int[] selection = new int[sz];

			int idx = 0;
			for (int i = 0; i < itsModel.getSize(); ++i) {
				Object contact = itsModel.getElementAt(i);

				if (selectedContacts.contains(contact)) {
					selection[idx++] = i;
				}
			}

			itsContactsList.setSelectedIndices(selection);
		}
	}

	public JList getList() {
		return itsContactsList;
	}

	public List<Contact> getParticipants() {
		return itsModel.getParticipants();
	}

	public void addContact(Contact contact) {
		itsModel.addContact(contact);
	}

	public void removeContact(Contact contact) {
		itsModel.removeContact(contact);
		// Note that the selection model will not notify of the list changing if the
		// selection is not explicitly cleared
		itsContactsList.clearSelection();
	}

	public void setDoubleClickDestination(ContactListManager destination) {
		itsDoubleClickDestination = destination;
	}

}
