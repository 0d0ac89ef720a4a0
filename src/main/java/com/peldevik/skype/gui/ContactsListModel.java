/*
 * Adapts a shared list of Skype users to a Swing list model and listens for roster events. Only
 * updates trigger a repaint of the affected row; adds and deletes fire nothing.
 */
package com.peldevik.skype.gui;

import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.roster.SkypeRosterListener;

import java.util.List;

import javax.swing.AbstractListModel;

public class ContactsListModel extends AbstractListModel implements SkypeRosterListener {

	private List<SkypeUser> friendsList;
	
	/**
	 * The list is kept by reference, so the size and elements always reflect that list.
	 */
	public ContactsListModel(List<SkypeUser> friendsList) {
		this.friendsList = friendsList;
	}
	
	/**
	 * @see javax.swing.ListModel#getElementAt(int)
	 */
	public Object getElementAt(int index) {
		return friendsList.get(index);
	}

	/**
	 * @see javax.swing.ListModel#getSize()
	 */
	public int getSize() {
		return friendsList.size();
	}

	public void userAdded(SkypeUser friend) {
	}

	public void userDeleted(SkypeUser friend) {
	}

	/**
	 * If the user is not in the list, indexOf yields -1 and the event carries -1 for both bounds.
	 */
	public void userUpdated(SkypeUser friend) {
		int pos = friendsList.indexOf(friend);
		fireContentsChanged(this, pos, pos);
	}
}
