/*
 * Loads the Skype friend list and recent chats once, off the Swing thread, and hands them to the
 * client model. The run method first turns each friend that is not a SkypeOut user into a
 * SkypeContact. It then blocks until the Swing thread has put all of them into the contact store
 * and fired one contactsAdded event. Only after that does it fetch active and unread chats, keep
 * the recent ones as conversations and queue a conversationsAdded notification on the Swing
 * thread. All four setters must be called before start, since run uses every field without
 * checking it.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.skype.SkypeContact;
import com.peldevik.common.time.SystemTimeSource;
import com.peldevik.skype.SkypeBridge;
import com.peldevik.skype.SkypeBridgeException;
import com.peldevik.skype.types.SkypeBridgeChat;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

class SkypeRosterAndInitialChatFetcher extends Thread 
{
    /**
     * Age limit in milliseconds: 1000*60 = 60000, so only chats active within the last minute are
     * announced.
     */
    private static final long kMaxConversationAge = 1000*60;
    private SkypeBridge itsSkypeBridge;
    private SkypeRosterManager itsRosterManager;
    private SkypeChatManager itsChatManager;
    private ConversationListenerNotifier itsConversationListenerNotifier;

    public SkypeRosterAndInitialChatFetcher()
    {
        super("Skype Roster and Initial Chat Fetch Thread");
        // As a daemon the thread does not keep the JVM alive if the application exits while the
        // fetch is still running.
        setDaemon(true);
    }

    public void setSkypeBridge(SkypeBridge skypeBridge)
    {
        itsSkypeBridge = skypeBridge;
    }

    public void setRosterManager(SkypeRosterManager skypeRosterManager)
    {
        itsRosterManager = skypeRosterManager;
    }

    public void setChatManager(SkypeChatManager skypeChatManager)
    {
        itsChatManager = skypeChatManager;
    }

    public void setConversationListenerNotifier(ConversationListenerNotifier conversationListenerNotifier)
    {
        itsConversationListenerNotifier = conversationListenerNotifier;
    }

    public void run()
    {
        List skypeFriends = itsSkypeBridge.getRosterManager().getFriends();
        final List contacts = new ArrayList();

        // first, convert friends to skype contacts
        for (int i = 0; i < skypeFriends.size(); i++) 
        {
            SkypeBridgeUser skypeBridgeUser = (SkypeBridgeUser) skypeFriends.get(i);
            boolean isSkypeOutUser = skypeBridgeUser.isSkypeOutUser();

            if (isSkypeOutUser)
            {
                // skype out users may look real, but they can't be added
                continue;
            }

            contacts.add(new SkypeContact(skypeBridgeUser));
        }

        try
        {
            // invokeAndWait blocks this thread, so the contacts are in the store before the chat
            // step below starts.
            SwingUtilities.invokeAndWait(new Runnable()
            {
                public void run()
                {
                    // next insert them into the contact store
                    // Note: this must be on the swing thread to because otherwise any 
                    // events fired by the contact store must be protected by locks
                    for (int i = 0; i < contacts.size(); i++)
                    {
                        SkypeContact contact = (SkypeContact) contacts.get(i);
                        itsRosterManager.addContactToContactStore(contact);
                    }

                    itsRosterManager.fireSkypeContactsAdded(contacts);
                }
            });
        }
        catch (InterruptedException e)
        {
            // A failure here is only printed; the method still goes on to fetch chats.
            e.printStackTrace();
        }
        catch (InvocationTargetException e)
        {
            e.printStackTrace();
        }

        try
        {
            List incomingChats = itsSkypeBridge.getChatManager().getActiveAndUnreadChats();
            Iterator iterator = incomingChats.iterator();
            final List newConversations = new ArrayList();
            // last, gather the conversations
            long now = new SystemTimeSource().getSystemTimeInMilliseconds();

            while (iterator.hasNext())
            {
                SkypeBridgeChat chat = (SkypeBridgeChat) iterator.next();
                long lastActivityTimestamp = chat.getLastActivityTimestamp().getTime();

                // The comparison is strict. With now = 1,000,000, a chat last active at 950,000
                // (age 50,000) is kept, and one at 940,000 (age exactly 60,000) is dropped.
                if ((now - lastActivityTimestamp) < kMaxConversationAge)
                {
                    newConversations.add(itsChatManager.getConversationForChat(chat));
                }
            }

            // invokeLater does not wait, but newConversations is final and not touched again on
            // this thread, so the Swing task sees the full list.
            SwingUtilities.invokeLater(new Runnable() 
            {
                public void run()
                {
                    itsConversationListenerNotifier.notifyOfConversationsAdded(newConversations);
                }
            });
        }
        catch (SkypeBridgeException e)
        {
            // Only bridge failures from the chat step are caught here; no conversations are
            // announced in that case.
            e.printStackTrace();
        }
    }




}
