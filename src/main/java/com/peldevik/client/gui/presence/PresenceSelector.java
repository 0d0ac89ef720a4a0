/*
 * Owns the status combo box and the presence icon label for the current user, and switches which
 * presence set the combo box lists. initComponents must run first; it builds the four sets, starts
 * with the normal set and registers this object as the combo box listener. Selections go to the
 * current set's processSelectedState, which may call back setPresenceAndIcon to change the user's
 * presence. presenceChanged takes the user's new presence, refreshes the icon, swaps the set to
 * match the screen sharing or call status words, and reselects the status text.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jivesoftware.smack.packet.Presence;

public class PresenceSelector implements ActionListener {
    protected static final int kMaximumStatusSize = 32;
    private JComboBox itsPresenceSelector;
    private JLabel itsPresenceIcon;
    private IResources itsResources;
    private PresenceComboBoxModel itsComboBoxModel;
    private NormalPresenceSet itsNormalPresenceSet;
    private ScreenSharingPresenceSet itsScreenSharingPresenceSet;
    private OnACallPresenceSet itsOnACallPresenceSet;
    private OnAVideoCallPresenceSet itsOnAVideoCallPresenceSet;
    private PresenceSet itsCurrentPresenceSet;
    private IApplication itsApplication;
    private PresenceDetailsManager itsPresenceDetailsManager;

    public void initComponents(IResources resources, IApplication application,
            PresenceDetailsManager presenceDetailsManager) {
        itsResources = resources;
        itsApplication = application;
        itsPresenceDetailsManager = presenceDetailsManager;

        itsNormalPresenceSet = new NormalPresenceSet(itsResources);
        itsNormalPresenceSet.loadCustomPresenceOptionsFromServer();

        itsScreenSharingPresenceSet = new ScreenSharingPresenceSet(itsResources, application);

        itsOnACallPresenceSet = new OnACallPresenceSet(itsResources, itsApplication);

        itsOnAVideoCallPresenceSet = new OnAVideoCallPresenceSet(itsResources, itsApplication);

        itsPresenceIcon = new JLabel();
        // The icon starts as Available, before any presence has been received.
        itsPresenceIcon.setIcon(itsPresenceDetailsManager
                .getInitialPresenceIcon(PresenceDetailsManager.PresenceIconType.CurrentUserStatus));

        itsComboBoxModel = new PresenceComboBoxModel();

        itsCurrentPresenceSet = itsNormalPresenceSet;
        // The model is loaded before the combo box is built, and the listener is added last, so
        // this initial fill triggers no processSelectedState call.
        itsComboBoxModel.loadModel(itsCurrentPresenceSet);

        itsPresenceSelector = new JComboBox(itsComboBoxModel);
        itsPresenceSelector.setBorder(null);
        itsPresenceSelector.setBackground(NewStyleConstants.kNormalBackgroundGrey);
        itsPresenceSelector.addActionListener(this);
    }

    private void loadComboBoxWithCurrentPresenceSet() {
        itsComboBoxModel.loadModel(itsCurrentPresenceSet);
    }

    public void actionPerformed(ActionEvent e) {
        // The model holds status strings, so the selection is read as a String.
        String selectedState = (String) ((JComboBox) e.getSource()).getSelectedItem();
        if (selectedState == null) {
            // Nothing selected; ignore the event.
            return;
        }

        // Because the call is delegated to the current set, the same selection can set a status,
        // end a call or stop sharing, depending on which set is loaded.
        itsCurrentPresenceSet.processSelectedState(selectedState, this);
    }

    void setPresenceAndIcon(Presence presence) {
        ICurrentUser user = itsApplication.getCurrentUser();
        Presence.Mode mode = presence.getMode();
        // Only available and do-not-disturb modes change the user's presence; a presence with any
        // other mode is ignored here.
        if (mode == Presence.Mode.AVAILABLE) {
            user.changePresenceToAvailable(presence.getStatus());
        } else if (mode == Presence.Mode.DO_NOT_DISTURB) {
            user.changePresenceToDoNotDisturb(presence.getStatus());
        }
    }

    public void presenceChanged(ICurrentUser user) {
        Presence presence = user.getPresence();
        Icon icon = itsPresenceDetailsManager.getPresenceIconForPresence(presence,
                PresenceDetailsManager.PresenceIconType.CurrentUserStatus);
        itsPresenceIcon.setIcon(icon);

        // The set is swapped before the status is reselected, so the text is selected in the
        // freshly loaded list.
        updatePresenceSetIfNeeded(presence);

        // An empty status leaves the current selection unchanged.
        if (!"".equals(presence.getStatus()))
            itsComboBoxModel.setSelectedItem(presence.getStatus());
    }

    private void updatePresenceSetIfNeeded(Presence presence) {
        // Screen sharing, as reported by the share manager, takes priority over the call words.
        // Call states are recognized only by a status exactly equal to the localized magic words;
        // for example, the on-a-call word with no sharing loads the call set, and a later ordinary
        // status switches back to the normal set.
        boolean screenSharing = itsApplication.getScreenShareManager().isSharingOrWaitingForOthersToAccept();
        boolean onAVideoCall = itsResources.getString("presence.magic.word.on.a.video.call").equals(presence.getStatus());
        boolean onACall = itsResources.getString("presence.magic.word.on.a.call").equals(presence.getStatus());

        // Each branch also checks the current set, so the list is rebuilt only when the set
        // actually changes and repeated updates leave it alone.
        if (screenSharing && itsCurrentPresenceSet != itsScreenSharingPresenceSet) {
            itsCurrentPresenceSet = itsScreenSharingPresenceSet;
            loadComboBoxWithCurrentPresenceSet();

        } else if (!screenSharing && onAVideoCall && (itsCurrentPresenceSet != itsOnAVideoCallPresenceSet)) {
            itsCurrentPresenceSet = itsOnAVideoCallPresenceSet;
            loadComboBoxWithCurrentPresenceSet();

        } else if (!screenSharing && onACall && (itsCurrentPresenceSet != itsOnACallPresenceSet)) {
            itsCurrentPresenceSet = itsOnACallPresenceSet;
            loadComboBoxWithCurrentPresenceSet();

        } else if (!screenSharing && !onAVideoCall && !onACall && itsCurrentPresenceSet != itsNormalPresenceSet) {
            itsCurrentPresenceSet = itsNormalPresenceSet;
            loadComboBoxWithCurrentPresenceSet();
        }
    }

    public JComboBox getPresenceSelector() {
        return itsPresenceSelector;
    }

    public JLabel getPresenceIcon() {
        return itsPresenceIcon;
    }

}
