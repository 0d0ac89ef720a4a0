/*
 * setConversation resets the tooltip and the availability flag, then takes one of three paths from
 * the recipient list: empty, one-to-one delegating to PresenceIconForContact, or a group count.
 * The getters return the results of the latest setConversation until the next one.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

import java.util.Iterator;

import javax.swing.Icon;

/**
 * Works out the presence for a conversation, which could be a one to one
 * conversation or a group conversation.  For a one to one conversation, 
 * the icon returned is the same as what would be displayed for the 
 * individual contact in the roster.  For a group conversation, the icon
 * indicates the number of contacts involved who are available. 
 *
 */
public class PresenceIconForConversation
{
    private IConversation itsConversation;
    private Icon itsPresenceIcon;
    private String itsTooltip;
    private IResources itsResources;
    private String itsStatus;
    private boolean itsIsAvailable;

    public PresenceIconForConversation(IResources resources)
    {
        itsResources = resources;
    }

    public void setConversation(IConversation conversation)
    {
        itsConversation = conversation;
        // The reset matters because the group path appends to itsTooltip and sets itsIsAvailable
        // only when everyone is available; without it a previous conversation's text and flag
        // would carry over.
        itsTooltip = "";
        itsIsAvailable = false;
        createIconAndToolTip();
    }

    private void createIconAndToolTip()
    {
        IParticipantList recipients = itsConversation.getRecipients();
        if (recipients.isEmpty())
        {
            createIconAndToolTipForConversationWithNoParticipant();
        }
        else if (recipients.isOneToOne())
        {
            createIconAndToolTipForConversationWithOneParticipant();
        }
        else
        {
            int numParticipants = 0;
            int numAvailableParticipants = 0;
            int numDndParticipants = 0;
            // One PresenceIconForContact is reused for every participant; it recomputes all its
            // results on each setContact, so nothing leaks between participants.
            PresenceIconForContact presenceIconForContact = new PresenceIconForContact(itsResources);
            Iterator iter = itsConversation.getRecipients().getParticipants().iterator();

            while (iter.hasNext())
            {
                numParticipants++;
                IPerson participant = (IPerson) iter.next();
                presenceIconForContact.setContact(participant);
                itsTooltip = itsTooltip.concat(presenceIconForContact.getToolTip());
                // The separator goes only between entries, so three participants give tip1,
                // separator, tip2, separator, tip3, with none trailing.
                if (iter.hasNext())
                {
                    itsTooltip = itsTooltip.concat("\n,  ");
                }
                // An away or offline participant counts toward the total but toward neither tally,
                // which keeps that participant from letting the group count as all available.
                if (presenceIconForContact.isPresenceAvailable())
                {
                    numAvailableParticipants++;
                }
                if (presenceIconForContact.isPresenceDnd())
                {
                    numDndParticipants++;
                }
                
            }
            setPresenceIconAndStatusFromAvailableContacts(numAvailableParticipants, numParticipants, numDndParticipants);
        }
    }

    private void setPresenceIconAndStatusFromAvailableContacts(int numAvailableParticipants, int numParticipants, int numDndParticipants)
    {
        itsStatus = itsResources.getString("group.conversation.status.all.unavailable");
        itsPresenceIcon = itsResources.getIcon("icon_unavailable");
        // Icon and status start as all unavailable and stay so when nobody is available or in
        // do-not-disturb, or when the list yields no participants.
        if ((numAvailableParticipants == 0 && numDndParticipants == 0)
            || numParticipants == 0)
        {
            return;
        }
        if (numParticipants == numAvailableParticipants)
        {
            itsStatus = itsResources.getString("group.conversation.status.all.available");
            itsPresenceIcon = itsResources.getIcon("icon_online");
            itsIsAvailable = true;
        }
        else if (numDndParticipants == numParticipants)
        {
            itsStatus = itsResources.getString("presence.status.default.dnd");
            itsPresenceIcon = itsResources.getIcon("icon_busy");
            itsIsAvailable = false;
        }
        else if (2 * numAvailableParticipants > numParticipants)
        {
            itsStatus = itsResources.getString("group.conversation.status.mostly.available");
        }
        else
        {
            itsStatus = itsResources.getString("group.conversation.status.some.available");
        }
    }

    private void createIconAndToolTipForConversationWithOneParticipant()
    {
        PresenceIconForContact presenceIconForContact = new PresenceIconForContact(itsResources);
        // Uses the first participant the list's iterator yields and copies all four results from
        // the per-contact calculation.
        presenceIconForContact.setContact(itsConversation.getRecipients().getParticipants().iterator().next());
        itsPresenceIcon = presenceIconForContact.getPresenceIcon();
        itsTooltip = presenceIconForContact.getToolTip();
        itsStatus = presenceIconForContact.getStatus();
        itsIsAvailable = presenceIconForContact.isPresenceAvailable();
    }

    private void createIconAndToolTipForConversationWithNoParticipant()
    {
        itsTooltip = "";
        itsPresenceIcon = itsResources.getIcon("icon_unavailable");
        itsStatus = itsResources.getString("presence.status.default.offline");
        itsIsAvailable = false;
    }

    public Icon getPresenceIcon()
    {
        return itsPresenceIcon;
    }
    
    public String getTooltip()
    {
        return itsTooltip;
    }
    
    public String getStatus()
    {
        return itsStatus;
    }
    
    public boolean isAvailable()
    {
        return itsIsAvailable;
    }
}
