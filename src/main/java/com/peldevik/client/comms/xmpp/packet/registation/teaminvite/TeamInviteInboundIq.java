/*
 * Receives a team invitation pushed by the server: parse decodes the payload into a TeamInvite
 * through ClientTeamInviteXmlUtils, and getChildElementXML re-encodes that invite in the same
 * teaminvite namespace for logging.
 */
package com.peldevik.client.comms.xmpp.packet.registation.teaminvite;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;

import org.xmlpull.v1.XmlPullParser;

/**
 * Holds the TeamInviteInboundRequestIq sent by server to client
 * 
 */
public class TeamInviteInboundIq extends RegistrationPluginBaseRequestIQ
{

    private TeamInvite itsTeamInvite;

    public TeamInvite getTeamInvite()
    {
        return itsTeamInvite;
    }

    @Override
    public String getChildElementXML()
    {
        // Yields an empty string when the decoded invite has no team id.
        return ClientTeamInviteXmlUtils.encodeForLogging(itsTeamInvite, "http://peldevik.com/xmpp/extension/teaminvite");
    }

    public void parse(XmlPullParser xpp) throws Exception
    {
        itsTeamInvite = ClientTeamInviteXmlUtils.decode(xpp);
    }

}
