/*
 * Maps each video call action to the string used in the "action" attribute of video XMPP elements.
 * A reverse lookup from that string back to the action is built once from values() when the class
 * is initialised.
 */
package com.peldevik.client.comms.xmpp.packet.registation.video;

import java.util.HashMap;
import java.util.Map;

public enum VideoCallAction {
    StartCall("start-call"),
    EndCall("end-call"),
    JoinCall("join-call"),
    LeaveCall("leave-call"),
    RejectCall("reject-call"),
    StartRecording("start-recording"),
    StopRecording("stop-recording"),
    GetExistingRecordings("get-recordings");


    VideoCallAction(String argXmppValue) {
        itsXmppValue = argXmppValue;
    }

    public String getXmppValue() { return itsXmppValue; };

    public static VideoCallAction getActionFromXmppValue(String argXmppValue) {
        // A null or unrecognised string returns null, because no such key is stored.
        return kActionMapping.get(argXmppValue);
    }

    /**
     * The static block runs after every enum constant has been constructed, so values() is
     * complete when the map is filled.
     */
    private static final Map<String, VideoCallAction> kActionMapping;
    static {
        kActionMapping = new HashMap<>();
        for (VideoCallAction action: VideoCallAction.values()) {
            kActionMapping.put(action.itsXmppValue, action);
        }
    }

    private String itsXmppValue;
}
