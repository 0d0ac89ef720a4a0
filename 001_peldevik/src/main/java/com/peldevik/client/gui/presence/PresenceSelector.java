/*
 * Drives the presence combo box and its icon label, and initComponents must run before any other
 * call. It builds the normal, screen-sharing and on-a-call presence sets, starts with the normal
 * set and loads its statuses. A selection reaches actionPerformed, which hands the chosen string
 * to the current set, and that set calls back setPresenceAndIcon to update the icon and the user's
 * presence. presenceChanged refreshes the icon and may switch the current set, reloading the combo
 * box.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComboBox;
import javax.swing.JLabel;

import org.jivesoftware.smack.packet.Presence;

public class PresenceSelector implements ActionListener
{
    protected static final int kMaximumStatusSize = 32;
    private JComboBox itsPresenceSelector;
    private JLabel itsPresenceIcon;
    private IResources itsResources;

    private PresenceComboBoxModel itsComboBoxModel;
    private NormalPresenceSet itsNormalPresenceSet;
    private ScreenSharingPresenceSet itsScreenSharingPresenceSet;
    private OnACallPresenceSet itsOnACallPresenceSet;
    /**
     * The set whose choices the combo box shows and which receives every selection; after
     * initialisation only updatePresenceSetIfNeeded changes it.
     */
    private PresenceSet itsCurrentPresenceSet;
    private IApplication itsApplication;

    public PresenceSelector()
    {
    }

    public void initComponents(IResources resources, IApplication application)
    {
        itsResources = resources;
        itsApplication = application;

        itsNormalPresenceSet = new NormalPresenceSet(itsResources);
        itsNormalPresenceSet.loadCustomPresenceOptionsFromServer();

        itsScreenSharingPresenceSet = new ScreenSharingPresenceSet(itsResources, itsApplication);
        itsOnACallPresenceSet = new OnACallPresenceSet(itsResources, itsApplication);

        itsPresenceIcon = new JLabel();
        itsPresenceIcon.setIcon(itsResources.getIcon("icon_online"));

        itsComboBoxModel = new PresenceComboBoxModel();

        itsCurrentPresenceSet = itsNormalPresenceSet;
        itsComboBoxModel.loadModel(itsCurrentPresenceSet);
        itsPresenceSelector = new JComboBox(itsComboBoxModel);

        // The listener is added after the model is loaded, so the initial selection reaches no
        // presence set.
        itsPresenceSelector.addActionListener(this);
        itsPresenceSelector.setBackground(StyleGuide.kWhite);
        itsPresenceSelector.setOpaque(false);
        itsPresenceSelector.setFont(FontFactory.createPresenceStatusFont());
        itsPresenceSelector.setForeground(StyleGuide.kBlue);
    }

    private void loadComboBoxWithCurrentPresenceSet()
    {
        itsComboBoxModel.loadModel(itsCurrentPresenceSet);
    }

    public void actionPerformed(ActionEvent actionEvent)
    {
        JComboBox comboBox = (JComboBox) actionEvent.getSource();
        // The selected item is cast to String to match the status strings that loadModel inserts;
        // a null selection is ignored.
        String selectedState = (String) comboBox.getSelectedItem();
        if (selectedState == null)
        {
            return;
        }

        itsCurrentPresenceSet.processSelectedState(selectedState, this);
    }

    void setPresenceAndIcon(Presence presence)
    {
        ICurrentUser user = itsApplication.getCurrentUser();
        Presence.Mode presenceMode = presence.getMode();
        setIconForMode(presenceMode);

        // Only available and do-not-disturb modes are passed on to the current user; any other
        // mode changes the icon only.
        if (presenceMode == Presence.Mode.AVAILABLE)
        {
            user.changePresenceToAvailable(presence.getStatus());
        }
        else if (presenceMode == Presence.Mode.DO_NOT_DISTURB)
        {
            user.changePresenceToDoNotDisturb(presence.getStatus());
        }
    }

    public void presenceChanged(ICurrentUser user)
    {
        setIconForMode(user.getPresence().getMode());
        updatePresenceSetIfNeeded(user.getPresence());
    }

    private void updatePresenceSetIfNeeded(Presence presence)
    {
        // Screen sharing takes precedence. The on-a-call set is chosen only when not sharing and
        // the status equals the on-a-call text exactly, case included; otherwise the normal set is
        // chosen. The model reloads only when the set changes, and selecting through the reloaded
        // model may fire an action event that reaches the new set.
        boolean isPresenceSharing = itsApplication.getScreenShareManager().isSharingOrWaitingForOthersToAccept();
        boolean isOnACall = itsResources.getString("presence.magic.word.on.a.call").equals(presence.getStatus());

        if (isPresenceSharing && itsCurrentPresenceSet != itsScreenSharingPresenceSet)
        {
            itsCurrentPresenceSet = itsScreenSharingPresenceSet;
            loadComboBoxWithCurrentPresenceSet();
        }
        else if (!isPresenceSharing && isOnACall
            && itsCurrentPresenceSet != itsOnACallPresenceSet)
        {
            itsCurrentPresenceSet = itsOnACallPresenceSet;
            loadComboBoxWithCurrentPresenceSet();
        }
        else if (!isPresenceSharing && !isOnACall && itsCurrentPresenceSet != itsNormalPresenceSet)
        {
            itsCurrentPresenceSet = itsNormalPresenceSet;
            loadComboBoxWithCurrentPresenceSet();
        }
    }

    private void setIconForMode(Presence.Mode presenceMode)
    {
        // Away and extended away show the idle icon, do-not-disturb shows the busy icon, and every
        // other mode, including null, shows the online icon.
        if (presenceMode == Presence.Mode.AWAY || presenceMode == Presence.Mode.EXTENDED_AWAY)
        {
            itsPresenceIcon.setIcon(itsResources.getIcon("icon_idle"));
        }
        else
        {
            if (presenceMode == Presence.Mode.DO_NOT_DISTURB)
            {
                itsPresenceIcon.setIcon(itsResources.getIcon("icon_busy"));
            }
            else
            {
                itsPresenceIcon.setIcon(itsResources.getIcon("icon_online"));
            }
        }
    }

    public JComboBox getPresenceSelector()
    {
        return itsPresenceSelector;
    }

    public JLabel getPresenceIcon()
    {
        return itsPresenceIcon;
    }

}
