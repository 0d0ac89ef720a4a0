/*
 * Shows one conversation participant as a presence icon followed by a name label, inside a
 * MigLayout panel with a 5-pixel gap and no insets. The constructor only builds the components and
 * leaves them empty; update() fills the name and icon from the participant, and setFirstNamesOnly
 * switches the name mode and refreshes at once. shrinkNameLabelToFit replaces the name text with a
 * shortened nickname plus "...", until the next update() writes the full name back.
 */
package com.peldevik.client.gui.view.chatui.conversation.participants;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.model.IPerson;

import java.awt.FontMetrics;

import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

/**
 * Displays details of a participant.
 */
public class ParticipantDetailsPanel {

    private JPanel                  itsPanel;
    private JLabel                  itsNameLabel;
    private JLabel                  itsPresenceLabel;
    /**
     * Fixed at construction; every later update reads its current nickname and presence from this
     * object.
     */
    private IPerson                 itsParticipant;
    /**
     * Starts false, so update() shows the full nickname until setFirstNamesOnly(true) is called.
     */
    private boolean                 itsFirstNamesOnly = false;
    private PresenceDetailsManager  itsPresenceDetailsManager;
    
    public ParticipantDetailsPanel(IPerson person, PresenceDetailsManager presenceDetailsManager) {
        
        itsParticipant = person;
        itsPresenceDetailsManager = presenceDetailsManager;
        
        itsPanel = new JPanel(new MigLayout("gap 5, insets 0"));
        
        // Create components.
        itsNameLabel = NewLabelFactory.createConversationParticipantLabel();
        itsPresenceLabel = new JLabel();
        
        
        // Added first so the presence icon sits to the left of the name.
        itsPanel.add(itsPresenceLabel);
        itsPanel.add(itsNameLabel);
    }

    public JPanel getPanel() {
        return itsPanel;
    }
    
    public void update() {

        // First-name mode uses the shared converter; otherwise the nickname is shown unchanged.
        if(itsFirstNamesOnly)
            itsNameLabel.setText(PersonToFirstNameConverter.kInstance.convert(itsParticipant));
        else
            itsNameLabel.setText ( itsParticipant.getNickname() );

        // Uses the Conversation icon type, a different icon set from the one the tooltip panel
        // asks for.
        itsPresenceLabel.setIcon ( itsPresenceDetailsManager.getPresenceIconForPerson(
                itsParticipant,
                PresenceDetailsManager.PresenceIconType.Conversation));
    }

    public void setFirstNamesOnly(boolean firstNamesOnly) {
        itsFirstNamesOnly = firstNamesOnly;
        update();
    }

    /**
     * Shrinks the label text to fit within the width, including ellipses.
     * 
     * No requirement that the new size be as large as possible.
     */
    public void shrinkNameLabelToFit(int width) {

        // Grab a font metrics so we can measure the width of the text.
        FontMetrics fontMetrics = itsNameLabel.getFontMetrics(itsNameLabel.getFont() );

        // Always measures the nickname, even in first-name mode, so in that mode this replaces the
        // first name with the nickname.
        int widthText = 0 ;
        String nickname = itsParticipant.getNickname();
            
        // Measure the nickname with the ellipses appended.
        widthText = fontMetrics.stringWidth(nickname + "...");

        // Drops one trailing character per pass and measures again, stopping at one character; a
        // one-character or empty nickname can therefore stay wider than width.
        while (widthText > width && nickname.length() > 1) {
            nickname = nickname.substring(0, nickname.length()-1);
            widthText = fontMetrics.stringWidth(nickname + "...");
        }
        // Puts on "..." even when the whole nickname already fits.
        itsNameLabel.setText(nickname + "...");
    
    }
}
