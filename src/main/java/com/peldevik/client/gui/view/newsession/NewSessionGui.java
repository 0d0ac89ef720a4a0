/*
 * A dialog for choosing participants, which then starts or extends a session with them. The user
 * moves contacts between an available list (manager one) and a chosen-participants list (manager
 * two). The setters must run before createDialogSpecificPanel, because building the panel reads
 * the contact list, existing participants, pre-selected contacts and presence manager, and creates
 * the checkbox and list managers that onOk uses later. onOk first checks for an empty selection
 * and the screen-share participant limit. It then takes one route: add to the existing web share,
 * switch to or launch a web share, find or create a conversation, warn that only web share can
 * reach the group, move the group to a Skype conversation, or add the contacts to the current
 * conversation. The screen-share and video-call flags from the constructor are applied once a
 * conversation is reached.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.contactconnections.IContactConnectionsStore;
import com.peldevik.client.model.screen.ScreenSharingType;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import net.miginfocom.swing.MigLayout;

/**
 * <p>
 * Special GUI which helps a user choose partner(s) to use a particular type (webshare or Skype) of web share or
 * switch conversation on already existing web share.
 * </p>
 * 
 */
public class NewSessionGui extends PeldevikBaseDialog {
    /**
     * Created in createWebShareCheckBoxPanel; onOk reads it unconditionally, so the panel must be
     * built before OK can be handled.
     */
    private JCheckBox itsWebShareCheckBox;
    /**
     * Left-hand list of contacts still available to pick; the Add and Remove actions move contacts
     * between this and the right-hand list.
     */
    private ContactListManager itsContactListManagerOne;
    /**
     * Right-hand list of chosen participants; its getParticipants result is the selection that
     * every OK branch, limit check and reachability check works from.
     */
    private ParticipanttListManager itsContactListManagerTwo;
    private Gui itsGui;
    private IPopupMessageDisplayer itsPopup;
    private JPanel itsPanel;
    /**
     * Working copy of the caller's contacts; existing participants are removed from it when the
     * panel is built.
     */
    private List<Contact> itsContactList;
    /**
     * When true, OK always takes the web share route and the web share checkbox panel is hidden.
     */
    private boolean itsOnlyLaunchWebshare;
    /**
     * Conversation the dialog was opened from, or null when opened without one;
     * findOrCreateConversationThenShow replaces it with the found or created conversation.
     */
    private IConversation itsSourceConversation;
    private RosterConvMediator itsRosterConvMediator;
    /**
     * People already in the session; they are appended to the selection when deciding reachability
     * and when creating a conversation, but not when adding to a web conversation.
     */
    private IParticipantList itsExistingParticipants;
    private WebShareStarter itsWebShareStarter;
    /**
     * Inserted into resource keys, so type "x" reads titles and texts from
     * "view.newsession.x.title", ".header" and ".details".
     */
    private String itsTypeKey;
    private boolean itsStartScreenShare;
    private boolean itsStartVideoCall;
    private PresenceDetailsManager itsPresenceDetailsManager;
    /**
     * Only entries that are Contact instances are moved to the chosen list when the panel is
     * built; other IPerson entries are ignored.
     */
    private Collection<IPerson> itsPreSelectedContactsList;

    public NewSessionGui(String type, boolean isCreateNewShare, boolean startVideoCall) {
        // The title key is built from the type, and the OK and Cancel buttons use fixed keys.
        super("view.newsession." + type + ".title", "newsession.ok", "newsession.cancel");
        itsTypeKey = type;
        itsStartScreenShare = isCreateNewShare;
        itsStartVideoCall = startVideoCall;
        itsSize = GuiDimensionConstants.kWizardDialogSize;
    }

    public void setRosterConvMediator(RosterConvMediator theRosterConvMediator) {
        itsRosterConvMediator = theRosterConvMediator;
    }

    public void setPresenceDetailsManager(PresenceDetailsManager thePresenceDetailsManager) {
        itsPresenceDetailsManager = thePresenceDetailsManager;
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setPopup(IPopupMessageDisplayer popup) {
        itsPopup = popup;
    }

    public void setContactsList(final List<Contact> contacts) {
        // Copied so that removing existing participants while building the panel does not change
        // the caller's list.
        itsContactList = new ArrayList<Contact>(contacts);
    }

    public void setExistingParticipants(IParticipantList existingParticipants) {
        itsExistingParticipants = existingParticipants;
    }

    public void setOnlyLaunchWebshare(boolean onlyLaunchWebshare) {
        itsOnlyLaunchWebshare = onlyLaunchWebshare;
    }

    public void setSourceConversation(IConversation sourceConversation) {
        itsSourceConversation = sourceConversation;
    }

    public void setPreSelectedContactsList(Collection<IPerson> preSelectedContactsList) {
        itsPreSelectedContactsList = preSelectedContactsList;
    }

    public void setWebShareStarter(WebShareStarter webShareStarter) {
        itsWebShareStarter = webShareStarter;
    }

    @Override
    protected void onOk() {
        // An empty selection is allowed only when the web share checkbox is ticked, so a web share
        // can be started with nobody chosen.
        if (!areAnyContactsSelected() && !itsWebShareCheckBox.isSelected()) {
            launchNoContactsSelectedErrorPopup();
            return;
        }
        // The limit check runs before any branch, so no session change happens once the limit
        // would be exceeded.
        if (hasUserExceededScreenShareLimit()) {
            launchFeatureLimitBlockErrorDialog();
            return;
        }
        // For a web conversation only the newly chosen people are sent, as additions to the
        // existing share; existing participants are not repeated.
        if (itsSourceConversation != null && itsSourceConversation.isWebConversation()) {
            List<IPerson> selectedContacts = new ArrayList<IPerson>(itsContactListManagerTwo.getParticipants());
            addParticipantsToWebShare(selectedContacts);
            dispose();
        } else if (itsOnlyLaunchWebshare || itsWebShareCheckBox.isSelected()) {
            maybeSwitchToUsingWebshare();
        } else if (itsSourceConversation == null) {
            findOrCreateConversationThenShow();
            dispose();
        } else if (isNewParticipantGroupOnlyReachableUsingWebshare()) {
            launchNeedToSwitchToWebsharePopup();
        } else if (isNewParticipantGroupOnlyReachableUsingSkype()) {
            // The dialog closes only if the user accepted every prompt on the way to the Skype
            // conversation.
            if (switchNewGroupToSkypeConversation()) {
                dispose();
            }
        } else if (checkIsOkWhenCallInProgress(false)) {
            processStartingConditions();
            List<IPerson> selectedContacts = new ArrayList<IPerson>(itsContactListManagerTwo.getParticipants());
            itsSourceConversation.addContactsToConversation(selectedContacts);
            dispose();
        }
    }

    /**
     * Applies the constructor flags to itsSourceConversation, so it must run only after that field
     * holds the conversation to act on, as it does in the callback below.
     */
    private void processStartingConditions() {
        if (itsStartScreenShare) {
            itsGui.startScreenShare(itsSourceConversation, false, false);
        }
        if (itsStartVideoCall) {
            itsGui.startVideoCall(itsSourceConversation);
        }
    }

    private boolean areAnyContactsSelected() {
        List<Contact> selectedContacts = itsContactListManagerTwo.getParticipants();
        return !selectedContacts.isEmpty();
    }

    /**
     * Selection first, then existing participants; the lists are simply concatenated, with no
     * duplicate removal.
     */
    private Collection<IPerson> getAllParticipantsInNewSession() {
        List<IPerson> newParticipants = new ArrayList<IPerson>(itsContactListManagerTwo.getParticipants());
        if (itsExistingParticipants != null) {
            Collection<IPerson> existingParticipants = itsExistingParticipants.getParticipants();
            newParticipants.addAll(existingParticipants);
        }
        return newParticipants;
    }

    /**
     * Returns false, leaving everything unchanged, if the user declines either the call prompt or
     * the end-share prompt; otherwise a non-Skype source conversation is left before the new one
     * is requested.
     */
    private boolean switchNewGroupToSkypeConversation() {
        if (!checkIsOkWhenCallInProgress(true)) {
            return false;
        }
        if (doesCurrentShareNeedEnding() && !askUserIfOkToEndCurrentShare()) {
            return false;
        }
        if (itsSourceConversation != null && !itsSourceConversation.isSkypeConversation()) {
            itsSourceConversation.leave();
        }
        findOrCreateConversationThenShow();
        return true;
    }

    private void findOrCreateConversationThenShow() {
        // When the application reports the conversation, it is shown, adopted as the source
        // conversation, and the screen-share and video-call flags are applied to it; a timeout is
        // ignored.
        IConversationFoundOrCreatedCallback converstionFoundCallback = new IConversationFoundOrCreatedCallback() {
            public void conversationFoundOrCreated(IConversation conversation) {
                itsRosterConvMediator.viewConversation(conversation);
                itsSourceConversation = conversation;
                processStartingConditions();
            }

            public void onTimeout() {
                // no action needed
            }
        };

        Collection<IPerson> newParticipants = getAllParticipantsInNewSession();
        itsApplication.findOrCreateConversation(newParticipants, converstionFoundCallback);
    }

    /**
     * Returns silently if the user declines a prompt, leaving this dialog open.
     */
    private void maybeSwitchToUsingWebshare() {
        if (!checkIsOkWhenCallInProgress(true)) {
            return;
        }
        if (doesCurrentShareNeedEnding() && !askUserIfOkToEndCurrentShare()) {
            return;
        }
        IConversation webShareConversation = itsApplication.findMyWebShareConversation();
        Collection<IPerson> participants = new ArrayList<IPerson>(itsContactListManagerTwo.getParticipants());
        // take all participants in case we were using Skype share but we now run webshare
        if (itsExistingParticipants != null && itsSourceConversation != null && !itsSourceConversation.isWebConversation()) {
            participants = getAllParticipantsInNewSession();
        }

        // If another web share already has recipients or messages, the choice is handed to a
        // second dialog and this one stays open; otherwise this dialog closes, the share starts,
        // and a non-web source conversation is left.
        if (isWebShareInActiveUse(webShareConversation)) {
            launchDialogWithOptionsRegardingSecondWebshare(webShareConversation, participants);
        } else {
            dispose();
            startWebShare(participants);
            if (itsSourceConversation != null && !itsSourceConversation.isWebConversation()) {
                itsSourceConversation.leave();
            }
        }
    }

    /**
     * Public so other code can start a share with the same flag handling; full-screen sharing is
     * requested only when the screen-share flag was given.
     */
    public void startWebShare(Collection<IPerson> participants) {
        WebShareStartRequest request = new WebShareStartRequest();
        request.setParticipants(participants);
        if (itsStartScreenShare) {
            request.setScreenSharingType(ScreenSharingType.FullScreen);
        }
        itsWebShareStarter.findOrCreateWebShare(request);
    }

    /**
     * Unlike startWebShare, this asks for participants to be added to an existing share, and no
     * screen-sharing type is set.
     */
    private void addParticipantsToWebShare(Collection<IPerson> participants) {
        WebShareStartRequest request = new WebShareStartRequest();
        request.addParticipantsToExisting(participants);
        itsWebShareStarter.findOrCreateWebShare(request);
    }

    /**
     * Delegates the decision to ContactUtil, using the user's contact connections and the contact
     * store, for the selection plus existing participants.
     */
    private boolean isNewParticipantGroupOnlyReachableUsingSkype() {
        IContactConnectionsStore contactConnectionsStore = itsApplication.getUserPrivateData().getContactConnectionsStore();
        ContactStore contactStore = itsApplication.getContactStore();
        Collection<IPerson> newParticipants = getAllParticipantsInNewSession();
        return ContactUtil.isToSwitchRecipientGroupToSkypeConversation(newParticipants, contactConnectionsStore, contactStore);
    }

    private void launchNeedToSwitchToWebsharePopup() {
        // Shows the message text directly, while the no-contacts error passes a resource key to
        // showErrorPopup instead.
        itsPopup.showPopup(itsPanel, itsResources.getString("newsession.need.to.switch.to.webshare"));
    }

    private boolean isNewParticipantGroupOnlyReachableUsingWebshare() {
        IContactConnectionsStore contactConnectionsStore = itsApplication.getUserPrivateData().getContactConnectionsStore();
        ContactStore contactStore = itsApplication.getContactStore();
        Collection<IPerson> newParticipants = getAllParticipantsInNewSession();
        return ContactUtil.isToSwitchRecipientGroupToWebShare(newParticipants, contactConnectionsStore, contactStore);
    }

    private void launchFeatureLimitBlockErrorDialog() {
        IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
        itsGui.showParticipantsLimitDialog(itsPanel, userProfile.getScreenShareParticipantLimit(), true);
    }

    private void launchNoContactsSelectedErrorPopup() {
        itsPopup.showErrorPopup(itsPanel, "newsession.no.contacts.selected");
    }

    /**
     * A missing web share, or the one the dialog came from, never counts as in use; otherwise any
     * recipient or any message makes it in use.
     */
    private boolean isWebShareInActiveUse(IConversation webShareConversation) {
        if (webShareConversation == null) {
            return false;
        }
        if (webShareConversation == itsSourceConversation) {
            return false;
        }
        boolean hasActiveRecipients = webShareConversation.getRecipients().size() != 0;
        boolean hasMessages = webShareConversation.hasMessages();
        if (hasActiveRecipients || hasMessages) {
            return true;
        }
        return false;
    }

    /**
     * True only when the source conversation is screen sharing and is either a Skype or external
     * conversation, or is not a web conversation.
     */
    private boolean doesCurrentShareNeedEnding() {
        if (itsSourceConversation == null) {
            return false;
        } else if (itsSourceConversation.isScreenSharing()
                && (itsSourceConversation.isSkypeConversation() || itsSourceConversation.isExternalConversation())) {
            return true;
        } else if (itsSourceConversation.isScreenSharing() && !itsSourceConversation.isWebConversation()) {
            return true;
        }
        return false;
    }

    private boolean askUserIfOkToEndCurrentShare() {
        final String title = itsResources.getString("newsession.endshare.warning.title");
        final String message = itsResources.getString("newsession.endshare.warning.text");
        return itsPopup.showOkCancel(itsPanel, message, title);
    }

    // todo add unit tests for this method
    private boolean hasUserExceededScreenShareLimit() {
        boolean result = false;
        if (itsSourceConversation != null) {
            IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();
            if (userProfile.hasScreenShareParticipantLimit() && itsSourceConversation.isScreenSharing()) {
                List<Contact> selectedContacts = itsContactListManagerTwo.getParticipants();
                int futureParticipants = itsSourceConversation.getRecipients().size() + selectedContacts.size();
                if (futureParticipants > userProfile.getScreenShareParticipantLimit()) {
                    result = true;
                }
            }
        }
        return result;
    }

    private void launchDialogWithOptionsRegardingSecondWebshare(IConversation webShareConversation, Collection<IPerson> recipients) {
        // The second dialog shares this dialog's factories, resources, starter and source
        // conversation, and uses this dialog's window as its parent.
        SecondWebShareDialog dialog = new SecondWebShareDialog();
        dialog.setButtonFactory(itsButtonFactory);
        dialog.setParentDialog(itsDialog);
        dialog.setParent(itsDialog);
        dialog.setResources(itsResources);
        dialog.setGui(itsGui);
        dialog.setWebShareConversation(webShareConversation);
        dialog.setParticipants(recipients);
        dialog.setSourceConversation(itsSourceConversation);
        dialog.setApplication(itsApplication);
        dialog.setLabelFactory(itsLabelFactory);
        dialog.setWebShareStarter(itsWebShareStarter);
        dialog.setPresenceDetailsManager(itsPresenceDetailsManager);
        dialog.build();
        dialog.show();
    }

    /**
     * check if it's ok to change the conversation when call is in progress
     * 
     * @param isStartingNewSession
     *            is it a case when we are about to start new session
     */
    private boolean checkIsOkWhenCallInProgress(boolean isStartingNewSession) {
        if (itsSourceConversation == null) {
            return true;
        }
        IConversationCall call = itsSourceConversation.getConversationCall();
        if (call.isCallInProgress()) {
            if (call.isAddParticipantsAllowed()) {
                String textKey = isStartingNewSession ? "endcall" : "restartcall";
                String title = itsResources.getString("view.newsession.query." + textKey + ".title");
                String message = itsResources.getString("view.newsession.query." + textKey + ".message");
                return itsPopup.showOkCancel(itsPanel, message, title);
            } else {
                itsPopup.showPopup(itsPanel, itsResources.getString("popup.call.cannot.add.participants"));
                return false;
            }
        }
        return true;
    }

    @Override
    protected JPanel createDialogSpecificPanel() {
        // Existing participants are removed before the available list is built from
        // itsContactList, so they cannot be picked again.
        if (itsExistingParticipants != null) {
            itsContactList.removeAll(itsExistingParticipants.getParticipants());
        }

        JPanel globalPanel = new JPanel();
        // One filling column, with a growing third row for the participant selector.
        globalPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[fill,grow]", "[][][fill,grow][][][]"));

        JLabel headerLabel = NewLabelFactory.createHeaderLabel();
        headerLabel.setText(itsResources.getString("view.newsession." + itsTypeKey + ".header"));
        JLabel detailsLabel = NewLabelFactory.createMultilineLabelUsingHtml();
        detailsLabel.setText(itsResources.getString("view.newsession." + itsTypeKey + ".details"));

        globalPanel.add(headerLabel);
        globalPanel.add(detailsLabel);
        globalPanel.add(createParticipantsSelectorPanel(), "gapy 8");
        globalPanel.add(createWebShareCheckBoxPanel(), "gapy 8");

        return globalPanel;
    }

    private Component createParticipantsSelectorPanel() {
        itsContactListManagerOne = new ContactListManager();

        // Copied into an IPerson list, the element type that the contact list manager's init
        // takes.
        List<IPerson> contactsToSet = new ArrayList<IPerson>(itsContactList);

        itsContactListManagerOne.init(contactsToSet, itsResources, itsPresenceDetailsManager, true,
                itsApplication.getPersonComparator());

        itsContactListManagerTwo = new ParticipanttListManager();
        itsContactListManagerTwo.init(itsApplication, itsResources, itsPresenceDetailsManager);

        // Each pre-selected Contact starts on the chosen side and is taken off the available side.
        if (itsPreSelectedContactsList != null) {
            for (IPerson recipient : itsPreSelectedContactsList) {
                if (recipient instanceof Contact) {
                    Contact contact = (Contact) recipient;
                    itsContactListManagerTwo.addContact(contact);
                    itsContactListManagerOne.removeContact(contact);
                }
            }
        }

        // Each list is set as the other's double-click destination, pairing the two lists the same
        // way the Add and Remove buttons do.
        itsContactListManagerOne.setDoubleClickDestination(itsContactListManagerTwo);
        itsContactListManagerTwo.setDoubleClickDestination(itsContactListManagerOne);

        JPanel internalPanel = new JPanel();
        internalPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow, fill]", "[][grow, fill][]"));

        JPanel lineWithLabels = new JPanel();
        // Fixed 260-pixel columns with a 27-pixel gap, matching the list row below, so each
        // heading sits over its list.
        lineWithLabels.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[260!]27[260!]", "[]"));
        lineWithLabels.add(itsLabelFactory.createHeaderTwoLabel("view.newsession.choose.contacts.text"));
        lineWithLabels.add(itsLabelFactory.createHeaderTwoLabel("view.newsession.participiants.text"));
        internalPanel.add(lineWithLabels);

        JPanel firstLine = new JPanel();
        firstLine.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[260!]27[260!]", "[grow, fill]"));
        firstLine.add(buildContactsList(itsContactListManagerOne.getList()));
        firstLine.add(buildContactsList(itsContactListManagerTwo.getList()));
        internalPanel.add(firstLine);

        JPanel secondLine = new JPanel();
        secondLine.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow][grow]", "[]"));
        secondLine.add(createAddButton(), "center");
        secondLine.add(createRemoveButton(), "center, gapx 30 0");
        internalPanel.add(secondLine, "gapy 5");
        return internalPanel;
    }

    private Component createRemoveButton() {
        JPanel comp = new JPanel();
        comp.setLayout(new MigLayout("insets 0, gapx 0", "[grow]", ""));

        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Every selected entry is cast to Contact and moved back to the available list.
                Object[] selectedElements = itsContactListManagerTwo.getList().getSelectedValues();
                for (int i = 0; i < selectedElements.length; i++) {
                    Contact contact = (Contact) selectedElements[i];
                    itsContactListManagerTwo.removeContact(contact);
                    itsContactListManagerOne.addContact(contact);
                }
            }
        };
        comp.add(itsButtonFactory.createButton("newsession.remove", action), "center");
        return comp;
    }

    private Component createAddButton() {
        JPanel comp = new JPanel();
        comp.setLayout(new MigLayout("insets 0, gapx 0", "[grow]", ""));

        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                // Every selected entry in the available list is cast to Contact and moved to the
                // chosen list.
                Object[] selectedElements = itsContactListManagerOne.getList().getSelectedValues();
                for (int i = 0, n = selectedElements.length; i < n; i++) {
                    Contact contact = (Contact) selectedElements[i];
                    itsContactListManagerTwo.addContact(contact);
                    itsContactListManagerOne.removeContact(contact);
                }
            }
        };
        comp.add(itsButtonFactory.createButton("newsession.add", action), "center");
        return comp;
    }

    private JPanel createWebShareCheckBoxPanel() {
        JPanel itsWebShareTypePanel = new JPanel();
        itsWebShareTypePanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[]2[]", "[][]"));
        itsWebShareCheckBox = new JCheckBox();
        itsWebShareTypePanel.add(itsWebShareCheckBox);
        itsWebShareTypePanel.add(itsLabelFactory.createDefaultLabel("view.websharetype.radio.button.text"));
        // Clicks on the panel toggle the checkbox, so clicking the label text also changes it.
        itsWebShareTypePanel.addMouseListener(new MouseAdapter() {
            @Override
            public void mouseClicked(MouseEvent mouseEvent) {
                if (itsWebShareCheckBox.isSelected()) {
                    itsWebShareCheckBox.setSelected(false);
                } else {
                    itsWebShareCheckBox.setSelected(true);
                }
            }
        });
        // When hidden, the checkbox stays unticked, so onOk's checkbox tests depend only on the
        // other flags.
        if (itsOnlyLaunchWebshare || itsStartVideoCall) {
            itsWebShareTypePanel.setVisible(false);
        }
        return itsWebShareTypePanel;
    }

    private JScrollPane buildContactsList(JList contactList) {
        JScrollPane contactListScrollPane = new JScrollPane();
        contactListScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        contactListScrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        contactListScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        contactListScrollPane.setViewportView(contactList);
        return contactListScrollPane;
    }

    /**
     * Tells this popup to refresh the List components that it contains.
     */
    public void updateLists() {
        // Both managers exist only after the panel has been built, so calling this earlier would
        // dereference null fields.
        itsContactListManagerOne.updateList();
        itsContactListManagerTwo.updateList();
    }
}
