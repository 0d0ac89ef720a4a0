package com.peldevik.client.comms.xmpp.packet.archive.comms;

import com.peldevik.client.comms.xmpp.IPersonLookupStrategy;
import com.peldevik.client.comms.xmpp.packet.esa.ExtendedStanzaAddressingPacketExtension;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.NonContactStore;

import org.jivesoftware.smack.packet.Message;

/**
 * Records the people addressed in an inbound message who are not known yet (not the current user
 * and no contact) in the non-contact store, so that the archive lookup finds them for the
 * conversation the message belongs to.
 */
public class MessageArchiveParticipantStore
{
    private IPersonLookupStrategy itsLookupStrategy;
    private NonContactStore itsNonContactStore;

    public void setLookupStrategy(IPersonLookupStrategy aLookupStrategy)
    {
        itsLookupStrategy = aLookupStrategy;
    }

    public void setNonContactStore(NonContactStore aNonContactStore)
    {
        itsNonContactStore = aNonContactStore;
    }

    /**
     * The sender and the other addressees count; a person without a desc in the addresses gets the
     * user name of their JID as nickname.
     */
    public void storeParticipants(Message aMessage, ConversationId aConversationId)
    {
        for (IXmppAddressablePerson person : ExtendedStanzaAddressingPacketExtension.getOtherParties(aMessage))
        {
            if (!itsLookupStrategy.lookup(person.getUserId()).isValid())
            {
                String nickname = person.getNickname();
                if (nickname == null)
                {
                    nickname = person.getJid().getUserName();
                }
                itsNonContactStore.seen(person.getUserId(), person.getJid(), nickname, aConversationId);
            }
        }
    }
}
