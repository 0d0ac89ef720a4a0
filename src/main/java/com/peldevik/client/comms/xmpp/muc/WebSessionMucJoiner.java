/*
 * Joins a web session's MUC room and retries with numbered nicknames when the nickname is taken.
 * join() sends a presence to room/nick and registers a ResponseHandler whose filter comes from the
 * join response manager. When the reply arrives, that filter is removed and the joiner either
 * records the nickname and notifies listeners of the start, or, on a 409 conflict, increments the
 * attempt count and joins again. The attempt counter is the only state kept between tries, so one
 * joiner serves a single join sequence.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.async.IPacketResponseHandler;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.WebSession;
import com.peldevik.client.model.impl.notifiers.WebSessionListenerNotifier;
import com.peldevik.common.logging.PeldevikLogger;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;

public class WebSessionMucJoiner {
    /**
     * Limits retries after the first attempt. With 100, at most 101 join presences are sent, the
     * last using the suffix (101).
     */
    private static final int kMaxNumberOfTries = 100;
    private XmppCommsManager itsCommsManager;
    private MucUtils itsMucUtils;
    private WebSession itsWebSession;
    private WebSessionPendingJoinResponseManager itsJoinResponseManager;
    private WebSessionListenerNotifier itsWebSessionListenerNotifier;
    private IConversation itsConversation;
    private String itsNickToJoinWith;
    private int itsAttempts = 0;

    public void setWebSession(WebSession aWebSession) {
        itsWebSession = aWebSession;
    }

    public void setJoinResponseManager(WebSessionPendingJoinResponseManager aJoinResponseManager) {
        itsJoinResponseManager = aJoinResponseManager;
    }

    public void setNickToJoinWith(String aNickToJoinWith) {
        itsNickToJoinWith = aNickToJoinWith;
    }

    public void setWebSessionListenerNotifier(WebSessionListenerNotifier aWebSessionListenerNotifier) {
        itsWebSessionListenerNotifier = aWebSessionListenerNotifier;
    }

    public void setConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }

    public void setCommsManager(XmppCommsManager aCommsManager) {
        itsCommsManager = aCommsManager;
    }

    public void setMucUtils(MucUtils aMucUtils) {
        itsMucUtils = aMucUtils;
    }

    public void join() {
        Packet packet = itsMucUtils.createJoinPacket(getJidToTry());
        itsCommsManager.sendPacket(packet, new ResponseHandler(packet));
    }

    private String getJidToTry() {
        // The nickname is the resource as it is: a resource may hold spaces and brackets.
        String nick = getNickToTry();
        return itsWebSession.getRoomJid() + "/" + nick;
    }

    private String getNickToTry() {
        // Attempt 0 uses the plain nickname, and attempt n uses n+1 as the suffix. So for nick,
        // the first retry is "nick (2)" and the third is "nick (4)".
        if (itsAttempts > 0) {
            return itsNickToJoinWith + " (" + (itsAttempts + 1) + ")";
        }
        return itsNickToJoinWith;
    }

    private class ResponseHandler implements IPacketResponseHandler {
        private PacketFilter itsFilter;

        public ResponseHandler(Packet aRequestPacket) {
            // Each retry gets a new handler, with a filter built from its own request packet.
            itsFilter = itsJoinResponseManager.createResponseFilter(aRequestPacket);
        }

        @Override
        public PacketFilter getFilter() {
            return itsFilter;
        }

        @Override
        public void onResponse(Packet aPacket) {
            Presence response = (Presence) aPacket;
            // The filter is handed back to the manager first on every response, and on timeout as
            // well, so it is released whatever the outcome.
            itsJoinResponseManager.removeFilter(itsFilter);

            if (response.getError() == null) {
                // itsAttempts has not changed since this request was sent, so this recomputes the
                // nickname that was actually used.
                String nick = getNickToTry();
                itsWebSession.setNicknameIJoinedAs(nick);
                itsWebSessionListenerNotifier.notifyOfStart(itsConversation);
            } else {
                // 409: nickname already in use, retry with a numbered nick
                if (response.getError().getCode() == 409) {
                    // Once itsAttempts reaches the limit, a further conflict stops the retries and
                    // is only logged; no listener is told.
                    if (itsAttempts >= kMaxNumberOfTries) {
                        log("ran out of attempts");
                        return;
                    }
                    itsAttempts++;
                    join();
                } else {
                    log(response.getError().toString());
                }
            }
        }

        @Override
        public void onTimeout() {
            itsJoinResponseManager.removeFilter(itsFilter);

            // A timeout is not retried, and nobody is notified.
            log("timeout");
        }
    }

    private void log(String aWhy) {
        PeldevikLogger.getLogger().warning("Failed to join webshare room: " + itsWebSession.getRoomJid() + " " + aWhy);
    }
}
