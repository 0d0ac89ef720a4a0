/*
 * A test lookup strategy that never consults real contacts. Every user id maps to a fresh
 * participant whose jid is the id's string form at example.com and whose nickname is that string
 * followed by "nick". A reference to the owning test is kept.
 */
package com.peldevik.client.comms.xmpp.packet.esa.test;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.common.model.UserId;

class ExtendedStanzaAddressingUtilsTestClosure implements IPersonLookupStrategy {
    final ExtendedStanzaAddressingUtilsTest test;

    ExtendedStanzaAddressingUtilsTestClosure(ExtendedStanzaAddressingUtilsTest extendedStanzaAddressingUtilsTest) {
        this.test = extendedStanzaAddressingUtilsTest;
    }

    public IXmppAddressablePerson lookup(UserId userId) {
        return new NonContactConversationParticipant(userId, new Jid(String.valueOf(userId) + "@example.com"), String.valueOf(userId) + "nick");
    }
}
