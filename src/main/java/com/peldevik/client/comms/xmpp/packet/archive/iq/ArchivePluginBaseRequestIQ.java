/*
 * Base for archive request IQs: it supplies the archive namespace, uses the XML form as the string
 * form, and addresses requests to an archive subdomain of the server.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import org.jivesoftware.smack.packet.IQ;

public abstract class ArchivePluginBaseRequestIQ extends IQ
{
    /**
     * @return The XEP-0136 archive namespace.
     */
    public String getNamespace()
    {
        return "http://www.xmpp.org/extensions/xep-0136.html#ns";
    }


    public String toString()
    {
        return toXML();
    }

    public void addressToArchiveService( final String serverAddress )
    {
        super.setTo( "yuuguuarchive." + serverAddress );
    }
}
