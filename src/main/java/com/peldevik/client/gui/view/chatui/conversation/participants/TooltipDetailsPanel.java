/*
 * Builds a tooltip-style card for one person: the avatar on the left spans two rows, then the
 * presence icon and name on the first row and the status text on the second. The constructor only
 * lays out empty components; update() fills the name, presence icon, status text and avatar from
 * the person and the two managers it was given. Call update() before showing the panel and again
 * when the person's details change.
 */
package com.peldevik.client.gui.view.chatui.conversation.participants;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.avatar.AvatarDisplayer;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.avatar.IAvatarManager;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Display the details of a roster buddy.
 */
public class TooltipDetailsPanel {

    private JPanel                          itsPanel;

    private AvatarDisplayer                 itsAvatarDisplayer;
    private JLabel                          itsNameLabel;
    private JLabel                          itsPresenceLabel;
    private JLabel                          itsStatusLabel;
    private IPerson                        itsParticipant;
    private PresenceDetailsManager          itsPresenceDetailsManager;
    private IAvatarManager                 itsAvatarManager;

    public TooltipDetailsPanel(IPerson person,
                               PresenceDetailsManager presenceDetailsManager,
                               IAvatarManager avatarManager) {
        
        itsParticipant = person;
        itsPresenceDetailsManager = presenceDetailsManager;
        itsAvatarManager = avatarManager;
        
        // Constraints are used to force a minimum width on the fill so that grow works properly (i.e. things don't get squeezed).
        itsPanel = new JPanel(new MigLayout("gap 2, insets 0, wrap", "[][][150:n:n, grow, fill]", "[][align top]"));
        
        // Create components.
        itsAvatarDisplayer = new AvatarDisplayer();
        itsNameLabel = NewLabelFactory.createContactNameLabel();
        itsPresenceLabel = new JLabel();
        itsStatusLabel = NewLabelFactory.createContactStatusLabel();

        // Spanning two rows lets the status label sit under the name, beside the avatar.
        itsPanel.add(itsAvatarDisplayer.getComponent(), "spany 2");
        itsPanel.add(itsPresenceLabel);
        itsPanel.add(itsNameLabel);
        // Skips the avatar and presence-icon cells so the status lands in the third column of row
        // two.
        itsPanel.add(itsStatusLabel, "skip 2");
    }

    public JPanel getPanel() {
        return itsPanel;
    }
    
    public void update() {

        itsNameLabel.setText ( itsParticipant.getNickname() );
        
        // A single lookup supplies both the icon and the status text, so the two always come from
        // the same presence state.
        PresenceDetailsManager.PresenceDisplayDetails details = itsPresenceDetailsManager.getPresenceDetailsForPerson(
                itsParticipant,
                PresenceDetailsManager.PresenceIconType.RosterWithAvatars);
        
        itsPresenceLabel.setIcon(details.getIcon());

        itsStatusLabel.setText(details.getStatusText());
        
        // The avatar is requested again on every update rather than kept from construction.
        itsAvatarDisplayer.setAvatar(itsAvatarManager.getAvatar(itsParticipant));
    }
}
