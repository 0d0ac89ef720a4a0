package com.peldevik.client.comms.xmpp.muc;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.Conversation;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.common.model.UserId;
import com.peldevik.common.smack304.StringUtils;

/**
 * Finds the sender of a web session room packet by the nickname in its address: the current user
 * when it is the nickname we joined with, a participant of the conversation with that nickname, or
 * else a participant made from the nickname (web viewers are no contacts). The conversation must
 * be a web session conversation.
 */
public class WebSessionPersonLookupStrategy implements IPersonLookupStrategy {
    private CurrentUser itsCurrentUser;

    public void setCurrentUser(CurrentUser aCurrentUser) {
        itsCurrentUser = aCurrentUser;
    }

    public IPerson lookup(String aFrom, IConversation aConversation) {
        String escapedNick = org.jivesoftware.smack.util.StringUtils.parseResource(aFrom);
        String nick = StringUtils.unescapeNode(escapedNick);

        if (nick.equals(((Conversation) aConversation).getWebSession().getNickNameIJoinedAs())) {
            return itsCurrentUser;
        }
        for (IPerson person : aConversation.getRecipients().getParticipants()) {
            if (nick.equals(person.getNickname())) {
                return person;
            }
        }
        String roomService = org.jivesoftware.smack.util.StringUtils.parseServer(aFrom);
        return new NonContactConversationParticipant(new UserId(escapedNick),
                new Jid(escapedNick + "@" + roomService), nick);
    }
}
