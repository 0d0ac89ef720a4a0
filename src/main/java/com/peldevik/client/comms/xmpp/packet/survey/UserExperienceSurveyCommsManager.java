/*
 * Turns a survey into a SET IQ and passes it to the injected XMPP comms manager's
 * sendIqCommandOnly. That manager also supplies the sender JID and server domain, so
 * setXmppCommsManager must be called before sendSurvey.
 */
package com.peldevik.client.comms.xmpp.packet.survey;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.packet.survey.iq.UserExperienceSurveyIq;

import org.jivesoftware.smack.packet.IQ;

/**
 * Sends user experience surveys as IQ commands to the survey component of the logged in user's server.
 */
public class UserExperienceSurveyCommsManager
{
    private XmppCommsManager itsXmppCommsManager;

    public void setXmppCommsManager(XmppCommsManager pXmppCommsManager)
    {
        itsXmppCommsManager = pXmppCommsManager;
    }

    /**
     * The IQ comes from the logged in user's JID string. It goes to the survey subdomain of the
     * server, so domain example.org gives survey.example.org.
     */
    public void sendSurvey(UserExperienceSurveyInfo pSurvey)
    {
        UserExperienceSurveyIq iq = new UserExperienceSurveyIq();
        iq.setType(IQ.Type.SET);
        iq.setSurvey(pSurvey);
        iq.setFrom(itsXmppCommsManager.getLoggedInUserJid().toString());
        iq.addressToSurveyComponent(itsXmppCommsManager.getServerDomain());
        itsXmppCommsManager.sendIqCommandOnly(iq);
    }
}
