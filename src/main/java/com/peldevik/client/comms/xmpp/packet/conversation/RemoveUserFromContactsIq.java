/*
 * Request element removeuserfromconversation, carrying only the base class's version element.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

public class RemoveUserFromContactsIq extends ConversationPluginBaseIq {
    protected String getChildElementName() {
        return "removeuserfromconversation";
    }
}
