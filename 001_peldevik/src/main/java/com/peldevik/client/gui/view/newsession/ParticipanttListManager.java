/*
 * Owns the participants JList and its ParticipantListModel, and lets several contacts be selected
 * at once. A double click moves the first selected contact to the paired ContactListManager.
 * updateList re-sorts the model and restores the selection by value. init must run before every
 * other method, and setDoubleClickDestination must be called before any double click.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ParticipanttListManager {

	private JList itsContactsList;

	private ParticipantListModel itsModel;

	private ContactListManager itsDoubleClickDestination;


	public void init(IApplication theApplication, IResources theResources) {

		itsModel = new ParticipantListModel();
		   itsContactsList = new JList(itsModel);
		itsContactsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		itsContactsList.setCellRenderer(new ContactCellRenderer(theResources));


		itsContactsList.addMouseListener(new MouseAdapter(){
			// getSelectedValue gives the first selected contact, or null when the click selected
			// nothing, in which case nothing moves.
			public void mouseClicked(MouseEvent theEvent) {
				if (theEvent.getClickCount() == 2){
					//remove from this list
				Contact theSelected = (Contact) itsContactsList.getSelectedValue();
				if (theSelected == null) {
					return; // nothing selected
				}

				removeContact(theSelected);
				itsDoubleClickDestination.addContact(theSelected);
				}
			}

		});
		
		
	}



	/**
	 * Saves the selected contacts before re-sorting, because the indices change. Afterwards it
	 * selects them again by equality: a contact at index 0 that sorts to index 2 gets index 2
	 * selected.
	 */
	public void updateList() {
		Object[] theSelections = itsContactsList.getSelectedValues();
		List theSelectedList = Arrays.asList(theSelections);

		itsModel.updateList();

	   //re-select

		int theSelectionCount = theSelections.length;
	    if (theSelectionCount > 0){
	       int[] theNewSelections = new int[theSelectionCount];
	       int theIndex = 0;
	       for (int i=0; i < itsModel.getSize(); i++){
	    	   Object theObject = itsModel.getElementAt(i);
	    	   if (theSelectedList.contains(theObject)){
	    		   theNewSelections[theIndex++] = i;
	    	   }
	       }
	       itsContactsList.setSelectedIndices(theNewSelections);
	    }
	}

	public JList getList() {
		return itsContactsList;
	}

	
	public List getParticipants() {
		return itsModel.getParticipants();
	}


	public void addContact(Contact theContact) {
		itsModel.addContact(theContact);
	}


	/**
	 * Clears the selection after removal so no shifted index stays selected on a different
	 * contact.
	 */
	public void removeContact(Contact theContact) {
		itsModel.removeContact(theContact);
		itsContactsList.clearSelection();
	}


	public void setDoubleClickDestination(ContactListManager theDestination) {
		itsDoubleClickDestination = theDestination;
	}
}
