/*
 * Builds the small panel that shows the signed-in user's presence icon, display name and presence
 * drop-down, and keeps the name label in step with later changes. Resources, presence selector and
 * Gui must all be injected through the setters before create(), which reads each of them.
 * onMyNicknameChanged must come after create(), since it writes to the label that create() makes.
 * Presence updates go straight to the presence selector, which supplies the combo box and icon
 * placed in this panel.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.lookandfeel.UnderlineOnRolloverMouseAdapter;
import com.peldevik.client.gui.presence.PresenceSelector;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CurrentUserStatusGui
{
    private PresenceSelector          itsPresenceSelector;
    private IResources                itsResources;
    private JLabel                    itsMyName;
    private String                    itsMyNameText;
    private Gui itsGui;

    public void setResources( IResources resources )
    {
        itsResources = resources;
    }
    
    public void setPresenceSelector( PresenceSelector presenceSelector )
    {
        itsPresenceSelector = presenceSelector;
    }
    
    public void setGui( Gui gui )
    {
        itsGui = gui;
    }
    
    public JPanel create()
    {
        itsMyName = FontFactory.createContactsListLabel();
        itsMyName.setBackground( StyleGuide.kWhite );
        itsMyName.setOpaque( true );
        // Shown until the first onMyNicknameChanged call replaces it with the real nickname.
        itsMyName.setText( itsResources.getString( "myname.initialising" ) );
        itsMyName.setToolTipText( itsResources.getString( "myname.tooltip" ) );
        itsMyName.addMouseListener( new UnderlineOnRolloverMouseAdapter( itsMyName ) );
        // Clicking the name opens the preferences dialog; the rollover adapter above only
        // underlines the text.
        itsMyName.addMouseListener( new MouseAdapter() {
            public void mouseClicked( MouseEvent e )
            {
                itsGui.viewPreferencesDialog();
            }
        });
        
        JComboBox presenceSelectorComboBox = itsPresenceSelector.getPresenceSelector();
        JLabel presenceIcon = itsPresenceSelector.getPresenceIcon();
        
        // Two columns 3px apart, the second pushing to take spare width; two rows 3px apart, so
        // the combo box sits below the name.
        MigLayout layoutMgr = new MigLayout( "insets 0, gap 0", // Layout Constraints
                                             "[]3[push,fill]", // Column constraints
                                             "[]3[]" ); // Row constraints

        JPanel panel = new JPanel( layoutMgr );
        
        // With no cell given, the icon takes column 0 and the name column 1 of the first row; the
        // combo box is then placed explicitly at column 1, row 1.
        panel.add( presenceIcon, "aligny center" );
        panel.add( itsMyName );
        panel.add( presenceSelectorComboBox, "cell 1 1" );
        
        panel.setOpaque( false );
        
        return panel;
    }

    public void onMyNicknameChanged( String nickname )
    {
        itsMyNameText = nickname;
        itsMyName.setText( itsMyNameText );
    }
    
    public void presenceChanged( ICurrentUser currentUser )
    {
        itsPresenceSelector.presenceChanged( currentUser );
    }
}
