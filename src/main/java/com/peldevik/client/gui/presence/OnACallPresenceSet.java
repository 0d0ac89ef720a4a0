/*
 * Presence choices shown while the user is on a voice call: an on-a-call entry in do-not-disturb
 * mode and an end-call entry in available mode. Picking the end-call entry ends the call manager's
 * active call, then any call still in progress in the recent conversations. Any other selection
 * does nothing here, and this class never changes the presence itself.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

public class OnACallPresenceSet extends PresenceSet {
    private IApplication itsApplication;
    private String kEndCall;

    public OnACallPresenceSet(IResources resources, IApplication application) {
        itsApplication = application;

        String onACallString = resources.getString("presence.magic.word.on.a.call");
        Presence onACallPresence = new Presence(Presence.Type.AVAILABLE, onACallString, 0,
                Presence.Mode.DO_NOT_DISTURB);
        kEndCall = resources.getString("presence.magic.word.end.call");
        Presence endCallPresence = new Presence(Presence.Type.AVAILABLE, kEndCall, 0, Presence.Mode.AVAILABLE);
        itsPresenceStates.add(onACallPresence);
        itsPresenceStates.add(endCallPresence);
    }

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector) {
        // The localized end-call word is compared without case, so the selection must match it
        // apart from capitalization.
        if (kEndCall.equalsIgnoreCase(selectedState)) {
            itsApplication.getYuuvoxCallManager().endActiveCall();

            // Hang up every call that is still in progress in the recent conversations.
            for (IConversation conversation : itsApplication.getRecentConversations()) {
                IConversationCall call = conversation.getConversationCall();
                // Only calls still in progress are ended, so idle conversation calls are left as
                // they are.
                if (call.isCallInProgress()) {
                    call.endCall();
                }
            }
        }
    }

    public void storeCustomPresence(String customStatus) {
    }
}
