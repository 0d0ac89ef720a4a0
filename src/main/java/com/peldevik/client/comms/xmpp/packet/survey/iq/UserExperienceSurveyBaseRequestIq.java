/*
 * Base IQ for survey requests. It fixes the namespace, makes toString return the packet XML, and
 * sets the recipient to the server domain prefixed with "survey.", with no check on the domain.
 */
package com.peldevik.client.comms.xmpp.packet.survey.iq;

import org.jivesoftware.smack.packet.IQ;

public abstract class UserExperienceSurveyBaseRequestIq extends IQ
{
    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/registration";
    }

    @Override
    public String toString()
    {
        return toXML();
    }

    public void addressToSurveyComponent(String serverDomain)
    {
        super.setTo("survey." + serverDomain);
    }
}
