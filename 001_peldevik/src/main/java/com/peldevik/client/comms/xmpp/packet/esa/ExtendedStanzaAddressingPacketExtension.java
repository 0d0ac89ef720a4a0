/*
 * Holds the recipient list for an XEP-0033 addresses element. The list is filled either from
 * incoming XML through parse or from code through addRecipient and addAllRecipients, and toXML
 * writes it back out. Parse and toXML share this one list, and getRecipients returns the field
 * itself, so callers see and can change the live list.
 */
package com.peldevik.client.comms.xmpp.packet.esa;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.Jid;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * Packet Extension for Extended Stanza Addressing.
 */
public class ExtendedStanzaAddressingPacketExtension implements PacketExtension {
    /**
     * A raw list of Jid objects in insertion order, with duplicates kept.
     */
    private final ArrayList itsRecipients = new ArrayList();


    public static ExtendedStanzaAddressingPacketExtension parse(XmlPullParser xpp) throws Exception {
        ExtendedStanzaAddressingPacketExtension esa = new ExtendedStanzaAddressingPacketExtension();
        EndTagConsumingParser p = new EndTagConsumingParser(xpp);

        // A do-while is used so the event the parser is already on is examined before advancing;
        // the loop ends when next returns false. Only the jid attribute of each address tag is
        // read, and its type attribute is ignored.
        do {
            if (p.getEventType() == XmlPullParser.START_TAG ) {
                if (p.isAtElement("address")) {
                    String jid = p.getAttributeValue("jid");
                    esa.addRecipient(new Jid(jid));
                }
            }
        } while (p.next());

        return esa;
    }

    public void addRecipient(Jid jid) {
        itsRecipients.add(jid);
    }

    public String getElementName() {
        return "addresses";
    }


    public String getNamespace() {
        return "http://jabber.org/protocol/address";
    }

    public String toXML() {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, getElementName(), getNamespace());
        for (Iterator iterator = itsRecipients.iterator(); iterator.hasNext();) {
            Jid jid = (Jid)iterator.next();
            // Every recipient is written with type "to", whatever type it had when it was parsed.
            BasicXmlWriter.writeElement(sb, "address", new String[]{"type", "to", "jid", jid.toString()});
        }
        BasicXmlWriter.writeCloseElement(sb, getElementName());
        return sb.toString();
    }

    public void addAllRecipients(IParticipantList participantList) {
        for (Iterator iterator = participantList.getParticipants().iterator(); iterator.hasNext();) {
            Contact contact = (Contact)iterator.next();
            addRecipient(contact.getJid());
        }

    }

    public List getRecipients() {
        return itsRecipients;
    }
}
