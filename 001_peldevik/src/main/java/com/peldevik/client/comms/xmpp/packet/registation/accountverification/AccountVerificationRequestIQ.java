/*
 * Builds the outgoing accountverify request. getChildElementXML writes one accountverify element
 * in the base class namespace, with the username as its only attribute. The username is the empty
 * string unless setUsername has been called first.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountverification;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

/**
 * Requests the verification status of the account with the given username.
 */
public class AccountVerificationRequestIQ extends RegistrationPluginBaseRequestIQ {

    private String itsUsername = "";

    public String getChildElementXML() {
        String[] attributes = new String[]{"username", itsUsername};

        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeElement(xml, "accountverify", getNamespace(), attributes);
        return xml.toString();
    }

    public void setUsername(String userName) {
        itsUsername = userName;
    }
}
