package com.peldevik.client.comms.xmpp.muc;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Presence;
import org.junit.Test;

public class WebSessionPendingJoinResponseManagerTest {

    private static Presence presence(String aFrom, String aTo) {
        Presence presence = new Presence(Presence.Type.AVAILABLE);
        presence.setFrom(aFrom);
        presence.setTo(aTo);
        return presence;
    }

    @Test
    public void theRoomsAnswerFromTheNickAskedForIsAJoinResponseUntilItsFilterIsRemoved() {
        WebSessionPendingJoinResponseManager manager = new WebSessionPendingJoinResponseManager();
        PacketFilter filter = manager.createResponseFilter(presence(null, "room1@conference.example.org/Ann"));

        assertTrue(manager.isJoinResponse(presence("room1@conference.example.org/Ann", "ann@example.org")));
        assertFalse(manager.isJoinResponse(presence("room1@conference.example.org/Bob", "ann@example.org")));

        manager.removeFilter(filter);
        assertFalse(manager.isJoinResponse(presence("room1@conference.example.org/Ann", "ann@example.org")));
    }
}
