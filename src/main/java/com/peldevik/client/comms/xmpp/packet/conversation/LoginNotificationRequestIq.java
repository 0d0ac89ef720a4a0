/*
 * Login notification request that carries the client build number as a build attribute on its
 * opening element and has an empty accountinfo element as its body. It repeats the base
 * serialisation order (open, version, content, close) only to add that attribute.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.PeldevikClientBuildNumber;

public class LoginNotificationRequestIq extends ConversationPluginBaseIq
{
	private PeldevikClientBuildNumber itsBuildNumber;

	public LoginNotificationRequestIq(PeldevikClientBuildNumber buildNumber)
	{
		itsBuildNumber = buildNumber;
	}

	@Override
	protected String getChildElementName()
	{
		return "loginnotification";
	}

	@Override
	public String getChildElementXML()
	{
		final StringBuffer xml = new StringBuffer();
		BasicXmlWriter.writeOpenElement( xml,
										 getChildElementName(),
										 getNamespace(),
										 new BasicXmlWriter.XmlAttributePair( "build", itsBuildNumber.toString() ) );
		addVersion( xml );
		writeRequestSpecificContent( xml );
		BasicXmlWriter.writeCloseElement( xml, getChildElementName() );
		return xml.toString();
	}

	@Override
	protected void writeRequestSpecificContent(StringBuffer xml)
	{
		BasicXmlWriter.writeElement( xml, "accountinfo" );
	}
}
