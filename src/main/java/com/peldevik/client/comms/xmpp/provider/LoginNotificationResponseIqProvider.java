/*
 * Lets Smack turn loginnotification result IQs in the conversation namespace into
 * LoginNotificationResponseIq objects, and gives callers a filter that matches them. register()
 * must run before such packets arrive for ProviderManager to route them here. parseIQ leaves all
 * reading to the packet's own parse method.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.conversation.LoginNotificationResponseIq;

import org.jivesoftware.smack.filter.AndFilter;
import org.jivesoftware.smack.filter.IQTypeFilter;
import org.jivesoftware.smack.filter.PacketExtensionFilter;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Login Notification Result Iq XMPP Compliant Provider to enable
 * parsing of this object by the SMACK API.
 */
public class LoginNotificationResponseIqProvider implements IQProvider {

    public static void register() {
        ProviderManager.addIQProvider("loginnotification"
                , "http://peldevik.com/xmpp/extension/conversation"
                , new LoginNotificationResponseIqProvider());
    }

    public IQ parseIQ(XmlPullParser parser) throws Exception {
        LoginNotificationResponseIq iq = new LoginNotificationResponseIq();
        iq.parse(parser);
        return iq;
    }

    /**
     * Both conditions must hold, so an IQ of type SET or ERROR is rejected even if it carries the
     * same child element and namespace.
     */
    public static PacketFilter resultFilter() {
        return new AndFilter(new IQTypeFilter(IQ.Type.RESULT),
                new PacketExtensionFilter("loginnotification"
                        , "http://peldevik.com/xmpp/extension/conversation"));
    }

}
