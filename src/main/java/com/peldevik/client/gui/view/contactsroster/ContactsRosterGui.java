package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.resources.IResources;

import javax.swing.JPanel;

/**
 * The recent chats list of the contacts roster: one ConversationCell per recent conversation,
 * shown only while the list is open. Picking a row closes the list and opens the conversation.
 */
public class ContactsRosterGui
{
    private IApplication          itsApplication;
    private IResources            itsResources;
    private ConversationsView     itsConversationsView;
    private JPanel                itsRecentChatsPanel;
    private boolean               itsIsShowRecentConversations;

    /**
     * The rows are put into the given panel, which stays the caller's to lay out.
     */
    public ContactsRosterGui( IApplication application,
                              IResources resources,
                              ConversationsView conversationsView,
                              JPanel recentChatsPanel )
    {
        itsApplication = application;
        itsResources = resources;
        itsConversationsView = conversationsView;
        itsRecentChatsPanel = recentChatsPanel;
    }

    public void setIsShowRecentConversations( boolean isShowRecentConversations )
    {
        itsIsShowRecentConversations = isShowRecentConversations;
    }

    /**
     * Rebuilds the rows from the recent conversations; a closed list is emptied and hidden.
     */
    public void refreshRecentChatsPanel()
    {
        itsRecentChatsPanel.removeAll();
        if ( itsIsShowRecentConversations )
        {
            int index = 0;
            for ( IConversation conversation : itsApplication.getRecentConversations() )
            {
                ConversationCell cell = new ConversationCell();
                cell.setConversation( conversation );
                cell.setResources( itsResources );
                itsRecentChatsPanel.add( cell.build( index++, false, false, true, this ) );
            }
        }
        itsRecentChatsPanel.setVisible( itsIsShowRecentConversations );
        itsRecentChatsPanel.revalidate();
        itsRecentChatsPanel.repaint();
    }

    public void onOpenConversationView( IConversation conversation )
    {
        itsConversationsView.onOpenConversationView( conversation );
    }
}
