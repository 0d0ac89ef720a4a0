/*
 * Leave-conversation request whose element carries only the base class's version element.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

public class LeaveConversationIq extends ConversationPluginBaseIq {
    protected String getChildElementName() {
        return "leaveconversation";
    }
}
