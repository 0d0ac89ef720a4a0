/*
 * Carries out a switch between two conversations and fans it out to the listeners. Nothing happens
 * unless the new conversation is valid. If it is, both conversations get onConversationSwitch, and
 * then the listener notifier, the screen-share handler and the conference-call invite handler are
 * told, in that order. All three collaborators come from setters and must be set before
 * switchConversation; oldConversation must be non-null.
 */
package com.peldevik.client.model.impl;

import com.peldevik.client.comms.xmpp.listener.IConfCallInviteIncomingMessageHandler;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.notifiers.ConversationListenerNotifier;
import com.peldevik.client.model.impl.screen.IScreenShareIncomingMessageHandler;

public class SwitchConversationManager
{
    private ConversationListenerNotifier itsConversationListenerNotifier;
    private IScreenShareIncomingMessageHandler itsMessageHandler;
    private IConfCallInviteIncomingMessageHandler itsConfCallInviteIncomingMessageHandler;

    public void setConfCallInviteIncomingMessageHandler(IConfCallInviteIncomingMessageHandler confCallInviteIncomingMessageHandler)
    {
        itsConfCallInviteIncomingMessageHandler = confCallInviteIncomingMessageHandler;
    }

    public void setConversationListenerNotifier(ConversationListenerNotifier conversationListenerNotifier)
    {
        itsConversationListenerNotifier = conversationListenerNotifier;
    }

    public void setMessageHandler(IScreenShareIncomingMessageHandler messageHandler)
    {
        itsMessageHandler = messageHandler;
    }

    public void switchConversation(IConversation oldConversation, IConversation newConversation)
    {
        // An invalid target leaves everything untouched, including the old conversation, so no
        // listener sees a partial switch.
        if (newConversation.isValid())
        {
            // Both conversations handle the switch before any listener runs.
            oldConversation.onConversationSwitch();
            newConversation.onConversationSwitch();
            itsConversationListenerNotifier.notifyOfSwitchConversation(oldConversation, newConversation);
            itsMessageHandler.onSwitchConversation(oldConversation, newConversation);
            itsConfCallInviteIncomingMessageHandler.onSwitchConversation(oldConversation, newConversation);
        }
    }
}
