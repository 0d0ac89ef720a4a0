/*
 * Presence choices shown while the user is on a video call, built like the voice call set but with
 * its own on-a-video-call word and the shared end-call word. Choosing end-call walks the recent
 * conversations and looks up each one's video call through the video call manager. For calls in
 * progress, it calls endCall where the host is the current user and leaveCall otherwise. Other
 * selections are ignored, and no presence is set here.
 */
package com.peldevik.client.gui.presence;

import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.util.resources.IResources;

import org.jivesoftware.smack.packet.Presence;

public class OnAVideoCallPresenceSet extends PresenceSet {
    private IApplication itsApplication;
    private String kEndCall;

    public OnAVideoCallPresenceSet(IResources resources, IApplication application) {
        itsApplication = application;

        String onAVideoCallString = resources.getString("presence.magic.word.on.a.video.call");
        Presence onACallPresence = new Presence(Presence.Type.AVAILABLE, onAVideoCallString, 0,
                Presence.Mode.DO_NOT_DISTURB);
        kEndCall = resources.getString("presence.magic.word.end.call");
        Presence endCallPresence = new Presence(Presence.Type.AVAILABLE, kEndCall, 0, Presence.Mode.AVAILABLE);
        itsPresenceStates.add(onACallPresence);
        itsPresenceStates.add(endCallPresence);
    }

    public void processSelectedState(String selectedState, PresenceSelector presenceSelector) {
        // The manager is fetched once, before the check, and reused for each conversation lookup.
        IVideoCallManager videoCallManager = itsApplication.getVideoCallManager();
        if (kEndCall.equalsIgnoreCase(selectedState)) {
            for (IConversation conversation : itsApplication.getRecentConversations()) {
                IVideoCall videoCall = videoCallManager.getCallForConversation(conversation);
                if (videoCall.isInProgress()) {
                    // A call hosted by the current user goes through endCall; any call hosted by
                    // someone else goes through leaveCall instead.
                    if ((videoCall.getHost()).isMe()) {
                        videoCall.endCall();
                    } else {
                        videoCall.leaveCall();
                    }
                }
            }
        }
    }

    public void storeCustomPresence(String customStatus) {
    }
}
