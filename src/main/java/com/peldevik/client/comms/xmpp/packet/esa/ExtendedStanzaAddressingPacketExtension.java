/*
 * Models the multi-address "addresses" payload carried on chat messages. parse reads each
 * "address" element into a recipient, and toXML writes the recipients back as "to" addresses.
 * getOtherParties combines a received message's recipients with its sender. Recipients sit in an
 * insertion-ordered set, so output keeps the order they were added, and a recipient equal to one
 * already held is not added twice. The desc attribute is written only after setIncludeDesc(true),
 * while parsing keeps desc whenever the element has one.
 */
package com.peldevik.client.comms.xmpp.packet.esa;

import com.peldevik.client.comms.xmpp.IdUtils;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.NonContactConversationParticipant;
import com.peldevik.common.smack304.StringUtils;

import java.util.LinkedHashSet;
import java.util.Set;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;

/**
 * This is the class corresponding to the following XML:
 * <addresses xmlns="http://jabber.org/protocol/address">
 * 	 <address type='to' jid='approot@localhost' desc="Approot"/>
 * 	 <address type='to' jid='iuser2@localhost' desc="Some User"/>
 * </addresses>
 * 
 */
public class ExtendedStanzaAddressingPacketExtension implements PacketExtension
{
	/**
	 * Insertion order decides the order of address elements in toXML, and set equality is what
	 * lets getOtherParties remove the message's own 'to' entry.
	 */
	private final Set<IXmppAddressablePerson> itsRecipients = new LinkedHashSet<IXmppAddressablePerson>();
	/**
	 * False by default, so toXML leaves out desc attributes unless a caller opts in.
	 */
	private boolean itsIsToIncludeDesc = false;

	/**
	 * Loops over events until the wrapping parser reports the end of the addresses element, adding
	 * one recipient per "address" start tag. The type attribute is not checked, so every address
	 * type becomes a recipient. desc is passed through unescapeNode before it is stored.
	 */
	public static ExtendedStanzaAddressingPacketExtension parse(XmlPullParser parser) throws Exception
	{
		ExtendedStanzaAddressingPacketExtension esa = new ExtendedStanzaAddressingPacketExtension();
		EndTagConsumingParser esaParser = new EndTagConsumingParser(parser);

		do
		{
			if (esaParser.getEventType() == XmlPullParser.START_TAG)
			{
				if (esaParser.isAtElement("address"))
				{
					String jid = esaParser.getAttributeValue("jid");
					String desc = StringUtils.unescapeNode(esaParser.getAttributeValue("desc"));
					esa.addRecipient(new Jid(jid), desc);
				}
			}
		}
		while (esaParser.next());
		
		return esa;
	}
	
	/*
	 * Returns the other parties named by the extension, without the 'to' of
	 * the message, plus the sender unless the message came from the server
	 */
	public static Set<IXmppAddressablePerson> getOtherParties(Message message )
	{
		ExtendedStanzaAddressingPacketExtension esa = 
			ExtendedStanzaAddressingPacketExtensionProvider.extract(message);
		Set<IXmppAddressablePerson> result = new LinkedHashSet<IXmppAddressablePerson>();

		// With no extension on the message, an empty instance is made only so that the inner
		// Recipient class can be built for the sender below.
		if (esa == null)
			esa = new ExtendedStanzaAddressingPacketExtension();
		else 
		{
			result.addAll(esa.itsRecipients);
			// The key for removal is a Recipient built from the 'to' string with a null nickname.
			result.remove(esa.new Recipient(message.getTo()));
		}		
		
		if (!isFromServer(message.getFrom()))
			result.add(esa.new Recipient(message.getFrom()));
		
		return result;
	}
	
	private static boolean isFromServer(String from) {
		// parseServer returns the domain part, so only a bare domain address with no user or
		// resource part counts as the server.
		return from.equals(org.jivesoftware.smack.util.StringUtils.parseServer(from));
	}
	
	public void setIncludeDesc(boolean isToIncludeDesc) {
		itsIsToIncludeDesc = isToIncludeDesc;
	}
	
	public void addRecipient(Jid recipient, String desc)
	{
		itsRecipients.add(new Recipient(recipient, desc));
	}
	
	public String getElementName() {
		return "addresses";
	}

	public String getNamespace() {
		return "http://jabber.org/protocol/address";
	}

	/**
	 * Each recipient becomes an address element with type "to" and its jid; desc is added only
	 * when enabled and the nickname is non-null.
	 */
	public String toXML() {
		StringBuffer xml = new StringBuffer();
		BasicXmlWriter.writeOpenElement(xml, getElementName(), getNamespace());

		for (IXmppAddressablePerson recipient: itsRecipients)
        {
            XmlAttributePair typeTo = new XmlAttributePair("type", "to");
            XmlAttributePair jid = new XmlAttributePair("jid", recipient.getJid().toString());
            String nickname = recipient.getNickname();
            if (itsIsToIncludeDesc && nickname != null)
            {
            	XmlAttributePair nick = new XmlAttributePair("desc", nickname);
            	BasicXmlWriter.writeElement(xml, "address", typeTo, jid, nick);
            }
            else
            {
            	BasicXmlWriter.writeElement(xml, "address", typeTo, jid);
            }
		}

		BasicXmlWriter.writeCloseElement(xml, getElementName());

		return xml.toString();
	}

    /**
     * Each participant is cast to IXmppAddressablePerson, so a list holding any other IPerson type
     * throws ClassCastException.
     */
    public void addAllRecipients(IParticipantList participants)
    {
        for (IPerson p : participants.getParticipants())
        {
            IXmppAddressablePerson person = (IXmppAddressablePerson) p;
            addRecipient(person.getJid(), person.getNickname());
        }
    }
    
    /**
     * A non-static inner class, so every instance needs an enclosing extension. The user id is
     * derived from the jid through IdUtils.
     */
    private class Recipient extends NonContactConversationParticipant
    {
        public Recipient(Jid jid, String nickname)
        {
            super(IdUtils.getUserIdFromJid(jid), jid, nickname);
        }

        public Recipient(String jid)
        {
            this(new Jid(jid), null);
        }
    }
}
