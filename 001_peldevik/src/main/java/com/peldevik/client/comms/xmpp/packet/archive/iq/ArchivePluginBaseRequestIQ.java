/*
 * Common base for the message archive requests: it supplies the XEP-0136 namespace, prints the
 * packet as its XML, and addresses it to the archive service.
 */
package com.peldevik.client.comms.xmpp.packet.archive.iq;

import org.jivesoftware.smack.packet.IQ;

public abstract class ArchivePluginBaseRequestIQ extends IQ {

    public ArchivePluginBaseRequestIQ() {
        super();
    }

    public String getNamespace() {
        return "http://www.xmpp.org/extensions/xep-0136.html#ns";
    }

    public String toString() {
        return toXML();
    }

    public void addressToArchiveService(String domainName) {
        // The target is the user's domain with a fixed subdomain label put in front of it,
        // followed by a dot.
        super.setTo(new StringBuffer().append("yuuguuarchive.").append(domainName).toString());
    }
}
