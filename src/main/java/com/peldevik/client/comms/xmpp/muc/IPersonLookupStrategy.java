/*
 * Strategy for resolving a sender address to a person within a conversation.
 */
package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;

public interface IPersonLookupStrategy
{
    IPerson lookup(String jid, IConversation conversation);
}
