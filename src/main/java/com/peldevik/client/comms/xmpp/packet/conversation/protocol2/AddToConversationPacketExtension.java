/*
 * The add-participant variant of the shared participant-list extension. It names its element
 * addtoconversation, and it has static helpers to parse one from a pull parser and to fetch one
 * from a Smack packet.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.protocol2;

import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;

public class AddToConversationPacketExtension extends AddRemoveParticipantPacketExtensionBase
{
    public String getElementName()
    {
        return "addtoconversation";
    }
    
    public static AddToConversationPacketExtension parse(XmlPullParser xmlPullParser) throws Exception
    {
        return AddRemoveParticipantPacketExtensionBase.parse(xmlPullParser, new AddToConversationPacketExtension());
    }
    
    public static boolean isPresent(Packet packet)
    {
        return get(packet) != null; 
    }

    public static AddToConversationPacketExtension get(Packet packet)
    {
        // These literals repeat getElementName and the base getNamespace. If either changes
        // without the other, Smack's getExtension returns null and isPresent reports false.
        return (AddToConversationPacketExtension) packet.getExtension("addtoconversation", "http://peldevik.com/xmpp/extension/conversation");        
    }
}
