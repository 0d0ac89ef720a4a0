package com.peldevik.common.xmpp;

public class XmppGroupChatDescription {
    private static final String kIsScreenSharingSubject = "Screen Share"; // Note there is a space in here.

    private String itsScreenSharerJid;

    public XmppGroupChatDescription() {
    }

    public XmppGroupChatDescription(String description) {
        int indexOfScreenShare = description.indexOf(kIsScreenSharingSubject);
        // A match at index 0 is ignored, and a prefix is expected before the marker, as encode
        // writes "Peldevik v1: Chat, " first.
        if (indexOfScreenShare > 0) {
            int indexOfScreenShareJidEnclosedBy = description.indexOf("(", indexOfScreenShare);
            // The jid is the text between the first "(" and first ")" after the marker; if either
            // is absent, substring can throw or return the wrong text.
            itsScreenSharerJid = description.substring(indexOfScreenShareJidEnclosedBy + 1, description.indexOf(")", indexOfScreenShare));
        }
    }

    public boolean isScreenSharing() {
        return itsScreenSharerJid != null;
    }

    public void setScreenSharer(String screenSharerJid) {
        itsScreenSharerJid = screenSharerJid;
    }

    public String getScreenSharerJid() {
        return itsScreenSharerJid;
    }

    public String encode() {
        String descriptionToReturn = "Peldevik v1: Chat";

        if (isScreenSharing()) {
            // The layout written here must stay as the constructor parses it, "Screen Share(jid)".
            descriptionToReturn += ", " + kIsScreenSharingSubject + "(" + itsScreenSharerJid + ")";
        }

        return descriptionToReturn;
    }
}
