/*
 * The remove-participant variant of the shared participant-list extension. It names its element
 * removefromconversation, and it has static helpers to parse one from a pull parser and to look
 * one up on a Smack packet.
 */
package com.peldevik.client.comms.xmpp.packet.conversation.protocol2;

import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;

public class RemoveFromConversationPacketExtension extends AddRemoveParticipantPacketExtensionBase
{
    public String getElementName()
    {
        return "removefromconversation";
    }
    
    public static RemoveFromConversationPacketExtension parse(XmlPullParser xmlPullParser) throws Exception
    {
        return AddRemoveParticipantPacketExtensionBase.parse(xmlPullParser, new RemoveFromConversationPacketExtension());
    }
    
    public static boolean isPresent(Packet packet)
    {
        return get(packet) != null; 
    }

    public static RemoveFromConversationPacketExtension get(Packet packet)
    {
        // Both literals must match getElementName and the base getNamespace exactly; a mismatch
        // makes this return null, so isPresent reports false.
        return (RemoveFromConversationPacketExtension) packet.getExtension("removefromconversation", "http://peldevik.com/xmpp/extension/conversation");        
    }
}
