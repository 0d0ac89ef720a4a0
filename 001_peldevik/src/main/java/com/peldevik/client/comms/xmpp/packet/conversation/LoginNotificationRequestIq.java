/*
 * Builds the loginnotification request, whose element carries the base class's version element
 * followed by one accountinfo element with no content.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class LoginNotificationRequestIq extends ConversationPluginBaseIq {
    protected String getChildElementName() {
        return "loginnotification";
    }
    
    protected void writeRequestSpecificContent(StringBuffer xmlBuffer) {
        // adds an empty accountinfo element to the request
        BasicXmlWriter.writeElement(xmlBuffer, "accountinfo");
    }
}
