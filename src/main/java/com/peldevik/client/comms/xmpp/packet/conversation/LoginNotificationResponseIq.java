/*
 * Reply to the login notification. parse fills the client properties and account info from the
 * server's XML, the getters expose them, and getChildElementXML writes them back out in the same
 * element layout. Until parse runs, both getters return null. After parse, the properties object
 * is always non-null, and it is empty if no property elements came; the account info stays null
 * without an accountinfo element.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.registation.accountinfo.ClientAccountInfoXmlUtils;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.accountinfo.AccountInfo;

import java.util.Properties;
import java.util.TreeSet;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class LoginNotificationResponseIq extends IQ
{
	private Properties itsClientProperties;
	private AccountInfo itsAccountInfo;

	public Properties getClientProperties()
	{
		return itsClientProperties;
	}

	public AccountInfo getAccountInfo()
	{
		return itsAccountInfo;
	}

	@Override
	public String getChildElementXML()
	{
		final StringBuffer xml = new StringBuffer();

		BasicXmlWriter.writeOpenElement( xml,
										 "loginnotification",
										 "http://peldevik.com/xmpp/extension/conversation" );
		printOldClientPropertiesXml( xml );
		printAccountInfo( xml );
		BasicXmlWriter.writeCloseElement( xml, "loginnotification" );
		return xml.toString();
	}

	private void printAccountInfo(StringBuffer xml)
	{
		if( itsAccountInfo != null )
		{
			xml.append( ClientAccountInfoXmlUtils.encodeForLogging( itsAccountInfo, null ) );
		}
	}

	private void printOldClientPropertiesXml(StringBuffer xml)
	{
		if (itsClientProperties == null || itsClientProperties.size() == 0)
		{
			return;
		}

		// Copying the names into a TreeSet emits properties in sorted order, so {b=2, a=1} always
		// serialises a before b, whatever the hash order.
		final TreeSet<String> propertyNames = new TreeSet<String>( itsClientProperties.stringPropertyNames() );
		BasicXmlWriter.writeOpenElement( xml, "clientproperties" );

		for (String propertyName : propertyNames)
		{
			final String propertyValue = itsClientProperties.getProperty( propertyName );
			BasicXmlWriter.writeOpenElement( xml, "property" );
			BasicXmlWriter.writeElementWithContent( xml, "name", propertyName );
			BasicXmlWriter.writeElementWithContent( xml, "value", propertyValue );
			BasicXmlWriter.writeCloseElement( xml, "property" );
		}
		BasicXmlWriter.writeCloseElement( xml, "clientproperties" );
	}

	public void parse(XmlPullParser parser) throws Exception
	{
		itsClientProperties = new Properties();

		final EndTagConsumingParser endTagConsumingParser = new EndTagConsumingParser( parser );

		String currentKey = "";
		String currentValue = "";
		boolean eof = false;
		while (!eof)
		{
			switch (endTagConsumingParser.getEventType())
			{
				case XmlPullParser.START_TAG:
				{
					if (endTagConsumingParser.isAtElement( "property" ))
					{
						// Resetting at each property start keeps a property that lacks a name or
						// value from inheriting the previous property's text.
						currentKey = "";
						currentValue = "";
					}
					else if (endTagConsumingParser.isAtElement( "name" ))
					{
						endTagConsumingParser.next();
						currentKey = endTagConsumingParser.getText();
					}
					else if (endTagConsumingParser.isAtElement( "value" ))
					{
						endTagConsumingParser.next();
						// An empty value element has no text event, only its end tag.
						currentValue = endTagConsumingParser.isAtText() ? endTagConsumingParser.getText() : "";
					}
					else if( endTagConsumingParser.isAtElement( "accountinfo" ) )
					{
						// Account info is decoded with the raw parser, which the wrapper also
						// reads, so the loop resumes from wherever the decoder leaves the stream.
						itsAccountInfo = ClientAccountInfoXmlUtils.decode( parser );
					}
				}
				break;

				case XmlPullParser.END_TAG:
				{
					if (endTagConsumingParser.isAtElement( "property" ))
					{
						// Properties are stored only at the property end tag; a repeated name
						// overwrites the earlier value, so the last one wins.
						itsClientProperties.setProperty( currentKey, currentValue );
					}
				}
				break;
			}
			// The loop ends only when next reports no further event.
			if (!endTagConsumingParser.next())
			{
				eof = true;
			}
		}
	}
}
