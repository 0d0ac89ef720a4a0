/*
 * Shows the user's recent conversations and contacts as two stacked sub-lists, with a "no matches"
 * panel that replaces both when a filter hides every row. Model callbacks only queue contacts and
 * conversations into pending lists. A 500 ms Swing timer drains those queues, creates or refreshes
 * rows held in two maps (by conversation and by user id), and rebuilds both sub-lists from the
 * recents manager's order and the contacts filter's sort. Selection lives in itsSelectedItem and
 * is mirrored to the selection indicator manager, which must be set through
 * setSelectionIndicatorManager before filtering, a connection failure or the first tick with
 * pending work. A second timer refreshes the shown message times every 30 seconds.
 */
package com.peldevik.client.gui.components.roster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.roster.item.BaseRosterItem;
import com.peldevik.client.gui.components.roster.item.ContactRosterItem;
import com.peldevik.client.gui.components.roster.item.ConversationRosterItem;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.unified.roster.IRosterItem;
import com.peldevik.client.gui.view.unified.roster.IRosterView;
import com.peldevik.client.gui.view.unified.roster.IRosterViewListener;
import com.peldevik.client.gui.view.unified.roster.filter.IRosterItemFilter;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.contactconnections.MostAvailableContactsFilter;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.time.PastTimesMessageGenerator;
import com.peldevik.common.model.UserId;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.Timer;

import net.miginfocom.swing.MigLayout;

/**
 * The list of conversations and contacts for the user to interact with.
 * 
 */
public class RosterList extends JPanel implements IRosterView, IRosterRecentsListener, Scrollable {
    /**
     * Period in milliseconds for draining the pending queues, so all changes that arrive within
     * half a second are applied in one rebuild.
     */
    private static final int kUpdateInterval = 500;
    /**
     * 30000 ms, so the shown last-message times are refreshed twice a minute.
     */
    private static final int kMessageTimesUpdateInterval = 30000;

    private IApplication itsApplication;
    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    private IPlatform itsPlatform;
    private IAvatarManager itsAvatarManager;
    private PresenceDetailsManager itsPresenceDetailsManager;
    private MostAvailableContactsFilter itsContactsFilter;
    private Gui itsGui;
    private IRosterViewListener itsListener;
    /**
     * One-to-one conversations with a contact map to that contact's ContactRosterItem, so a value
     * here can also be a value in itsContactToItem.
     */
    private Map<IConversation, BaseRosterItem> itsConversationToItem;
    /**
     * Keyed by user id, so a new Contact object with a known id reuses the existing row instead of
     * adding a second one.
     */
    private Map<UserId, ContactRosterItem> itsContactToItem;
    /**
     * Forces a rebuild on the next tick even when every pending queue is empty; the tick clears
     * it.
     */
    private boolean itsRosterListUpdateRequested;
    /**
     * Pending queues filled by the listener callbacks and swapped for new lists at each tick.
     * Duplicates are allowed and are simply processed again in the same tick.
     */
    private List<Contact> itsPendingUpdatedContacts = new ArrayList<Contact>();
    private List<Contact> itsPendingRemovedContacts = new ArrayList<Contact>();
    private List<IConversation> itsPendingUpdatedConversations = new ArrayList<IConversation>();
    private List<IConversation> itsPendingClosedConversations = new ArrayList<IConversation>();

    private RosterSubList itsRecentList;
    private RosterSubList itsContactsList;
    private JPanel itsSearchHelperPanel;
    /**
     * Null after a connection failure or after the selected conversation is closed.
     */
    private BaseRosterItem itsSelectedItem;
    /**
     * Null means no filter: every row is shown.
     */
    private IRosterItemFilter itsCurrentFilter;

    private RosterRecentManager itsRecentsManager;
    private RosterSelectionIndicatorManager itsSelectionIndicatorManager;
    private PastTimesMessageGenerator itsPastTimesMessageGenerator;

    private JPanel itsRecentHeaderPanel;
    private JPanel itsContactsHeaderPanel;
    private boolean itsHeadingsHidden = false;

    /**
     * Set by autoSelectFirstRecentConversationOrFirstContact or when removals empty both maps; it
     * stays set until a rebuild actually finds a row to select.
     */
    private boolean itsAutoSelectItemRequested;

    /**
     * User ids taken from the selected row when the connection failed, used to select the matching
     * row again once rows are recreated.
     */
    private ArrayList<UserId> itsStoredContactsFromSelectedItem = new ArrayList<UserId>();
    private JButton itsFindMoreButton;

    public RosterList(IApplication inApp, IResources inResources, ButtonFactory inButtonFactory,
            NewLabelFactory inLabelFactory, IPlatform inPlatform, IAvatarManager inAvatarManager,
            PresenceDetailsManager inPresenceDetailsManager, MostAvailableContactsFilter inContactsFilter,
            IRosterViewListener inListener, Gui inGui, RosterRecentManager inRecentManager,
            PastTimesMessageGenerator inPastTimesMessageGenerator) {
        itsApplication = inApp;
        itsResources = inResources;
        itsButtonFactory = inButtonFactory;
        itsLabelFactory = inLabelFactory;
        itsPlatform = inPlatform;
        itsAvatarManager = inAvatarManager;
        itsPresenceDetailsManager = inPresenceDetailsManager;
        itsContactsFilter = inContactsFilter;
        itsListener = inListener;
        itsGui = inGui;
        itsConversationToItem = new HashMap<IConversation, BaseRosterItem>();
        itsContactToItem = new HashMap<UserId, ContactRosterItem>();
        itsRecentsManager = inRecentManager;
        // Registered before initComponents, so a recents callback only sets the update flag and
        // never touches sub-lists that do not exist yet.
        itsRecentsManager.addRecentsListener(this);
        itsPastTimesMessageGenerator = inPastTimesMessageGenerator;
        itsHeadingsHidden = ApplicationConfiguration.isRosterHeadingsHidden();

        // Builds the child panels and starts both timers, so rows begin appearing on the first
        // tick after construction.
        initComponents();
    }

    public void setSelectionIndicatorManager(RosterSelectionIndicatorManager inManager) {
        itsSelectionIndicatorManager = inManager;
    }

    @Override
    public void contactAdded(Contact inContact) {
        // Added to the same queue as updates because getOrCreateItemForContact both creates a
        // missing row and refreshes an existing one.
        itsPendingUpdatedContacts.add(inContact);
    }

    @Override
    public void contactUpdated(Contact inContact) {
        itsPendingUpdatedContacts.add(inContact);
    }

    @Override
    public void contactsAdded(List<? extends Contact> inContacts) {
        itsPendingUpdatedContacts.addAll(inContacts);
    }

    @Override
    public void contactRemoved(Contact inContact) {
        // Removals are applied after updates within a tick, so a contact that is both updated and
        // removed in one interval ends up removed.
        itsPendingRemovedContacts.add(inContact);
    }

    @Override
    public void selectConversation(IConversation inConversation) {
        // Acts at once rather than through the queue, creating the row if needed even before a
        // tick places it in a sub-list.
        switchToItem(getOrCreateItemForConversation(inConversation));
    }

    @Override
    public IRosterItem getSelectedItem() {
        return itsSelectedItem;
    }

    @Override
    public void applyRosterFilter(IRosterItemFilter inFilter) {
        itsCurrentFilter = inFilter;
        updateFilter();
    }

    @Override
    public void recentsListUpdated() {
        requestRosterListUpdate();
    }

    public void requestRosterListUpdate() {
        itsRosterListUpdateRequested = true;
    }

    // @see IRosterView#updateContactsInRoster(List)
    @Override
    public void updateContactsInRoster(List<Contact> inContacts) {
        itsPendingUpdatedContacts.addAll(inContacts);
    }

    @Override
    public Dimension getPreferredScrollableViewportSize() {
        return getPreferredSize();
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            // Each arrow-key or wheel step scrolls 18 pixels vertically. Horizontal steps are 0
            // because the width always tracks the viewport.
            return 18;
        }
        return 0;
    }

    @Override
    public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
        if (orientation == SwingConstants.VERTICAL) {
            // A page step scrolls by one full visible height, or by the visible width for
            // horizontal steps.
            return visibleRect.height;
        }
        return visibleRect.width;
    }

    @Override
    public boolean getScrollableTracksViewportWidth() {
        // Tracking the viewport width while not tracking its height makes the enclosing scroll
        // pane scroll only vertically.
        return true;
    }

    @Override
    public boolean getScrollableTracksViewportHeight() {
        return false;
    }

    /**
     * see IRosterItemListener#itemSelected(BaseRosterItem, boolean)
     */
    public void itemSelected(BaseRosterItem inItem, boolean inTransientSelection) {
        // Records the selection and notifies the listener. Unlike switchToItem, it does not tell
        // the sub-lists or the item itself that it is selected.
        itsSelectedItem = inItem;
        itsListener.rosterItemSelected(inItem, inTransientSelection);
    }

    // IRosterItemListener#addItemToSelected(BaseRosterItem)
    public void addItemToSelected(BaseRosterItem inItem) {
        // With nothing selected, the item becomes a transient selection. Adding the already
        // selected item is ignored. Otherwise only the listener hears of the addition, and
        // itsSelectedItem is unchanged.
        if (itsSelectedItem == null) {
            itemSelected(inItem, true);
        } else if (inItem == itsSelectedItem) {
            return;
        } else {
            itsListener.rosterItemAddedToSelection(inItem);
        }
    }

    /**
     * @see IRosterItemListener#itemClosed(BaseRosterItem)
     */
    public void itemClosed(BaseRosterItem inItem) {
        // Only forwards the close. Rows leave the maps solely through the queued
        // conversationClosed and contactRemoved paths.
        itsListener.rosterItemClosed(inItem);

    }

    public void conversationsUpdated(List<IConversation> iConversations) {
        itsPendingUpdatedConversations.addAll(iConversations);
    }

    public void conversationUpdated(IConversation inConversation) {
        itsPendingUpdatedConversations.add(inConversation);
    }

    public void conversationClosed(IConversation inConversation) {
        itsPendingClosedConversations.add(inConversation);
    }

    public void switchToItem(BaseRosterItem inItem) {
        // Both sub-lists are told, because the row may sit in either one. inItem must not be null,
        // since it is dereferenced below.
        itsRecentList.setSelectedItem(inItem);
        itsContactsList.setSelectedItem(inItem);
        inItem.setSelected(true);
        itsSelectedItem = inItem;
    }

    /**
     * Creates a row the first time a user id is seen. It then always pushes the given Contact into
     * the row, so the row reflects the latest object even when it already existed.
     */
    private ContactRosterItem getOrCreateItemForContact(Contact inContact) {
        if (!itsContactToItem.containsKey(inContact.getUserId())) {
            ContactRosterItem item = new ContactRosterItem(itsResources, itsButtonFactory, itsPlatform,
                    itsAvatarManager, itsPresenceDetailsManager, this, inContact, itsGui, itsApplication,
                    itsPastTimesMessageGenerator);
            itsContactToItem.put(inContact.getUserId(), item);
        }
        ContactRosterItem item = itsContactToItem.get(inContact.getUserId());
        item.updateContact(inContact);
        return item;
    }

    private BaseRosterItem getOrCreateItemForConversation(IConversation inConversation) {
        if (!itsConversationToItem.containsKey(inConversation)) {
            IParticipantList recipients = inConversation.getRecipients();
            // One-to-one conversations with a contact that are not web conversations reuse the
            // contact's item, so one contact appears as a single row in both lists; group and web
            // conversations, and one-to-one ones with someone who is not a contact, get their own
            // closable item.
            if (recipients.isOneToOne() && !inConversation.isWebConversation()
                    && recipients.getParticipants().iterator().next() instanceof Contact) {
                // The first participant is the only one, because the conversation is one-to-one.
                ContactRosterItem contactItem = getOrCreateItemForContact((Contact) recipients.getParticipants()
                        .iterator().next());
                // Binding the conversation to the contact row is what lets the rebuild move that
                // row into the recents list while the conversation is recent.
                contactItem.setConversation(inConversation);
                itsConversationToItem.put(inConversation, contactItem);
            } else {
                ConversationRosterItem item = new ConversationRosterItem(itsResources, itsButtonFactory,
                        itsApplication, itsPlatform, itsAvatarManager, itsPresenceDetailsManager, this,
                        inConversation, itsPastTimesMessageGenerator);
                // Rows that exist only for a conversation always show a close button.
                item.setCloseButtonVisible(true);
                itsConversationToItem.put(inConversation, item);
            }
        }
        return itsConversationToItem.get(inConversation);
    }

    /**
     * Rows are gathered into a set because contact rows can appear in both maps, and each row must
     * be processed only once. noneDisplayed stays true only when a filter is set and rejects every
     * row, including when both maps are empty. With no filter it is false even if there are no
     * rows.
     */
    private void updateFilter() {
        boolean noneDisplayed = true;
        Set<BaseRosterItem> items = new HashSet<BaseRosterItem>();
        items.addAll(itsContactToItem.values());
        items.addAll(itsConversationToItem.values());
        if (itsCurrentFilter == null) {
            for (BaseRosterItem item : items) {
                item.setFiltered(false);
            }
            noneDisplayed = false;
            itsSelectionIndicatorManager.setSelectedComponent(itsSelectedItem);
        } else {
            for (BaseRosterItem item : items) {
                if (itsCurrentFilter.displayRosterItem(item)) {
                    noneDisplayed = false;
                    item.setFiltered(false);
                    // When the selected row passes the filter, the indicator is put back on it.
                    // When the selected row is filtered out, the indicator is cleared, so it never
                    // points at a hidden row.
                    if (item == itsSelectedItem) {
                        itsSelectionIndicatorManager.setSelectedComponent(item);
                    }
                } else {
                    item.setFiltered(true);
                    if (item == itsSelectedItem) {
                        itsSelectionIndicatorManager.setSelectedComponent(null);
                    }
                }
            }
        }
        // Example: a filter that rejects all three current rows hides both headings and both
        // sub-lists, and shows the no-matches label with the find-contacts button.
        if (noneDisplayed) {
            itsRecentHeaderPanel.setVisible(false);
            itsRecentList.setVisible(false);
            itsContactsHeaderPanel.setVisible(false);
            itsContactsList.setVisible(false);
            itsSearchHelperPanel.setVisible(true);
        } else {
            // Each sub-list reports through updateVisibility whether it shows anything. Headings
            // appear only when both lists do and the configuration does not hide them.
            boolean recentsVisible = itsRecentList.updateVisibility();
            boolean contactsVisible = itsContactsList.updateVisibility();
            boolean showHeadings = recentsVisible && contactsVisible && !itsHeadingsHidden;
            itsRecentHeaderPanel.setVisible(showHeadings);
            itsContactsHeaderPanel.setVisible(showHeadings);
            itsSearchHelperPanel.setVisible(false);
        }
    }

    private void initComponents() {
        // A single column that fills the width, with each child wrapped onto its own row. hidemode
        // 2 gives hidden children zero size and zero gaps, so hidden headers and lists leave no
        // blank space.
        setLayout(new MigLayout("insets 0, gap 0, wrap, hidemode 2", "[grow, fill]"));

        itsRecentList = new RosterSubList();
        itsContactsList = new RosterSubList();
        itsSearchHelperPanel = new JPanel(new MigLayout("wrap", "[grow, center]"));
        itsSearchHelperPanel.add(itsLabelFactory.createDefaultLabel("roster.search.no.matches"));
        itsFindMoreButton = itsButtonFactory.createButton("roster.search.add.contacts", new FindContactsAction());
        itsSearchHelperPanel.add(itsFindMoreButton);
        itsSearchHelperPanel.setVisible(false);

        itsRecentHeaderPanel = new JPanel(new MigLayout("insets 4 4 3 4, gap 0, hidemode 2", "6px[]push[]"));
        itsRecentHeaderPanel.add(itsLabelFactory.createDefaultLabel("roster.sub.heading.recents"));
        itsRecentHeaderPanel.setVisible(false);
        itsContactsHeaderPanel = new JPanel(new MigLayout("insets 4 4 3 4, gap 0, hidemode 2", "6px[]push[]"));
        itsContactsHeaderPanel.add(itsLabelFactory.createDefaultLabel("roster.sub.heading.others"));
        itsContactsHeaderPanel.setVisible(false);
        // The add order fixes the row order: recents heading, recents, contacts heading, contacts,
        // then the no-matches panel.
        add(itsRecentHeaderPanel);
        add(itsRecentList);
        add(itsContactsHeaderPanel);
        add(itsContactsList);
        add(itsSearchHelperPanel);

        // Swing timers fire on the event dispatch thread, so each tick and its component changes
        // run there. The timers are not kept in fields, so nothing here stops them.
        new Timer(kUpdateInterval, new RosterUpdateCoalescer()).start();
        new Timer(kMessageTimesUpdateInterval, new ActionListener() {
            public void actionPerformed(ActionEvent inE) {
                updateLastMessageActivityTimes();
            }
        }).start();
    }

    private void updateLastMessageActivityTimes() {
        itsRecentList.updateLastMessageActivityTimes();
        itsContactsList.updateLastMessageActivityTimes();
    }

    /**
     * Copies the application's contacts into the filter and reads back its filtered, sorted list,
     * then maps each contact to its existing row. Contacts with no row yet, because no tick has
     * processed them, are skipped, and the result keeps the filter's order.
     */
    private Collection<? extends BaseRosterItem> getSortedContactsItems() {
        ArrayList<Contact> contacts = new ArrayList<Contact>(itsApplication.getContacts());
        itsContactsFilter.select(contacts);
        List<Contact> filteredSortedContacts = itsContactsFilter.getFilteredSortedContacts();
        List<BaseRosterItem> sortedItems = new ArrayList<BaseRosterItem>();
        for (Contact contact : filteredSortedContacts) {
            ContactRosterItem item = itsContactToItem.get(contact.getUserId());
            if (item != null) {
                sortedItems.add(item);
            }
        }
        return sortedItems;
    }

    public void autoSelectFirstRecentConversationOrFirstContact() {
        // Only raises the flag. The selection happens on the next tick that rebuilds, which needs
        // pending changes or requestRosterListUpdate.
        itsAutoSelectItemRequested = true;
    }

    public void onConnectionFailed() {
        // Clearing both maps makes later notifications build fresh rows.
        itsConversationToItem.clear();
        itsContactToItem.clear();
        // The selected row's contacts must be stored before itsSelectedItem is cleared, because
        // storeContactsFromSelectedItem reads it.
        storeContactsFromSelectedItem();
        itsSelectedItem = null;
        itsSelectionIndicatorManager.setSelectedComponent(null);

        // Requests a rebuild so the now-empty maps empty both sub-lists on the next tick.
        requestRosterListUpdate();
    }

    /**
     * A contact row yields its one user id. A conversation row yields the ids of every participant
     * that is a Contact, skipping others. For example, a group of three with two contacts stores
     * two ids, which the auto-select later matches through findByParticipantsAsUserIds. Any other
     * row type, or no selection, leaves the list empty.
     */
    private void storeContactsFromSelectedItem() {
        itsStoredContactsFromSelectedItem.clear();
        if (itsSelectedItem != null) {
            if (itsSelectedItem instanceof ContactRosterItem) {
                ContactRosterItem selectedContactRosterItem = (ContactRosterItem) itsSelectedItem;
                itsStoredContactsFromSelectedItem.add(selectedContactRosterItem.getContact().getUserId());
            } else if (itsSelectedItem instanceof ConversationRosterItem) {
                ConversationRosterItem conversationRosterItem = (ConversationRosterItem) itsSelectedItem;
                final IConversation conversation = conversationRosterItem.getConversation();
                if (conversation != null) {
                    Collection<? extends IPerson> participants = conversation.getRecipients().getParticipants();
                    for (IPerson person : participants) {
                        if (person instanceof Contact) {
                            final Contact contact = (Contact) person;
                            itsStoredContactsFromSelectedItem.add(contact.getUserId());
                        }
                    }
                }
            }
        }
    }

    public void onFeaturePackageChange() {
        // The find-contacts button on the no-matches panel follows the current user's profile
        // setting.
        itsFindMoreButton.setVisible(itsApplication.getCurrentUser().getProfile().isFindContactsEnabled());
    }

    /**
     * Applies the pending contact and conversation changes to the roster on
     * each timer tick.
     */
    private class RosterUpdateCoalescer implements ActionListener {
        public void actionPerformed(ActionEvent inE) {
            // The queues are snapshotted and then replaced, not cleared. Callbacks that arrive
            // while this tick runs therefore land in the new lists for the next tick, and the
            // snapshot stays unchanged.
            List<Contact> pendingContacts = itsPendingUpdatedContacts;
            List<Contact> pendingRemovedContacts = itsPendingRemovedContacts;
            List<IConversation> pendingConversations = itsPendingUpdatedConversations;
            List<IConversation> pendingClosedConversations = itsPendingClosedConversations;
            resetPendingLists();
            if (!pendingContacts.isEmpty() || !pendingRemovedContacts.isEmpty() || !pendingConversations.isEmpty()
                    || !pendingClosedConversations.isEmpty() || itsRosterListUpdateRequested) {
                itsRosterListUpdateRequested = false; // reset

                // update the new sub-list data models
                updateContactsInNewRosterList(pendingContacts);
                updateConversationsInNewRosterList(pendingConversations);
                removeConversationsFromNewRosterList(pendingClosedConversations);
                removeContactsFromNewRosterList(pendingRemovedContacts);

                rebuildTheRosterListUiComponentsUsingTheNewRosterList();

                // Children were replaced, so the layout must be recomputed and redrawn.
                RosterList.this.revalidate();
                RosterList.this.repaint();
            }
        }

        private void rebuildTheRosterListUiComponentsUsingTheNewRosterList() {
            // Recents are decided first. The contact entries then leave out any row whose
            // conversation is recent, so each row lands in only one sub-list.
            List<IConversation> recentsListToBeDisplayed = itsRecentsManager.getRecentsListToBeDisplayed();
            Collection<? extends BaseRosterItem> collection = getSortedContactsItems();
            List<BaseRosterItem> recentItems = createListOfRecentEntries(recentsListToBeDisplayed, collection);
            List<BaseRosterItem> contactItems = createListOfContactEntries(recentsListToBeDisplayed, collection);

            updateRosterListHeadings(recentItems, contactItems);

            itsRecentList.setNewItemList(recentItems);
            itsContactsList.setNewItemList(contactItems);

            // Auto-selection runs after both sub-lists hold their new rows, and the indicator
            // update runs last, so it sees the final selection.
            autoSelectAnItemIfNecessary(recentItems, contactItems);
            updateTheSelectedItemIndicator(recentItems, contactItems);
        }

        /**
         * Preference order is: the row matching the ids stored at connection failure, then the
         * first recent row, then the first contact row. With several stored ids, if the store
         * knows their conversation but no recent row shows it, the conversation is opened through
         * the GUI and the method returns with the request still set. If the stored ids match
         * nothing, they are kept and the first recent or contact row is chosen. With both lists
         * empty the request stays pending for a later rebuild.
         */
        private void autoSelectAnItemIfNecessary(List<BaseRosterItem> recentItems, List<BaseRosterItem> contactItems) {
            if (itsAutoSelectItemRequested) {
                BaseRosterItem item = null;

                if (!itsStoredContactsFromSelectedItem.isEmpty()) {
                    if (itsStoredContactsFromSelectedItem.size() == 1) {
                        item = findBaseRosterItemByUserId(contactItems, recentItems, itsStoredContactsFromSelectedItem
                                .get(0));
                    } else {
                        IConversation conversation = itsApplication.getConversationStore()
                                .findByParticipantsAsUserIds(itsStoredContactsFromSelectedItem);
                        if (conversation != null) {
                            item = findBaseRosterItemByConversation(recentItems, conversation);
                            if (item == null) {
                                itsStoredContactsFromSelectedItem.clear();
                                itsGui.viewConversation(conversation);
                                return;
                            }
                        }
                    }
                }
                if (item != null) {
                    itsStoredContactsFromSelectedItem.clear();
                } else if (!recentItems.isEmpty()) {
                    item = recentItems.get(0);
                } else if (!contactItems.isEmpty()) {
                    item = contactItems.get(0);
                }

                if (item != null) {
                    itemSelected(item, false);
                    itsAutoSelectItemRequested = false;
                }
            }
        }

        private BaseRosterItem findBaseRosterItemByConversation(List<BaseRosterItem> recentItems,
                IConversation inConversation) {
            // Only ConversationRosterItem rows are compared, so a one-to-one contact conversation
            // shown by a contact row is never found here. Both sides are cast to Conversation, so
            // this requires Conversation instances.
            for (BaseRosterItem baseRosterItem : recentItems) {
                if (baseRosterItem instanceof ConversationRosterItem) {
                    ConversationRosterItem conversationRosterItem = (ConversationRosterItem) baseRosterItem;
                    Conversation baseRosterItemConversation = (Conversation) conversationRosterItem.getConversation();
                    Conversation inConversationConversation = (Conversation) inConversation;
                    if (baseRosterItemConversation.equals(inConversationConversation)) {
                        return baseRosterItem;
                    }
                }
            }
            return null;
        }

        /**
         * Searches contact rows first, then recents. In recents, a row matches when it is a
         * contact row with the id, or a conversation row whose single participant is a Contact
         * with the id.
         */
        private BaseRosterItem findBaseRosterItemByUserId(List<BaseRosterItem> contactItems,
                List<BaseRosterItem> recentItems, UserId inContactUserId) {

            // check contact rosterItems
            for (BaseRosterItem baseRosterItem : contactItems) {
                if (baseRosterItem instanceof ContactRosterItem) {
                    ContactRosterItem contactRosterItem = (ContactRosterItem) baseRosterItem;
                    Contact contact = contactRosterItem.getContact();
                    if (contact.getUserId().equals(inContactUserId)) {
                        return baseRosterItem;
                    }
                }
            }

            // check conversation rosterItems
            for (BaseRosterItem baseRosterItem : recentItems) {
                if (baseRosterItem instanceof ContactRosterItem
                        && ((ContactRosterItem) baseRosterItem).getContact().getUserId().equals(inContactUserId)) {
                    return baseRosterItem;
                }
                if (baseRosterItem instanceof ConversationRosterItem) {
                    ConversationRosterItem conversationRosterItem = (ConversationRosterItem) baseRosterItem;
                    IConversation conversation = conversationRosterItem.getConversation();
                    Collection<? extends IPerson> participants = conversation.getRecipients().getParticipants();
                    if (participants.size() == 1) {
                        IPerson iPerson = participants.iterator().next();
                        if (iPerson instanceof Contact) {
                            Contact contact = (Contact) iPerson;
                            if (contact.getUserId().equals(inContactUserId)) {
                                return baseRosterItem;
                            }
                        }
                    }
                }
            }
            return null;
        }

        private void updateTheSelectedItemIndicator(List<BaseRosterItem> recentItems,
                List<BaseRosterItem> contactItems) {
            // The indicator stays only on a selected row that survived into one of the new lists.
            // contains(null) is false, so no selection also clears it.
            if (recentItems.contains(itsSelectedItem) || contactItems.contains(itsSelectedItem)) {
                itsSelectionIndicatorManager.setSelectedComponent(itsSelectedItem);
            } else {
                itsSelectionIndicatorManager.setSelectedComponent(null);
            }
        }

        private void updateRosterListHeadings(List<BaseRosterItem> recentItems, List<BaseRosterItem> contactItems) {
            // Headings show only when both lists have rows and the configuration does not hide
            // them; a single list needs no heading.
            boolean showHeadings = !recentItems.isEmpty() && !contactItems.isEmpty() && !itsHeadingsHidden;
            itsRecentHeaderPanel.setVisible(showHeadings);
            itsContactsHeaderPanel.setVisible(showHeadings);
        }

        /**
         * Keeps the filter's sort order. The close button and time line are reset because a row
         * may have been in recents on an earlier rebuild.
         */
        private List<BaseRosterItem> createListOfContactEntries(List<IConversation> recentConversations,
                Collection<? extends BaseRosterItem> collection) {
            List<BaseRosterItem> contactItems = new ArrayList<BaseRosterItem>();
            for (BaseRosterItem contactItem : collection) {
                if (contactItem.getConversation() == null || !recentConversations.contains(contactItem.getConversation())) {
                    contactItems.add(contactItem);
                    contactItem.setCloseButtonVisible(false);
                    contactItem.setDisplaySecondLineAsTime(false);
                }
            }
            return contactItems;
        }

        private List<BaseRosterItem> createListOfRecentEntries(List<IConversation> recentConversations,
                Collection<? extends BaseRosterItem> collection) {
            List<BaseRosterItem> recentItems = new ArrayList<BaseRosterItem>();
            // Recents keep the order of the recents manager. A contact item that also sits in
            // itsConversationToItem for the same conversation matches both loops but is added
            // only once.
            for (IConversation conversation : recentConversations) {

                // First search the sorted contact items
                for (BaseRosterItem item : collection) {
                    // This test adds a bound contact row. The second loop then finds the same row
                    // through itsConversationToItem and skips it through contains.
                    if (item.getConversation() != null && conversation.equals(item.getConversation())) {
                        recentItems.add(item);
                    }
                }
                // Next search the items known by conversation
                for (BaseRosterItem baseRosterItem : itsConversationToItem.values()) {
                    if (conversation.equals(baseRosterItem.getConversation()) && !recentItems.contains(baseRosterItem)) {
                        recentItems.add(baseRosterItem);
                    }
                }
            }

            // Done and fix the display
            for (BaseRosterItem item : recentItems) {
                // Every recent row gets a close button and shows its second line as a time,
                // including contact rows moved up from the contacts list.
                item.setCloseButtonVisible(true);
                item.setDisplaySecondLineAsTime(true);
            }
            return recentItems;
        }

        /**
         * The removed contact's conversation mapping is dropped too, so itsConversationToItem
         * keeps no row that is about to vanish.
         */
        private void removeContactsFromNewRosterList(List<Contact> removedContacts) {
            for (Contact contact : removedContacts) {
                ContactRosterItem item = itsContactToItem.get(contact.getUserId());
                if (item != null) {
                    IConversation conversation = item.getConversation();
                    if (conversation != null) {
                        itsConversationToItem.remove(conversation);
                    }
                }
                itsContactToItem.remove(contact.getUserId());
            }
            // Runs on every rebuilding tick, not just after removals. Whenever both maps are
            // empty, an auto-selection is requested so the first rows to arrive get selected.
            if (itsContactToItem.isEmpty() && itsConversationToItem.isEmpty()) {
                itsAutoSelectItemRequested = true;
            }
        }

        private void removeConversationsFromNewRosterList(List<IConversation> closedConversations) {
            for (IConversation conversation : closedConversations) {
                // Looks the row up through getOrCreateItemForConversation, so a closed
                // conversation that was never shown gets a row created and closed at once.
                BaseRosterItem item = getOrCreateItemForConversation(conversation);
                // The selected row is cleared before it closes, so the selection and indicator
                // never refer to a closed row.
                if (item == itsSelectedItem) {
                    itsSelectedItem.setSelected(false);
                    itsSelectedItem = null;
                    itsSelectionIndicatorManager.setSelectedComponent(null);
                }
                item.close();
                // Only the conversation mapping goes. A contact row that served this conversation
                // stays in itsContactToItem and returns to the contacts list on rebuild.
                itsConversationToItem.remove(conversation);
            }
        }

        private void updateConversationsInNewRosterList(List<IConversation> updatedConversations) {
            for (IConversation conversation : updatedConversations) {
                BaseRosterItem item = getOrCreateItemForConversation(conversation);
                // Icons are refreshed from the conversation as delivered, then the row redraws its
                // content.
                item.updateIcons(conversation);
                item.updateItem();
            }
        }

        private void updateContactsInNewRosterList(List<Contact> updatedContacts) {
            for (Contact contact : updatedContacts) {
                // Creates rows for newly added contacts and refreshes existing ones the same way.
                getOrCreateItemForContact(contact).updateItem();
            }
        }

        private void resetPendingLists() {
            // New lists are assigned instead of clearing the old ones, because the running tick
            // still iterates the old lists as its snapshot.
            itsPendingUpdatedContacts = new ArrayList<Contact>();
            itsPendingRemovedContacts = new ArrayList<Contact>();
            itsPendingUpdatedConversations = new ArrayList<IConversation>();
            itsPendingClosedConversations = new ArrayList<IConversation>();
        }
    }

    private class FindContactsAction extends AbstractAction {
        /**
         * Bound to the find-contacts button shown when a filter matches nothing.
         */
        public void actionPerformed(ActionEvent inE) {
            itsGui.launchFindContactsDialog();
        }
    }
}
