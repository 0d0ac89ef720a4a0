/*
 * Base class for jingle IQs. getChildElementXML writes a jingle element with action, initiator and
 * sid attributes and lets subclasses add content through writeRequestSpecificContent. parse reads
 * those attributes and hands resource-request and resource-release actions to
 * JingleResourceRequest. It then sets the initiator and session id on whatever packet comes back.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter.XmlAttributePair;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class Jingle extends IQ
{
	private final String itsAction;
	protected Jid itsInitiator;
	private String itsSessionId;

	/**
	 * A hook, empty by default, called between the opening and closing jingle tags.
	 */
	protected void writeRequestSpecificContent(StringBuffer xml) {}

	public Jingle(String action)
	{
		itsAction = action;
	}

	public String getNamespace()
	{
		return "http://jabber.org/protocol/jingle";
	}

	public void setInitiator(Jid initiator) {
		itsInitiator = initiator;
	}

	public void setSessionId(String sessionId) {
		itsSessionId = sessionId;
	}

	public String getAction()
	{
		return itsAction;
	}
	
	public boolean isAction(String action)
	{
		return itsAction.equals(action);
	}

	public String getChildElementXML() {
		StringBuffer xml = new StringBuffer();
		XmlAttributePair action = new XmlAttributePair("action", itsAction);
		// The initiator must be set before serializing, because a null initiator throws
		// NullPointerException at toString.
		XmlAttributePair initiator = new XmlAttributePair("initiator", itsInitiator.toString());
		XmlAttributePair sid = new XmlAttributePair("sid", itsSessionId);

        BasicXmlWriter.writeOpenElement(xml, "jingle", getNamespace(),
				action, initiator, sid);

		// This allows child parts to write their parameters and payloads
		writeRequestSpecificContent(xml);

		BasicXmlWriter.writeCloseElement(xml, "jingle");

		return xml.toString();
	}

	public static IQ parse(XmlPullParser parser) throws XmlPullParserException, IOException {
		Jingle iq = null;

		EndTagConsumingParser jingleParser = new EndTagConsumingParser(parser);

		// Attributes of the jingle element itself
		String action = parser.getAttributeValue("", "action");
		String initiator = parser.getAttributeValue("", "initiator");
		String sid = parser.getAttributeValue("", "sid");

		do
		{
			if (jingleParser.getEventType() == XmlPullParser.START_TAG)
			{
				// Advances past the current start tag so the resource parser begins on the
				// following event.
				jingleParser.next();

				boolean isRequest = action.equals("resource-request");
				boolean isResponse = action.equals("resource-release");

				// Any other action leaves iq null, so parse returns null after the loop has
				// consumed the subtree.
				if (isRequest || isResponse)
					iq = JingleResourceRequest.parseResourceResponse(parser, isRequest);
			}
		}
		while (jingleParser.next());

		if (iq != null)
		{
			iq.setInitiator(new Jid(initiator));
			iq.setSessionId(sid);
		}

		return iq;
	}
	
	
	protected void writeParameter(StringBuffer xml, String name, String value) {
		XmlAttributePair nameAttr = new XmlAttributePair("name", name);
		XmlAttributePair valueAttr = new XmlAttributePair("value", value);
		BasicXmlWriter.writeElement(xml, "parameter", nameAttr, valueAttr);
	}
}
