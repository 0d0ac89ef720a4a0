/*
 * Builds the client's account verification request: one empty accountverify element in the base
 * class namespace, carrying the username set by setUsername.
 */
package com.peldevik.client.comms.xmpp.packet.registation.accountverification;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class AccountVerificationRequestIQ extends RegistrationPluginBaseRequestIQ
{
    private String itsUsername = "";

    public String getChildElementXML()
    {
        // If setUsername is never called, the attribute carries the empty default.
        BasicXmlWriter.XmlAttributePair[] attributes = {new BasicXmlWriter.XmlAttributePair("username", itsUsername)};
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeElement(sb, "accountverify", getNamespace(), attributes);
        return sb.toString();
    }

    public void setUsername(String anUserName)
    {
        itsUsername = anUserName;
    }
}
