/*
 * Registers a Smack extension provider for removefromconversation elements in the conversation
 * namespace. Parsing is delegated entirely to the static
 * RemoveFromConversationPacketExtension.parse, which produces the extension object.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.conversation.protocol2.RemoveFromConversationPacketExtension;

import org.jivesoftware.smack.packet.PacketExtension;
import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class RemoveFromConversationPacketExtensionProvider implements PacketExtensionProvider {

	public PacketExtension parseExtension(XmlPullParser aParser)
			throws Exception {
    	return RemoveFromConversationPacketExtension.parse(aParser);
	}

    /**
     * This must run before matching packets arrive; registering again for the same element and
     * namespace gives ProviderManager a new instance.
     */
    public static void register() {
		ProviderManager.addExtensionProvider("removefromconversation", "http://peldevik.com/xmpp/extension/conversation", new RemoveFromConversationPacketExtensionProvider());    	
    }
}
