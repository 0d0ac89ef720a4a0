/*
 * Presence choices shown while the user is on a call: an on-a-call entry in do-not-disturb mode
 * and an end-call entry in available mode, both with texts from resources. Choosing end-call ends
 * every call in progress among the application's recent conversations.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.util.resources.IResources;

import java.util.Collection;
import java.util.Iterator;

import org.jivesoftware.smack.packet.Presence;

public class OnACallPresenceSet extends PresenceSet
{
    private final String kEndCall;
    private final IApplication itsApplication;

    public OnACallPresenceSet(IResources resources, IApplication application)
    {
        itsApplication = application;
        String onACallMessage = resources.getString("presence.magic.word.on.a.call");
        Presence onACallPresence = new Presence(Presence.Type.AVAILABLE, onACallMessage, 0, Presence.Mode.DO_NOT_DISTURB);
        kEndCall = resources.getString("presence.magic.word.end.call");
        Presence endCallPresence = new Presence(Presence.Type.AVAILABLE, kEndCall, 0, Presence.Mode.AVAILABLE);

        itsPresenceStates.add(onACallPresence);
        itsPresenceStates.add(endCallPresence);
    }

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector)
    {
        // Only the end-call text, compared without regard to case, has an effect; selecting the
        // on-a-call entry does nothing, and no branch changes the selected presence or calls back
        // into the selector.
        if (kEndCall.equalsIgnoreCase(selectedState))
        {
            Collection conversations = itsApplication.getRecentConversations();
            Iterator iter = conversations.iterator();
            while (iter.hasNext())
            {
                IConversation conversation = (IConversation) iter.next();
                IConversationCall call = conversation.getConversationCall();
                // Conversations whose call is not in progress are skipped, so endCall is requested
                // only for live calls.
                if (call.isCallInProgress())
                {
                    call.endCall();
                }
            }
        }
    }

    public void storeCustomPresence(String presenceMessage)
    {
        // No custom presence for on-a-call
    }
}
