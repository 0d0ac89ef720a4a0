package com.peldevik.client.comms.xmpp.packet.registation;

import org.jivesoftware.smack.packet.IQ;

/**
 * Base of the IQs exchanged with the registration service, which listens on the
 * "yuuguuregistration." sub-domain of the XMPP server.
 */
public abstract class RegistrationPluginBaseRequestIQ extends IQ
{
    public static final String kRegistrationServicePrefix = "yuuguuregistration.";

    /**
     * Addresses this IQ to the registration service of the given server domain, so "example.org"
     * gives "yuuguuregistration.example.org".
     */
    public void addressToRegistrationService(String aServerDomain)
    {
        setTo(kRegistrationServicePrefix + aServerDomain);
    }

    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/registration";
    }
}
