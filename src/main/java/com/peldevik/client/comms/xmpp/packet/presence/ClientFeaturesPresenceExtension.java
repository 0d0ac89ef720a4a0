package com.peldevik.client.comms.xmpp.packet.presence;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.clientfeatures.ClientFeature;
import com.peldevik.client.model.clientfeatures.IClientFeatures;
import com.peldevik.client.model.clientfeatures.impl.ClientFeatures;

import java.io.IOException;
import java.util.Map;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The client-features "f" element of a presence: one "feature" child per supported feature, with
 * its key and, where it has them, its details.
 */
public class ClientFeaturesPresenceExtension implements PacketExtension {

	private final IClientFeatures itsClientFeatures;

	public ClientFeaturesPresenceExtension(IClientFeatures aClientFeatures) {
		itsClientFeatures = aClientFeatures;
	}

	public IClientFeatures getClientFeatures() {
		return itsClientFeatures;
	}

	public String getElementName() {
		return "f";
	}

	public String getNamespace() {
		return "http://peldevik.com/xmpp/extension/client-features";
	}

	public String toXML() {
		StringBuffer sb = new StringBuffer();
		BasicXmlWriter.writeOpenElement(sb, getElementName(), getNamespace());
		if (itsClientFeatures != null) {
			for (Map.Entry<ClientFeature, String> entry : itsClientFeatures.getSupportedFeatures().entrySet()) {
				BasicXmlWriter.XmlAttributePair[] attributes = BasicXmlWriter.addIfValueNotNull(
						new BasicXmlWriter.XmlAttributePair[] {
								new BasicXmlWriter.XmlAttributePair("key", entry.getKey().getFeatureKey()) },
						"details", entry.getValue());
				BasicXmlWriter.writeElement(sb, "feature", attributes);
			}
		}
		BasicXmlWriter.writeCloseElement(sb, getElementName());
		return sb.toString();
	}

	/**
	 * Reads from the "f" start tag to its end tag; keys this client does not know are skipped.
	 */
	public static ClientFeaturesPresenceExtension parse(XmlPullParser xpp) throws XmlPullParserException, IOException {
		ClientFeatures features = new ClientFeatures();
		EndTagConsumingParser parser = new EndTagConsumingParser(xpp);
		do {
			if (parser.isAtStartTag() && parser.isAtElement("feature")) {
				ClientFeature feature = ClientFeature.getFeatureFromKey(parser.getAttributeValue("key"));
				if (feature != null) {
					features.addSupportedFeature(feature, parser.getAttributeValue("details"));
				}
			}
		} while (parser.next());
		return new ClientFeaturesPresenceExtension(features);
	}
}
