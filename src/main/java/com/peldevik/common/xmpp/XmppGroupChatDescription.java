package com.peldevik.common.xmpp;

/**
 * Used to encode version and other information into xmpp group chat room descriptions.
 * Most of the time clients can just ignore this but it's used for screen sharing so that
 * the rest of the group are aware of who has the current screen share rights.
 */
public class XmppGroupChatDescription {

    private static final String kIsScreenSharingSubject = "Screen Share";

    private String itsScreenSharerJid;

    public XmppGroupChatDescription() {
    }

    public XmppGroupChatDescription(String theEncodedGroupChatSubject) {
        int screenShareIndex = theEncodedGroupChatSubject.indexOf(kIsScreenSharingSubject);
        // The check is > 0 rather than >= 0, so the marker is ignored at index 0. encode() always
        // puts a prefix before it.
        if (screenShareIndex > 0) {
            // If no "(" follows, indexOf returns -1 and the start becomes 0. A missing ")" makes
            // substring throw.
            int screenSharerJidStartIndex = theEncodedGroupChatSubject.indexOf("(", screenShareIndex) + 1;
            int screenSharerJidEndIndex = theEncodedGroupChatSubject.indexOf(")", screenShareIndex);

            itsScreenSharerJid = theEncodedGroupChatSubject.substring(screenSharerJidStartIndex, screenSharerJidEndIndex);
        }
    }

    public boolean isScreenSharing() {
        return itsScreenSharerJid != null;
    }

    public void setScreenSharer(String theScreenSharerJid) {
        itsScreenSharerJid = theScreenSharerJid;
    }

    public String getScreenSharerJid() {
        return itsScreenSharerJid;
    }

    public String encode() {
        String encodedString = "Peldevik v1: Chat";
        if (isScreenSharing()) {
            // This produces "Peldevik v1: Chat, Screen Share(jid)". The parser above depends on this
            // exact layout.
            encodedString += ", " + kIsScreenSharingSubject + "(" + itsScreenSharerJid + ")";
        }
        return encodedString;
    }
}
