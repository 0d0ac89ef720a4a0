/*
 * Renders one row of the recent conversations list: a presence or web icon, the participants'
 * names, optional call, screen-share and unread icons, and the time of the last message.
 * setConversation and setResources must be called before build, which also stores the row index,
 * the roster gui and the close flag for the mouse listener it attaches. Pressing the row paints it
 * as selected; releasing it optionally hides the recent panel and then opens the conversation
 * through the roster gui.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.presence.PresenceIconForConversation;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.util.resources.IResources;

import java.awt.Container;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Date;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConversationCell
{
    private IConversation             itsConversation;
    private IResources                itsResources;
    private JPanel                    itsPanel;
    private int                       itsIndexOfThingInList;
    private ContactsRosterGui         itsContactsRosterGui;
    private boolean                   itsIsToCloseRecentPanelAfterAction;

    
    public void setConversation( IConversation conversation )
    {
        itsConversation = conversation;
    }
    
    public void setResources( IResources resources )
    {
        itsResources = resources;
    }
    
    public JComponent build( int indexOfThingInList, 
                             boolean isSelected,
                             boolean isRemoveListenerAfter,
                             boolean isToCloseRecentPanelAfterAction,
                             ContactsRosterGui gui )
    {
        // Kept in fields because the mouse listener added at the end of build reads them later.
        itsIsToCloseRecentPanelAfterAction = isToCloseRecentPanelAfterAction;
        itsContactsRosterGui = gui;

        itsIndexOfThingInList = indexOfThingInList;
        
        final IConversation conversation = itsConversation;
        
        boolean hasUnreadMessages = conversation.hasUnreadMessages();
        
        JLabel presenceLabel = new JLabel();
        PresenceIconForConversation presenceIcon = new PresenceIconForConversation( itsResources );
        presenceIcon.setConversation( conversation );
        // Web conversations show the earth icon, but the tooltip set below still comes from the
        // presence icon for either kind.
        if ( itsConversation.isWebConversation() )
        {
            presenceLabel.setIcon( itsResources.getIcon( "earth" ) );
        }
        else
        {
            presenceLabel.setIcon( presenceIcon.getPresenceIcon() );
        }
       
        JLabel participantsLabel = createParticipantsLabel( conversation );
        
        JLabel timestampLabel = FontFactory.createRecentListTimeStampLabel();
        populateFromMessage( conversation, timestampLabel );
        
        // Each indicator label starts as a space with an empty constraint, so an inactive
        // indicator adds no fixed width; an active one gets its icon, tooltip and a fixed width of
        // 17 or 15 pixels.
        JLabel newMessageLabel = FontFactory.createDefaultLabel( " " );
        JLabel screenShareLabel = FontFactory.createDefaultLabel( " " );
        JLabel skypeCallLabel = FontFactory.createDefaultLabel( " " );
        
        String newMessageConstraint = "";
        String screenShareConstraint = "";
        String skypeCallConstraint = "";
        if ( itsConversation.isScreenSharing() )
        {
            screenShareLabel.setIcon( itsResources.getIcon( "sharescreenbutton16" ) );
            screenShareConstraint = "top, right, width 17!";
            screenShareLabel.setToolTipText( itsResources.getString( "screen.share" ) );
        }
        if ( itsConversation.getConversationCall().isCallInProgress() )
        {
            skypeCallLabel.setIcon( itsResources.getIcon( "skype_call_start" ) );
            skypeCallConstraint = "top, right, width 17!";
            skypeCallLabel.setToolTipText( itsResources.getString( "on.a.call" ) );
        }
        if ( hasUnreadMessages )
        {
            newMessageLabel.setIcon( itsResources.getIcon( "unread" ) );
            newMessageConstraint = "top, right, width 15!";
            newMessageLabel.setToolTipText( itsResources.getString( "unread.messages" ) );
        }
        
        // Six columns: presence icon, participants, call, screen share, unread and timestamp, with
        // 3px after the first; adding in that order fills them left to right.
        MigLayout layoutMgr = new MigLayout( "insets 3, gap 0", // Layout Constraints
        "[]3px[][][][][]", // Column constraints
        "[]" ); // Row constraints

        itsPanel = new JPanel( layoutMgr );
        
        // The icon spans two rows; participants get at least 100 pixels and take any spare width.
        itsPanel.add( presenceLabel, "spany 2" );
        itsPanel.add( participantsLabel, "width 100px:inf:inf, growx" );
        itsPanel.add( skypeCallLabel, skypeCallConstraint );
        itsPanel.add( screenShareLabel, screenShareConstraint );
        itsPanel.add( newMessageLabel, newMessageConstraint );
        itsPanel.add( timestampLabel, "top, right, gapafter 5" );
        
        itsPanel.setToolTipText( presenceIcon.getTooltip() );
        
        // The row index is passed so the style guide can choose the colour per row, with a
        // separate colour when selected.
        setColorsForSelectionState( indexOfThingInList, itsPanel, isSelected );

        addListener( itsPanel );
        
        itsPanel.setDoubleBuffered( true );
        
        return itsPanel;
    }

    private void populateFromMessage( IConversation conversation, JLabel timestampLabel )
    {
        // A conversation with no messages yet shows "-"; otherwise the default DateFormatter gives
        // e.g. "14:30" today, "Mon" within the week, or "3/3" for older dates, with no time
        // appended.
        Date mostRecentMessageTimestamp = conversation.getMostRecentMessageTimestamp();
        if ( mostRecentMessageTimestamp != null )
        {
            DateFormatter formatter = new DateFormatter();
            formatter.setDateToFormat( mostRecentMessageTimestamp );
            timestampLabel.setText( formatter.getFormattedDate() );
        }
        else
        {
            timestampLabel.setText( "-" );
        }
    }

    private JLabel createParticipantsLabel( IConversation conversation )
    {
        JLabel participantsLabel = FontFactory.createRecentListParticipantsLabel();
        IParticipantList recipients = conversation.getRecipients();
        Object recipient = null;
        String participants;
        // A web conversation with no recipients shows a fixed resource name; group lists join
        // first names with ", ", and single recipients use the list's own toString.
        if ( ( recipients.size() ) == 0 && ( conversation.isWebConversation() ) )
        {
            participants = itsResources.getString( "action.share.over.the.web.name" );            
        }
        else if ( recipients.isGroup() )
        {
            participants = recipients.toString( PersonToFirstNameConverter.kInstance, ", " );
        }
        else
        {
            participants = recipients.toString();
        }
        
        participantsLabel.setText( participants );
        return participantsLabel;
    }
    
    private void setColorsForSelectionState( int indexOfThingInList, Container panel, boolean isSelected  )
    {
        if ( isSelected )
        {
            panel.setBackground( StyleGuide.getSelectedListBackgroundColour( indexOfThingInList ) );
        }
        else
        {
            panel.setBackground( StyleGuide.getListBackgroundColour( indexOfThingInList ) );
        }
    }

    private void addListener( JComponent jComponent )
    {
        jComponent.addMouseListener( new MouseAdapter()
        {
            @Override
            public void mousePressed( MouseEvent e )
            {
                // Shows selection feedback on press, before the release opens the conversation.
                setColorsForSelectionState( itsIndexOfThingInList, itsPanel, true);
            }

            @Override
            public void mouseReleased( MouseEvent e )
            {
                // When set, the recent panel is hidden and redrawn before the conversation view
                // opens.
                if ( itsIsToCloseRecentPanelAfterAction )
                {
                    itsContactsRosterGui.setIsShowRecentConversations( false );
                    itsContactsRosterGui.refreshRecentChatsPanel();
                }
                itsContactsRosterGui.onOpenConversationView( itsConversation );
            }
        } );
    }
}
