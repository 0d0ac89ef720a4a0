/*
 * Adds a resource element inside the jingle element under a peldevik namespace and dispatches
 * parsing of resource elements by type. Subclasses set itsResourceType and write their own
 * content. parseResourceResponse hands conf-bridge-details and media-relay to their parsers and
 * returns null for other types.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class JingleResourceRequest extends Jingle
{
	/**
	 * Written as the resource element's type attribute; subclasses set it before serializing.
	 */
	protected String itsResourceType;

	protected abstract void writeResourceSpecificContent(StringBuffer xml);

	public JingleResourceRequest()
	{
		super("resource-request");
	}
	
	public JingleResourceRequest(String action)
	{
		super(action);
	}


	public String getNamespace()
	{
		return "http://peldevik.com/xmpp/extension/jingle";
	}

	@Override
	protected void writeRequestSpecificContent(StringBuffer xml)
	{
		XmlAttributePair typeAttr = new XmlAttributePair("type", itsResourceType);

		BasicXmlWriter.writeOpenElement(xml, "resource",
		                typeAttr);

		writeResourceSpecificContent(xml);

		BasicXmlWriter.writeCloseElement(xml, "resource");
	}


	/**
	 * Expects the parser positioned on the resource start tag, where the type attribute is read.
	 */
	public static Jingle parseResourceResponse(XmlPullParser parser, boolean isRequest) throws XmlPullParserException, IOException
	{
		Jingle iq = null;
		String type = parser.getAttributeValue("", "type");
		// A missing type throws NullPointerException.
		if (type.equals("conf-bridge-details")) {
			iq = JingleConfBridgeResourceRequest.parseResponse(parser);
		}
		else if (type.equals("media-relay")) {
			iq = JingleMediaRelayResourceIq.parseResponse(parser, isRequest);
		}
		else
		{
			// Unknown types are consumed up to their end tag so the caller's loop resumes after
			// the resource element.
			EndTagConsumingParser resourceParser = new EndTagConsumingParser(parser);
			while (resourceParser.next());
		}

		return iq;
	}

}
