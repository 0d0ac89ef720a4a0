/*
 * Maps the mychangepasswordviaurl element in the registration namespace to this provider and turns
 * each match into a MyChangePasswordUrlLinkIQ. Each call builds a new packet that fills itself
 * from the parser. The provider holds no state, so the one registered instance serves every
 * incoming IQ.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.registation.mypasswordchangeurl.MyChangePasswordUrlLinkIQ;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

/**
 * Registers the response provider for my change password url link.
 */
public class MyChangePasswordUrlLinkIqProvider implements IQProvider {

    public static void register() {
        ProviderManager.addIQProvider("mychangepasswordviaurl"
                , "http://peldevik.com/xmpp/extension/registration"
                , new MyChangePasswordUrlLinkIqProvider());

    }


    public IQ parseIQ(XmlPullParser xmlPullParser) throws Exception {
        MyChangePasswordUrlLinkIQ accountVerificationInboundIQ = new MyChangePasswordUrlLinkIQ();

        accountVerificationInboundIQ.parse(xmlPullParser);

        return accountVerificationInboundIQ;
    }

}
