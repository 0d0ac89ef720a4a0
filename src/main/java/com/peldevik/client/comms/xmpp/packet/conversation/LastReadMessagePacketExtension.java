/*
 * Marks the sequence number of the last message read, written as a single lastread element whose
 * id attribute holds that number. parse reads the number back and falls back to
 * MessageSequenceNumber.kInvalid when it cannot be built.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.model.MessageSequenceNumber;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class LastReadMessagePacketExtension implements PacketExtension {
	public LastReadMessagePacketExtension(MessageSequenceNumber lastReadSequenceNumber) {
		itsMessageSequenceNumber = lastReadSequenceNumber;
	}
	
	public MessageSequenceNumber getSequenceNumber() {
		return itsMessageSequenceNumber;
	}
	
	public String getElementName() { return kElementName; }

	public String getNamespace() { return kNamespace; }

	public String toXML() {
		StringBuffer xmlBuffer = new StringBuffer();
		xmlBuffer.append("<");
		xmlBuffer.append(kElementName);
		xmlBuffer.append(" ");
		xmlBuffer.append("xmlns");
		xmlBuffer.append("='");
		xmlBuffer.append(kNamespace);
		xmlBuffer.append("' ");
		xmlBuffer.append(kAttributeSequenceNumber);
		xmlBuffer.append("='");
		xmlBuffer.append(itsMessageSequenceNumber.toString());
		xmlBuffer.append("'/>");

		return xmlBuffer.toString();
	}

	public static PacketExtension parse(final XmlPullParser parser) throws XmlPullParserException, IOException {
		MessageSequenceNumber id = MessageSequenceNumber.kInvalid;
		boolean foundEnd = false;
		
		// The id is taken from the first attribute by position, whatever its name, before the
		// parser moves on.
		final String idString = parser.getAttributeValue(0);
		
		// Events are consumed until the lastread end tag, so the parser ends positioned on it, and
		// any nested elements are skipped.
		while (!foundEnd) {
			int type = parser.next();
			
			if (type == XmlPullParser.END_TAG) {
				if (parser.getName().equals(kElementName)) {
					foundEnd = true;
				}
			}
		}
		
		// Any exception from the constructor, such as a malformed id, is logged as a warning, and
		// the extension still comes back holding kInvalid.
		try {
			id = new MessageSequenceNumber(idString);
		} catch (Exception e) {
			PeldevikLogger.getLogger().warning("invalid last-read sequence number: " + e.toString());
		}
		
		return new LastReadMessagePacketExtension(id);
	}
	
	public static final String kElementName = "lastread";
	public static final String kNamespace = "http://peldevik.com/xmpp/extension/conversation";
	private static final String kAttributeSequenceNumber = "id";

	private MessageSequenceNumber itsMessageSequenceNumber;
}
