package com.peldevik.client.comms.xmpp.packet.presence;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The vcard-temp:x:update "x" element of a presence, whose "photo" child carries the hash of the
 * sender's current avatar. A null hash writes no photo element.
 */
public class VCardAvatarPresenceExtension implements PacketExtension {

	private final String itsAvatarHash;

	public VCardAvatarPresenceExtension(String aAvatarHash) {
		itsAvatarHash = aAvatarHash;
	}

	public String getAvatarHash() {
		return itsAvatarHash;
	}

	public String getElementName() {
		return "x";
	}

	public String getNamespace() {
		return "vcard-temp:x:update";
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		if (itsAvatarHash == null) {
			BasicXmlWriter.writeElement(sb, getElementName(), getNamespace());
		} else {
			BasicXmlWriter.writeOpenElement(sb, getElementName(), getNamespace());
			BasicXmlWriter.writeElementWithContent(sb, "photo", itsAvatarHash);
			BasicXmlWriter.writeCloseElement(sb, getElementName());
		}
		return sb.toString();
	}

	/**
	 * Reads from the "x" start tag to its end tag; an empty photo element gives an empty hash.
	 */
	public static VCardAvatarPresenceExtension parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		String hash = null;
		EndTagConsumingParser parser = new EndTagConsumingParser(xpp);
		do {
			if (parser.isAtStartTag() && parser.isAtElement("photo")) {
				parser.next();
				hash = parser.isAtText() ? parser.getText().trim() : "";
			}
		} while (parser.next());
		return new VCardAvatarPresenceExtension(hash);
	}
}
