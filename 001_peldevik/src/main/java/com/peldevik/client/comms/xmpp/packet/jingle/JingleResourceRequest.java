/*
 * Middle layer for resource requests: it replaces Jingle's namespace with the extension namespace,
 * wraps each subclass's content in a resource element tagged with itsResourceType, and routes a
 * parsed reply to the subclass parser matching the resource's type attribute.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class JingleResourceRequest extends Jingle {
	/**
	 * Set by each subclass constructor and written as the resource element's type attribute, so it
	 * must be set before serialising.
	 */
	protected String itsResourceType;

	public JingleResourceRequest() {
		super("resource-request");
	}

	public JingleResourceRequest(String action) {
		super(action);
	}

	@Override
	public String getNamespace(){
	  return "http://peldevik.com/xmpp/extension/jingle";
  }

	@Override
	protected void writeRequestSpecificContent(StringBuffer xmlStringBuffer) {
		BasicXmlWriter.writeOpenElement(xmlStringBuffer, "resource", new String[]{"type", itsResourceType});
		writeResourceSpecificContent(xmlStringBuffer);
		BasicXmlWriter.writeCloseElement(xmlStringBuffer, "resource");
	}

	protected abstract void writeResourceSpecificContent(StringBuffer xmlStringBuffer);

	public static Jingle parseResourceResponse(XmlPullParser parser) throws XmlPullParserException, IOException {
		Jingle response = null;
		// Read from the resource element the parser sits on; a type that is neither
		// conf-bridge-details nor media-relay yields null, which Jingle.parse passes on.
		String type = parser.getAttributeValue("","type");
		if(type.equals("conf-bridge-details")){
			response = JingleConfBridgeResourceRequest.parseResponse(parser);
		} else	if(type.equals("media-relay")){
			response = JingleMediaRelayResourceIq.parseResponse(parser);
		} else {
			// Unknown resource type: skip to its end tag
	  	EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);
			while(endTagParser.next());
		}
		return response;
	}
}
