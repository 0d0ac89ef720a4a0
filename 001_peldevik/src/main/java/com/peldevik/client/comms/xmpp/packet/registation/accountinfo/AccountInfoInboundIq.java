/*
 * Holds account info decoded from an inbound IQ. parse fills the field through
 * ClientAccountInfoXmlUtils.decode, and getChildElementXML re-encodes it in the logging form.
 * getAccountInfo returns null until parse has run.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountinfo;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.common.model.accountinfo.AccountInfo;

import org.xmlpull.v1.XmlPullParser;

/**
 * Class for parsing an IQ response containing account info
 *
 */
public class AccountInfoInboundIq extends RegistrationPluginBaseRequestIQ {

    private AccountInfo itsAccountInfo;

    public AccountInfo getAccountInfo() {
        return itsAccountInfo;
    }

    public String getChildElementXML() {
        return ClientAccountInfoXmlUtils.encodeForLogging(itsAccountInfo, getNamespace());
    }

    public void parse(XmlPullParser parser) throws Exception {
        itsAccountInfo = ClientAccountInfoXmlUtils.decode(parser);
    }


}
