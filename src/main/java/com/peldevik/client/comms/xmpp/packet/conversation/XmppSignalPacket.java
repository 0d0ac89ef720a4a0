/*
 * Message extension that carries a named signal event plus optional users, screen-share details, a
 * conversation to switch to and voice-conferencing data. Senders build it with the public
 * constructor and setters and serialise it with toXML. Receivers get a parsed instance from a
 * packet through get, or build one from XML through parse and createFromXml, which fill a blank
 * instance through the private parse loop. The data pump fields start with defaults that are kept
 * when their elements are missing and, for the numeric ones, when the text is not a number. Which
 * detail block toXML writes depends on the screen-share guid and the event name.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.ConversationId;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.common.model.UserId;
import com.peldevik.common.xmpp.XmppPacketConstants;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.Packet;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Packet Extension carrying signal events.
 */
public class XmppSignalPacket extends XmppPacketConstants implements IMessageExtension
{
	/**
	 * Final and returned directly by getJids, so callers read and change this same list. addJid
	 * and parsed user elements append to it and keep duplicates.
	 */
	private final List<Jid> itsJids = new ArrayList<Jid>();
	private String itsScreenShareGuid;
	private String itsEvent;
	/**
	 * Stays 0 unless a version element is parsed; toXML never writes this field.
	 */
	private int itsVersion;
	private Jid itsScreenSharer;
	private Jid itsScreenShareController;
	private ConversationId itsConversationToSwitchTo;
	private String itsDataPumpHostname = "data1.datapump.example";
	private int itsDataPumpPort = 443;
	private int itsDataPumpSecondaryPort = 80;
	private int itsDataPumpSupportedVersion = 2;

	private MeetingVoiceConferencing itsMeetingVoiceConferencing;

	public static boolean isValid( Packet packet )
	{
		return null != get( packet );
	}

	/**
	 * The cast relies on the extension found for this element name and namespace being an
	 * XmppSignalPacket; isValid is the null check on the same lookup.
	 */
	public static XmppSignalPacket get(Packet packet)
	{
		return (XmppSignalPacket) packet.getExtension( "signal", "http://peldevik.com/xmpp/extension/signal" );
	}

	public XmppSignalPacket(String event)
	{
		itsEvent = event;
	}

	/**
	 * Case-insensitive, so isEvent("ConfCallInvite") matches an event stored as confcallinvite.
	 */
	public boolean isEvent(String event)
	{
		return itsEvent.equalsIgnoreCase( event );
	}

	public String getEvent()
	{
		return itsEvent;
	}

	public String getScreenShareGuid()
	{
		return itsScreenShareGuid;
	}

	public void setScreenShareGuid(String screenShareGuid)
	{
		itsScreenShareGuid = screenShareGuid;
	}

	public Jid getScreenSharer()
	{
		return itsScreenSharer;
	}

	public void setScreenSharer(Jid screenSharer)
	{
		itsScreenSharer = screenSharer;
	}

	public Jid getScreenShareController()
	{
		return itsScreenShareController;
	}

	public void setScreenShareController(Jid screenShareController)
	{
		itsScreenShareController = screenShareController;
	}

	public ConversationId getConversationToSwitchTo()
	{
		return itsConversationToSwitchTo;
	}

	public void setConversationToSwitchTo(ConversationId conversationToSwitchTo)
	{
		itsConversationToSwitchTo = conversationToSwitchTo;
	}

	public List<Jid> getJids()
	{
		return itsJids;
	}

	public void addJid(Jid jid)
	{
		itsJids.add( jid );
	}

	public void addJids(List<Jid> jids)
	{
		itsJids.addAll( jids );
	}

	/**
	 * Used only by createFromXml; it leaves the event null until an event element is parsed.
	 */
	private XmppSignalPacket()
	{
	}

	/**
	 * TODO move to base class with subclasses implementing parse(EndTagConsumingParser) and adding a createFromXml method...
	 */
	public static XmppSignalPacket parse( XmlPullParser parser ) throws XmlPullParserException, IOException
	{
		return createFromXml( new EndTagConsumingParser( parser ) );
	}

	public static XmppSignalPacket createFromXml(EndTagConsumingParser parser)
			   throws XmlPullParserException, IOException
	{
		final XmppSignalPacket extension = new XmppSignalPacket();
		extension.parse(parser);
		return extension;
	}
	
	/**
	 * Walks events until next returns false and acts only on start tags. Wrapper elements such as
	 * screenshare, users or the element named after a conf call event are not matched, but their
	 * children are, so the fields toXML writes are read back. Elements that carry text step once
	 * with next and then read the text event.
	 */
	private void parse(EndTagConsumingParser parser)
			   throws XmlPullParserException, IOException
	{
		boolean finished = false;
		while (!finished)
		{
			if (parser.isAtStartTag())
			{
				if (parser.isAtElement( "event" ))
				{
					parser.next();
					itsEvent = parser.getText();
				}
				else if (parser.isAtElement( "user" ))
				{
					parser.next();
					final String userJidString = parser.getText();
					final Jid jid = new Jid( userJidString );
					addJid( jid );
				}
				else if (parser.isAtElement( "guid" ))
				{
					parser.next();
					final String guid = parser.getText();
					setScreenShareGuid( guid );
				}
				else if (parser.isAtElement( "controller" ))
				{
					parser.next();
					final String controllerJidString = parser.getText();
					setScreenShareController( dirtyHackToPreventClientCrash(controllerJidString) );
				}
				else if (parser.isAtElement( "sharer" ))
				{
					parser.next();
					final String sharerJidString = parser.getText();
					setScreenSharer( dirtyHackToPreventClientCrash(sharerJidString) );
				}
				else if (parser.isAtElement( "switchto" ))
				{
					parser.next();
					final String switchMeTo = parser.getText();
					final ConversationId conversationIdToSwitchMe = new ConversationId( switchMeTo );
					setConversationToSwitchTo ( conversationIdToSwitchMe );
				}
				else if( parser.isAtElement("voiceconferencing") )
				{
					// The service and pin elements are applied only if a voiceconferencing element
					// came before them; otherwise they are skipped.
					itsMeetingVoiceConferencing = new MeetingVoiceConferencing();
				}
				else if( parser.isAtElement("service") )
				{
					if(itsMeetingVoiceConferencing != null)
					{
						// The full attribute set goes to the conferencing object first; the
						// package, type and host reads below then set those same values directly.
						itsMeetingVoiceConferencing.setServiceAttributesFromConfCallInvite( parser.getAllAttributes() );

						// Start deprecated: Package is now specified in itsServiceAttributes, but this is here for backward compatibility
						final String conferencingPackage = parser.getAttributeValue( "package" );
						// Type is now specified in itsServiceAttributes, but this is here for backward compatibility
						final String conferencingType = parser.getAttributeValue( "type" );
						// Host is now specified in itsServiceAttributes, but this is here for backward compatibility
						final String conferencingHost = parser.getAttributeValue( "host" );
						itsMeetingVoiceConferencing.setPackage( conferencingPackage );
						itsMeetingVoiceConferencing.setType( conferencingType );
						if( conferencingHost != null )
						{
							itsMeetingVoiceConferencing.setHost( new UserId( conferencingHost ) );
						}
						// End deprecated
					}
				}
				else if ( parser.isAtElement("pin") )
				{
					if(itsMeetingVoiceConferencing != null)
					{
						final String attendeePin = parser.getAttributeValue( "attendee" );
						itsMeetingVoiceConferencing.setAttendeePin( attendeePin );
					}
				}
				else if ( parser.isAtElement("version") )
				{
					parser.next();
					final String versionString = parser.getText();
					// default version is 1 for Signal packets
					int version = 1;
					// A version element holding "v4" leaves the version at 1, while no version
					// element at all leaves itsVersion at 0.
					try
					{
						version = Integer.parseInt( versionString );
					}
					catch (NumberFormatException e)
					{
					}
					itsVersion = version;
				}
				else if ( parser.isAtElement("datapumpport") )
				{
					parser.next();
					final String datapumpPortString = parser.getText();
					// An unparsable port falls back to 443, the same as the field's initial value;
					// the secondary port below does the same with 80.
					int datapumpPort = 443;
					try
					{
						datapumpPort = Integer.parseInt( datapumpPortString );
					}
					catch (NumberFormatException e)
					{
					}
					itsDataPumpPort = datapumpPort;
				}
				else if ( parser.isAtElement("datapumpsecondaryport") )
				{
					parser.next();
					final String datapumpSecondaryPortString = parser.getText();
					int datapumpSecondaryPort = 80;
					try
					{
						datapumpSecondaryPort = Integer.parseInt( datapumpSecondaryPortString );
					}
					catch (NumberFormatException e)
					{
					}
					itsDataPumpSecondaryPort = datapumpSecondaryPort;
				}
				else if ( parser.isAtElement("datapumphostname") )
				{
					parser.next();
					itsDataPumpHostname = parser.getText() ;
				}
				else if ( parser.isAtElement("datapumpsupportedversion") )
				{
					parser.next();
					final String datapumpVersionString = parser.getText();
					// On a parse failure the supported version keeps whatever it held, which is 2
					// for a fresh instance.
					try
					{
						itsDataPumpSupportedVersion = Integer.parseInt( datapumpVersionString );
					}
					catch (NumberFormatException e)
					{
					}
				}
			}

			if (!parser.next())
			{
				finished = true;
			}
		}
	}

	/**
	 * Falls back to appending a domain when the text is not a valid Jid on its own.
	 */
	private static Jid dirtyHackToPreventClientCrash(String who)
	{
		// Any exception from the first Jid construction triggers one retry with a fixed domain
		// appended, so a bare name such as "bob" gets that domain. If the retry also fails, its
		// exception reaches the caller and ends parsing.
		try
		{
			return new Jid( who );
		}
		catch (Exception e)
		{
			return new Jid( who + "@peldevik.com" );
		}
	}

	public String getElementName()
	{
		return "signal";
	}

	public String getNamespace()
	{
		return "http://peldevik.com/xmpp/extension/signal";
	}

	/**
	 * Builds the opening tag by hand with the namespace, then writes a literal version of 4 and
	 * the event before the users and the event details.
	 */
	public String toXML()
	{
		final StringBuffer xml = new StringBuffer();
		xml.append( "<" ).append( getElementName() ).append( " xmlns=\"" ).append( getNamespace() ).append( "\">" );
		BasicXmlWriter.writeElementWithContent( xml, "version", "4" );
		BasicXmlWriter.writeElementWithContent( xml, "event", itsEvent );

		writeUsers( xml );
		writeEventDetails( xml );

		BasicXmlWriter.writeCloseElement( xml, getElementName() );
		return xml.toString();
	}

	/**
	 * Chooses one block. A set guid wins over every event name and writes the full screen-share
	 * block with all four data pump values, defaults included. Otherwise the show-me request
	 * events write only the sharer, and the two conf call events write an element named after the
	 * event. Any other event writes no details.
	 */
	private void writeEventDetails( final StringBuffer xml )
	{
		if( itsScreenShareGuid != null )
		{
			BasicXmlWriter.writeOpenElement( xml, "screenshare" );
			BasicXmlWriter.writeElementWithContent( xml, "guid", itsScreenShareGuid );
			if( itsScreenShareController != null )
			{
				BasicXmlWriter.writeElementWithContent( xml, "controller", itsScreenShareController.toString() );
			}
			if( itsScreenSharer != null )
			{
				BasicXmlWriter.writeElementWithContent( xml, "sharer", itsScreenSharer.toString() );
			}
			BasicXmlWriter.writeElementWithContent( xml, "datapumphostname", itsDataPumpHostname );
			BasicXmlWriter.writeElementWithContent( xml, "datapumpport", Integer.toString( itsDataPumpPort ) );
			BasicXmlWriter.writeElementWithContent( xml, "datapumpsecondaryport", Integer.toString( itsDataPumpSecondaryPort ) );
			BasicXmlWriter.writeElementWithContent( xml, "datapumpsupportedversion", Integer.toString( itsDataPumpSupportedVersion ) );
			BasicXmlWriter.writeCloseElement( xml, "screenshare" );
		}
		else if( isEvent("screenshareshowmerequest") || isEvent("screenshareshowmerequestdeclined") )
		{
			BasicXmlWriter.writeOpenElement( xml, "screenshare" );
			// This branch has no null check, so the sharer must be set for these two events.
			BasicXmlWriter.writeElementWithContent( xml, "sharer", itsScreenSharer.toString() );
			BasicXmlWriter.writeCloseElement( xml, "screenshare" );
		}
		else if( isEvent("confcallinvite") || isEvent("confcallinviteend") )
		{
			// The wrapper is named after the event itself, so confcallinvite and confcallinviteend
			// produce different element names around the same content.
			BasicXmlWriter.writeOpenElement( xml, itsEvent );
			if( itsMeetingVoiceConferencing != null )
			{
				BasicXmlWriter.writeOpenElement( xml, "voiceconferencing" );
				BasicXmlWriter.XmlAttributePair[] serviceAttributes = itsMeetingVoiceConferencing.getServiceAttributes();
				// Without service attributes the service element is written bare, yet it still
				// encloses the optional pin.
				if( serviceAttributes != null )
				{
					BasicXmlWriter.writeOpenElement( xml, "service", serviceAttributes );
				}
				else
				{
					BasicXmlWriter.writeOpenElement( xml, "service" );
				}
				if( itsMeetingVoiceConferencing.getAttendeePin() != null )
				{
					BasicXmlWriter.writeElement( xml, "pin",
							new BasicXmlWriter.XmlAttributePair[] { new BasicXmlWriter.XmlAttributePair("attendee", itsMeetingVoiceConferencing.getAttendeePin()) } );
				}
				BasicXmlWriter.writeCloseElement( xml, "service" );
				BasicXmlWriter.writeCloseElement( xml, "voiceconferencing" );
			}
			BasicXmlWriter.writeCloseElement( xml, itsEvent );
		}
	}

	private void writeUsers(StringBuffer xml)
	{
		// No users wrapper is written for an empty list; parsing reads each user element wherever
		// it appears.
		if( itsJids.size() > 0 )
		{
			BasicXmlWriter.writeOpenElement( xml, "users" );
			for (Jid jid : itsJids)
			{
				BasicXmlWriter.writeElementWithContent( xml, "user", jid.toString() );
			}
			BasicXmlWriter.writeCloseElement( xml, "users" );
		}
	}

	public int getVersion()
	{
		return itsVersion;
	}

	public int getDataPumpPort()
	{
		return itsDataPumpPort;
	}

	public String getDataPumpHostname()
	{
		return itsDataPumpHostname;
	}

	public void setDataPumpHostname(String dataPumpHostname)
	{
		itsDataPumpHostname = dataPumpHostname;
	}

	public void setDataPumpPort(int dataPumpPort)
	{
		itsDataPumpPort = dataPumpPort;
	}
	
	public int getDataPumpSupportedVersion()
	{
		return itsDataPumpSupportedVersion;
	}

	public void setDataPumpSupportedVersion(int dataPumpSupportedVersion)
	{
		itsDataPumpSupportedVersion = dataPumpSupportedVersion;
	}

	public void setDataPumpSecondaryPort(int dataPumpSecondaryPort)
	{
		itsDataPumpSecondaryPort = dataPumpSecondaryPort;
	}

	public void setMeetingVoiceConferencing(MeetingVoiceConferencing meetingVoiceConferencing)
	{
		itsMeetingVoiceConferencing = meetingVoiceConferencing;
	}

	public MeetingVoiceConferencing getMeetingVoiceConferencing()
	{
		return itsMeetingVoiceConferencing;
	}
}
