/*
 * Builds the client's SET IQ that accepts or declines a team invitation: the setters store the
 * team id and the choice, and getChildElementXML emits one item with teamid and state attributes
 * inside a query element in the teaminvite namespace.
 */
package com.peldevik.client.comms.xmpp.packet.registation.teaminvite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import org.jivesoftware.smack.packet.IQ;

/**
 * Holds the TeamInviteAcceptOrDeclineRequestIq sent by client to server
 * 
 */
public class TeamInviteAcceptOrDeclineIq extends
        RegistrationPluginBaseRequestIQ
{

    private String itsTeamId;
    private boolean itsIsAccepted;

    public TeamInviteAcceptOrDeclineIq()
    {
        this.setType(IQ.Type.SET);
    }

    public void setTeamId(String teamId)
    {
        itsTeamId = teamId;
    }

    public void setAccepted(boolean accepted)
    {
        itsIsAccepted = accepted;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();

        final String namespace = "http://peldevik.com/xmpp/extension/teaminvite";
        
        BasicXmlWriter.writeOpenElement(xml, "query", namespace);
        // Example: setAccepted(true) gives state="accepted"; without a setAccepted call the field
        // defaults to false, so the reply reads "rejected".
        String state = (itsIsAccepted) ? "accepted" : "rejected";
        BasicXmlWriter.writeElement(xml, "item", new BasicXmlWriter.XmlAttributePair("teamid", itsTeamId), new BasicXmlWriter.XmlAttributePair("state", state));
        BasicXmlWriter.writeCloseElement(xml, "query");

        return xml.toString();
    }

}
