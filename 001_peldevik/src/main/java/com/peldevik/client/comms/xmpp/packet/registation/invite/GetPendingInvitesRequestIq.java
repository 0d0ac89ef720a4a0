/*
 * Builds a request for the pending invites list whose payload is a single query element in the
 * invite namespace with no children.
 */
package com.peldevik.client.comms.xmpp.packet.registation.invite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetPendingInvitesRequestIq extends RegistrationPluginBaseRequestIQ {
    public GetPendingInvitesRequestIq() {
    }

    public String getChildElementXML() {
        final StringBuffer xml = new StringBuffer();
        // Opened and closed with nothing between, so the element carries only its namespace.
        BasicXmlWriter.writeOpenElement(xml, "query", "http://peldevik.com/xmpp/extension/invite");
        BasicXmlWriter.writeCloseElement(xml, "query");
        return xml.toString();
    }
}
