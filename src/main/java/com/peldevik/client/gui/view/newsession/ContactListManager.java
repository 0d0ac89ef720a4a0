package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import javax.swing.JList;
import javax.swing.ListSelectionModel;

public class ContactListManager {

    private JList itsContactsList;
    private ContactListModel itsModel;
    private ParticipanttListManager itsDoubleClickDestination = null;
    private MouseAdapter itsMouseListener;

    /**
     * This overload only reorders the arguments for the other init.
     */
    public void init(List<IPerson> unselectedPeopleInThisGroup,
            IResources resources, PresenceDetailsManager presenceDetailsManager,
            boolean multipleSelection, Comparator<IPerson> sortExpert) {
        init(sortExpert, unselectedPeopleInThisGroup, resources,
                presenceDetailsManager, multipleSelection);

    }

    public void init(Comparator<IPerson> sortExpert,
            List<IPerson> unselectedPeopleInThisGroup, IResources resources,
            PresenceDetailsManager presenceDetailsManager,
            boolean multipleSelection) {
        // The model takes its own copy of the people, so later changes to the given list are not
        // seen here.
        itsModel = new ContactListModel(sortExpert, unselectedPeopleInThisGroup);
        itsContactsList = new JList(itsModel);
        if (multipleSelection) {
            itsContactsList
                    .setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        } else {
            itsContactsList
                    .setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        }
        itsContactsList.setCellRenderer(new ContactCellRenderer(
                presenceDetailsManager, resources));
        itsMouseListener = new MouseAdapter() {

            @Override
            public void mouseClicked(final MouseEvent e) {

                // Only double clicks act, and only once a destination list has been set with
                // setDoubleClickDestination.
                if (e.getClickCount() == 2
                        && itsDoubleClickDestination != null) {
                    // Move the selected name in the possible participants list
                    // to the
                    // selected participants list, by...
                    // Step 1. Obtain which person is selected in the
                    // possible participants list.
                    final Contact person = (Contact) itsContactsList
                            .getSelectedValue();
                    // Step 2. Remove that person from this list.
                    removeContact(person);

                    // Step 3. Place that person in the selected
                    // participants list.
                    itsDoubleClickDestination.addContact(person);
                }
            }

        };
        itsContactsList.addMouseListener(itsMouseListener);
    }

    /**
     * Replaces the mouse listener currently attached to the JList.
     * 
     * @param aListener
     */
    public void addMouseListener(final MouseAdapter aListener) {
        // Only the listener last attached through this class is removed, so exactly one such
        // listener is ever on the list, and the double-click move above stops working.
        itsContactsList.removeMouseListener(itsMouseListener);
        itsContactsList.addMouseListener(aListener);
        itsMouseListener = aListener;
    }

    /**
     * Updates the list's shadow list and fires of the list events so the JList
     * accounts for any changes, then restores the selection.
     */
    public void updateList() {
        // The selection is captured as values before the model re-sorts, because the old indices
        // stop matching once the order changes.
        final List<Object> selected = getSelectedList();
        itsModel.updateList();
        final int selectedCount = selected.size();
        if (selectedCount > 0) {
            final int[] indices = new int[selectedCount];
            int selectedIndex = 0;
            // Indices are gathered in model order; if a selected value is no longer in the model,
            // the trailing entries of the array stay 0 and row 0 becomes selected too.
            for (int i = 0; i < itsModel.getSize(); i++) {
                if (selected.contains(itsModel.getElementAt(i))) {
                    indices[selectedIndex++] = i;
                }
            }
            itsContactsList.setSelectedIndices(indices);
        }
    }

    /**
     * Returns a list of object's that are currently selected in the list.
     */
    public List<Object> getSelectedList() {
        return Arrays.asList(itsContactsList.getSelectedValues());
    }

    /**
     * Returns the JList managed by this class.
     */
    public JList getList() {
        return itsContactsList;
    }

    public void addContact(final Contact person) {
        itsModel.addContact(person);
    }

    /**
     * Updates the ListModel's shadow list and may fire off appropriate events.
     */
    public void removeContact(final Contact person) {
        itsModel.removeContact(person);
        // The selection is cleared because the model re-sorts and its indices no longer point at
        // the same people.
        itsContactsList.clearSelection();
    }

    public void setDoubleClickDestination(
            final ParticipanttListManager selectedParticipantsListModel) {
        itsDoubleClickDestination = selectedParticipantsListModel;

    }

    /**
     * if the given person is in the list, ensure it is visible. GUI hint.
     */
    public void ensureVisibleWithinScrollPort(final Contact person) {
        final int index = getIndexForContact(person);
        if (index != -1) {
            itsContactsList.ensureIndexIsVisible(index);
        }
    }

    /**
     * if the given person is in the list, visually draw person attention
     */
    public void highlightSuggestion(final Contact aSuggestion) {
        final int index = getIndexForContact(aSuggestion);
        if (index != -1) {
            itsContactsList.setSelectedIndex(index);
        }
    }

    private int getIndexForContact(final Contact person) {
        for (int i = 0; i < itsModel.getSize(); i++) {
            final Contact p = (Contact) itsModel.getElementAt(i);
            // The argument must not be null, since equals is called on it.
            if (person.equals(p)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * if the given person is in the list, direct visual attention to them
     */
    public void drawAttentionTo(final Contact aContact) {
        // Scrolling comes first so the row is on screen when it gets selected.
        ensureVisibleWithinScrollPort(aContact);
        highlightSuggestion(aContact);
    }

}
