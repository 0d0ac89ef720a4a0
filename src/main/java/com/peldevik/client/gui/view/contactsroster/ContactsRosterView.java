/*
 * Bridges model events and contact-list actions to the main Gui and the conversations view.
 * Roster, person and pending-invite events all go through updateList, while conversation events
 * and new messages refresh only the unread and recent-chat panels. Actions on a group of contacts,
 * except calls, first ask whether the group must move to a web share; if so a web-share invite is
 * opened through the Gui, otherwise the application finds or creates a conversation and a callback
 * sends text, opens the view or starts a share or call. Application, Gui, conversations view and
 * resources must be set before events or actions arrive.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.expandolist.IContactsListListener;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationFoundOrCreatedCallback;
import com.peldevik.client.model.IConversationListener;
import com.peldevik.client.model.INewMessageListener;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonChangeListener;
import com.peldevik.client.model.IRosterChangeListener;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.PeldevikContact;
import com.peldevik.client.model.impl.externalaccounts.ExternalContact;
import com.peldevik.client.model.impl.usernetwork.IPendingInvitesAvailableCallback;
import com.peldevik.client.util.resources.IResources;

import java.util.List;

import javax.swing.JOptionPane;

@SuppressWarnings( "rawtypes" )
public class ContactsRosterView implements IRosterChangeListener,
                                                 IPersonChangeListener,
                                                 INewMessageListener,
                                                 IContactsListListener,
                                                 IConversationListener,
                                                 IPendingInvitesAvailableCallback {
                                                 
    private IApplication          itsApplication;
    private ConversationsView     itsConversationsView;
    private IResources            itsResources;
    private Gui                   itsGui;
    
    public void setApplication( IApplication application )
    {
        itsApplication = application;
    }
    
    public void setGui( Gui gui )
    {
        itsGui = gui;
    }
    
    public void setConversationsView( ConversationsView conversationsController )
    {
        itsConversationsView = conversationsController;
    }
    
    public void setResources( IResources resources )
    {
        itsResources = resources;
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    public void contactsAdded( List contacts )
    {
        // Any change to the roster reloads all three panels; the added list itself is not read.
        updateList();
    }

    public void newContactAdded( PeldevikContact user )
    {
    }

    public void contactRemoved( Contact user )
    {
        updateList();
    }

    public void nicknameChanged( IPerson person )
    {
        updateList();
    }

    public void presenceChanged( IPerson person )
    {
        updateList();
    }

    public void clientFeaturesChanged( IPerson person )
    {
        updateList();
    }

    @SuppressWarnings( "rawtypes" )
    public void onPendingInvitesReturned( List pendingInvitesList )
    {
        updateList();
    }

    /**
     * Refreshes unread conversations, then recent chats, then the contacts list; every roster and
     * person event ends here, so the whole list is rebuilt even for one nickname change.
     */
    private void updateList()
    {
        itsGui.updateUnreadConversations();
        itsGui.updateRecentChatsPanel();
        
        itsGui.updateContacts();
    }

    public void newMessage( IConversation aConversation, Message aMsg )
    {
        // A message already marked read cannot change the unread count, so only the recent chats
        // panel is refreshed for it.
        if ( !aMsg.isRead() )
        {
            itsGui.updateUnreadConversations();
        }
        
        itsGui.updateRecentChatsPanel();
    }

    @SuppressWarnings({ "unchecked", "rawtypes" })
    public void onChatInput( final List contacts, final String aChatMessage )
    {
        // Groups that must move to a web share never reach findOrCreateConversation; the web
        // session invite replaces the chat.
        if ( isToSwitchToWebShare( contacts ))
        {
            launchWebSession( contacts );
        }
        else
        {
            // Runs once the conversation exists: the typed text is sent first, then the
            // conversation view is opened on it.
            IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback() {
                public void onTimeout()
                {
                    // Nothing is opened when no conversation comes back.
                }

                public void conversationFoundOrCreated( final IConversation aConversation ) {
                    
                    aConversation.sendMessage( aChatMessage );
                    
                    itsConversationsView.onOpenConversationView( aConversation );
                }
            };
            // All follow-up work happens in the callback, either conversationFoundOrCreated or
            // onTimeout.
            itsApplication.findOrCreateConversation( contacts, callback );
        }
    }

    @SuppressWarnings( "rawtypes" )
    public void onEditContactGroup( List contacts )
    {
        // Only the first element is edited; a null or empty list, or a first element that is not a
        // Contact, does nothing.
        if ( ( contacts != null ) &&
             ( contacts.size() > 0 ) && 
            ( contacts.get( 0 ) instanceof Contact ) )
        {
            Contact contact = (Contact) contacts.get( 0 );
            itsGui.viewEditContactFor( contact );
        }
    }

    
    @SuppressWarnings( { "rawtypes", "unchecked" } )
    public void onQuickChatInput( final List contacts, final String aChatMessage )
    {
        if ( isToSwitchToWebShare( contacts ))
        {
            launchWebSession( contacts );
        }
        else
        {
            // Unlike onChatInput, this only sends the text and opens no conversation view.
            IConversationFoundOrCreatedCallback quickChatCallback = new IConversationFoundOrCreatedCallback() {
                public void onTimeout()
                {
                    // Nothing is opened when no conversation comes back.
                }

                public void conversationFoundOrCreated( final IConversation aConversation ) {
                    
                    aConversation.sendMessage( aChatMessage );
                }
            };
            
            // Counts external contacts that are not available; every element must be a Contact, or
            // the cast throws ClassCastException. With two such contacts the warning names the
            // later one in list order, since recipientName is overwritten each time.
            int numOfflineContacts = 0;
            String recipientName = null;
            for( Object obj : contacts )
            {
                Contact contact = (Contact) obj;
                if ( ( contact instanceof ExternalContact ) && !ContactUtil.isAvailable( contact ) )
                {
                    numOfflineContacts++;
                    recipientName = contact.getNickname();
                }
            }
            
            // The warning does not stop the send: showMessageDialog is modal, so the conversation
            // lookup below starts once the user dismisses it.
            if ( numOfflineContacts > 0 )
            {
                String title = itsResources.getString( "popup.offline.federated.quickchat.title.single" );
                String message = itsResources.formatString( "popup.offline.federated.quickchat.body.single", 
                                                            recipientName );
                JOptionPane.showMessageDialog( itsGui.getMainFrame(), 
                                               message, 
                                               title, 
                                               JOptionPane.WARNING_MESSAGE ); 
                
            }
            
            itsApplication.findOrCreateConversation( contacts, quickChatCallback );
        }
    }
    
    @SuppressWarnings( { "rawtypes", "unchecked" } )
    public void onShowScreenToContactGroup( final List contacts )
    {
        if ( isToSwitchToWebShare( contacts ))
        {
            launchWebSession( contacts );
        }
        else
        {
            IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback() {
                public void onTimeout()
                {
                    // Nothing is opened when no conversation comes back.
                }

                // The view is opened before the screen share starts on the same conversation.
                public void conversationFoundOrCreated( final IConversation aConversation ) {
                    
                    itsConversationsView.onOpenConversationView( aConversation );
                    itsConversationsView.startScreenShare( aConversation );
                }
            };
            
            itsApplication.findOrCreateConversation( contacts, callback );
        }
    }

    @SuppressWarnings( { "rawtypes", "unchecked" } )
    public void onStartChat( final List contacts )
    {
        if ( isToSwitchToWebShare( contacts ))
        {
            launchWebSession( contacts );
        }
        else
        {
            IConversationFoundOrCreatedCallback startChatCallback = new IConversationFoundOrCreatedCallback() {
                public void onTimeout()
                {
                    // Nothing is opened when no conversation comes back.
                }

                public void conversationFoundOrCreated( final IConversation aConversation ) {
                    
                    itsConversationsView.onOpenConversationView( aConversation );
                }
            };
            
            itsApplication.findOrCreateConversation( contacts, startChatCallback );
        }
    }

    public void conversationsAdded( @SuppressWarnings( "rawtypes" ) List conversations )
    {
    }

    public void conversationsActivity( @SuppressWarnings( "rawtypes" ) List conversations )
    {
    }

    /**
     * Reading, removing, replacing or switching a conversation can change the unread count and
     * recent ordering, so each refreshes both panels but not the contacts list.
     */
    public void conversationRead( IConversation conversation )
    {
        itsGui.updateUnreadConversations();
        itsGui.updateRecentChatsPanel();
    }

    public void conversationRemoved( IConversation conversation )
    {
        itsGui.updateUnreadConversations();
        itsGui.updateRecentChatsPanel();
    }

    public void replaceConversation( IConversation conversationToRemove, IConversation replacementConversation )
    {
        itsGui.updateUnreadConversations();
        itsGui.updateRecentChatsPanel();
    }

    public void switchConversation( IConversation aNewConversation, IConversation aPreviousConversation )
    {
        itsGui.updateUnreadConversations();
        itsGui.updateRecentChatsPanel();
    }

    @SuppressWarnings( "unchecked" )
    private boolean isToSwitchToWebShare( List contacts )
    {
        // Delegates the web-share decision to ContactUtil, passing the user's contact connections
        // store and the application's contact store.
        return ContactUtil.isToSwitchRecipientGroupToWebShare( contacts,
                itsApplication.getUserPrivateData().getContactConnectionsStore(),
                itsApplication.getContactStore() );
    }

    private void launchWebSession( List contacts )
    {
        // Every web-share branch above ends here, with null as the second argument.
        itsGui.inviteToNewWebShare( contacts, null );
    }

    /**
     * Unlike the other actions, a call skips the web-share check and always goes through
     * findOrCreateConversation.
     */
    public void onStartSkypeCall( @SuppressWarnings( "rawtypes" ) List contacts )
    {
        IConversationFoundOrCreatedCallback callback = new IConversationFoundOrCreatedCallback() {
            public void onTimeout()
            {
                // Nothing is opened when no conversation comes back.
            }

            public void conversationFoundOrCreated( final IConversation aConversation ) {
                
                // Opens the conversation view first, then starts the call in it.
                itsConversationsView.onOpenConversationView( aConversation );
                itsConversationsView.startConversationCall( aConversation );
            }
        };
        
        itsApplication.findOrCreateConversation( contacts, callback );
    }
}
