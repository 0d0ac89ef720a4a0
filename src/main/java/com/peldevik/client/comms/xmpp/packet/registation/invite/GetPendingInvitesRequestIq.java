package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

/**
 * An IQ to request a list of all contacts who have already been invited by the user
 */
public class GetPendingInvitesRequestIq extends RegistrationPluginBaseRequestIQ
{
    /**
     * Writes an empty query element; the namespace alone tells the server to return the pending
     * invites.
     */
    @Override
    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, "query", "http://peldevik.com/xmpp/extension/invite");
        BasicXmlWriter.writeCloseElement(sb, "query");
        return sb.toString();
    }
}
