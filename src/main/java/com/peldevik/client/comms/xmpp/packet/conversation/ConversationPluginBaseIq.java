/*
 * Base for conversation IQ requests. getChildElementXML opens the child element with the
 * subclass's name and the namespace, writes a version element holding 4, adds whatever the
 * subclass writes through writeRequestSpecificContent, then closes the element. Subclasses must
 * supply only the element name; the content hook defaults to writing nothing.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import org.jivesoftware.smack.packet.IQ;

public abstract class ConversationPluginBaseIq extends IQ
{
	protected String getNamespace()
	{
		return "http://peldevik.com/xmpp/extension/conversation";
	}

	protected abstract String getChildElementName();

	protected void addVersion(StringBuffer xml)
	{
		BasicXmlWriter.writeElementWithContent( xml, "version", "4" );
	}

	protected void writeRequestSpecificContent(StringBuffer xml)
	{
	}

	@Override
	public String getChildElementXML()
	{
		final StringBuffer xml = new StringBuffer();
		BasicXmlWriter.writeOpenElement( xml, getChildElementName(), getNamespace() );
		addVersion( xml );
		writeRequestSpecificContent( xml );
		BasicXmlWriter.writeCloseElement( xml, getChildElementName() );
		return xml.toString();
	}
}
