package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.DefaultPersonComparator;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

/**
 * Handle the behaviour of the selectable contacts list.
 */
public class ContactListManager {

    private JList itsContactsList;
    private ContactListModel itsModel;
    private ParticipanttListManager itsDoubleClickDestination = null;

    public void init(List listOfContacts, IResources resources) {
        init(new DefaultPersonComparator(), listOfContacts, resources);
    }

    /**
     * Must be called before any other method, since the list and model fields stay null until
     * then.
     */
    public void init(Comparator sortOrder, List listOfContacts, IResources resources) {
        this.itsModel = new ContactListModel(sortOrder, listOfContacts);
        this.itsContactsList = new JList(itsModel);
        this.itsContactsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        this.itsContactsList.setCellRenderer(new ContactCellRenderer(resources));
        this.itsContactsList.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e) {
                // A double click moves the selected contact out of this list and into the
                // destination list; with no destination set it does nothing.
                if (e.getClickCount() == 2) {
                    if (itsDoubleClickDestination != null) {
                        // With several rows selected, getSelectedValue returns only the lowest
                        // selected index.
                        Contact contact = (Contact) itsContactsList.getSelectedValue();
                        removeContact(contact);
                        itsDoubleClickDestination.addContact(contact);
                    }
                }
            }
        });
    }

    /**
     * Refresh the list to show any changes in the contact information.
     */
    public void updateList() {
        // Selection is captured by value before the model re-sorts, because row indices change
        // when the order changes.
        Object[]selection = this.itsContactsList.getSelectedValues();
        List selectedList = Arrays.asList(selection);


        this.itsModel.updateList();

        // restore the selection
        int size = selection.length;
        // The indices array is sized from the old selection; if a selected contact is no longer
        // present, the trailing slots stay 0 and row 0 also becomes selected.
        if (size > 0) {
            int[] indices = new int[size];
            int count = 0;
            for (int i = 0; i < this.itsModel.getSize(); i++) {
                if (selectedList.contains(this.itsModel.getElementAt(i))) {
                    indices[count++] = i;
                }
            }
            this.itsContactsList.setSelectedIndices(indices);
        }
    }

    public JList getList() {
        return itsContactsList;
    }

    public void addContact(Contact contact) {
        this.itsModel.addContact(contact);
    }

    public void removeContact(Contact contact) {
        this.itsModel.removeContact(contact);
        // Clearing the selection avoids leaving stale indices pointing at rows that have shifted.
        this.itsContactsList.clearSelection();
    }

    /**
     * Provide a destination for the double click event.
     *
     * @param destination destination for the double click event
     */
    public void setDoubleClickDestination(ParticipanttListManager destination) {
        itsDoubleClickDestination = destination;
    }

    /**
     * Ensures that the given contact is within the scroll port of the contacts list. If the contact is not found then no further action is taken.
     *
     * @param contact The contact for which we want to ensure visibility.
     */
    public void ensureVisibleWithinScrollPort(Contact contact) {
        int indexForSuggestedUser = getIndexForContact(contact);
        if (indexForSuggestedUser != -1) {
            itsContactsList.ensureIndexIsVisible(indexForSuggestedUser);
        }
    }

    /**
     * Highlight the passed contact in the list.
     * If the contact is not found then no further action is taken.
     *
     * @param contact the contact to be highlighted.
     */
    public void highlightSuggestion(Contact contact) {
        int indexForSuggestedUser = getIndexForContact(contact);
        if (indexForSuggestedUser != -1) {
            itsContactsList.setSelectedIndex(indexForSuggestedUser);
        }
    }

    /**
     * Returns the first index whose element equals the contact, or -1; the contact must not be
     * null.
     */
    private int getIndexForContact(Contact suggestedUser)
    {
        for (int i = 0; i < this.itsModel.getSize(); i++) {
            if (suggestedUser.equals((Contact) this.itsModel.getElementAt(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Draw attention to a contact in the list in order to help the user locate them.
     * @param contact the contact that the system wishes to draw attention to.
     */
    public void drawAttentionTo(Contact contact) {
        // Scroll first, then select, so the highlighted row is on screen.
        ensureVisibleWithinScrollPort(contact);
        highlightSuggestion(contact);
    }
}
