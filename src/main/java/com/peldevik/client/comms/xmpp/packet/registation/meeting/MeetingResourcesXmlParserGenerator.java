/*
 * Converts a meeting's voice and web conferencing details between model objects and XML fragments.
 * The two held objects are shared state. The write methods append elements for them to a caller's
 * buffer and write nothing for any object that is null. parseMeetingDetails replaces the objects
 * with fresh ones built from the voiceconferencing and websession elements it finds. A caller
 * either sets the objects and then writes, or parses and then reads them through the getters.
 */
package com.peldevik.client.comms.xmpp.packet.registation.meeting;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.model.UserId;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class MeetingResourcesXmlParserGenerator 
{
	/**
	 * Set through the setter or replaced by parseMeetingDetails; while null,
	 * writeWebConferencingDetails appends nothing.
	 */
	private MeetingWebConferencing itsMeetingWebConferencing;
	/**
	 * Set through the setter or replaced by parseMeetingDetails; while null,
	 * writeVoiceConferencingDetails appends nothing.
	 */
	private MeetingVoiceConferencing itsMeetingVoiceConferencing;

	public MeetingWebConferencing getMeetingWebConferencing()
	{
		return itsMeetingWebConferencing;
	}

	public void setMeetingWebConferencing(MeetingWebConferencing itsMeetingWebConferencing) 
	{
		this.itsMeetingWebConferencing = itsMeetingWebConferencing;
	}

	public MeetingVoiceConferencing getMeetingVoiceConferencing()
	{
		return itsMeetingVoiceConferencing;
	}

	public void setMeetingVoiceConferencing(
			MeetingVoiceConferencing itsMeetingVoiceConferencing) 
	{
		this.itsMeetingVoiceConferencing = itsMeetingVoiceConferencing;
	}

	/**
	 * Appends a voiceconferencing element wrapping a service child. If the service attributes are
	 * null, the element is written with no children. The pin lookup receives the negation of
	 * inIncludeAttendeePin, so passing true calls getPinAttributes with false.
	 */
	public void writeVoiceConferencingDetails(
			StringBuffer inOutMeetingDetailsBuffer, boolean inIncludeAttendeePin) 
	{
		if (itsMeetingVoiceConferencing == null)
		{
			return;
		}

		final String voiceconferencingElementName = "voiceconferencing";
		BasicXmlWriter.writeOpenElement(inOutMeetingDetailsBuffer, voiceconferencingElementName);
		final BasicXmlWriter.XmlAttributePair[] itsServiceAttributes = 
			itsMeetingVoiceConferencing.getServiceAttributes();
		if (itsServiceAttributes != null)
		{
			BasicXmlWriter.XmlAttributePair[] thePinCode = 
				itsMeetingVoiceConferencing.getPinAttributes(inIncludeAttendeePin == false);
			// With no pin attributes, service is written as a single childless element; otherwise
			// it is opened, given a nested pin element, and then closed.
			if (thePinCode == null)
			{
				BasicXmlWriter.writeElement(inOutMeetingDetailsBuffer, "service", itsServiceAttributes);
			}
			else
			{
				final String serviceElementName = "service";
				BasicXmlWriter.writeOpenElement(inOutMeetingDetailsBuffer, serviceElementName, itsServiceAttributes);
				BasicXmlWriter.writeElement(inOutMeetingDetailsBuffer, "pin", thePinCode);
				BasicXmlWriter.writeCloseElement(inOutMeetingDetailsBuffer, serviceElementName);
			}
		}

		BasicXmlWriter.writeCloseElement(inOutMeetingDetailsBuffer, voiceconferencingElementName);
	}

	/**
	 * Appends a websession element. It is written bare when neither a meeting pin nor any join URL
	 * data is held. Otherwise it is opened with a meetingpin attribute, and it holds a joinurl
	 * child whenever a URL or display text exists.
	 */
	public void writeWebConferencingDetails(StringBuffer inOutMeetingDetailsBuffer) 
	{
		if (itsMeetingWebConferencing == null)
		{
			return;
		}

		String websessionElementName = "websession";
		if (hasWebConferenceGotDetails(itsMeetingWebConferencing) == false)
		{
			BasicXmlWriter.writeElement(inOutMeetingDetailsBuffer, websessionElementName);
		}
		else
		{
			final BasicXmlWriter.XmlAttributePair[] xmlAttributePairs = BasicXmlWriter.addIfValueNotNull(
					"meetingpin", 
					itsMeetingWebConferencing.getMeetingPin());
			BasicXmlWriter.writeOpenElement(
					inOutMeetingDetailsBuffer, 
					websessionElementName,
					xmlAttributePairs);
			if (hasWebConferenceGotJoinUrl(itsMeetingWebConferencing))
			{
				final String hrefName = "href";
				final BasicXmlWriter.XmlAttributePair[] xmlAttributePairs2 = BasicXmlWriter.addIfValueNotNull(
						hrefName, 
						itsMeetingWebConferencing.getJoinUrl());
				// The joinurl child takes its href attribute from the URL and its content from the
				// display text. Example: a null URL with display text set still reaches here,
				// because hasWebConferenceGotJoinUrl accepts either value.
				BasicXmlWriter.writeElementWithContent(
						inOutMeetingDetailsBuffer, 
						"joinurl", 
						null, 
						itsMeetingWebConferencing.getJoinUrlDisplayText(), 
						xmlAttributePairs2);
			}
			BasicXmlWriter.writeCloseElement(inOutMeetingDetailsBuffer, websessionElementName);
		}
	}


	/**
	 * Walks the events inside the current element through a nested parser and rebuilds the held
	 * objects from what it finds. Each voiceconferencing or websession start tag replaces the
	 * previous object, so a later duplicate wins. An object whose element is absent keeps its
	 * prior value.
	 */
	public void parseMeetingDetails(EndTagConsumingParser inParser) 
	throws XmlPullParserException, IOException 
	{
		final EndTagConsumingParser theNestedParser = inParser.createNestedParser();
		do
		{
			// what ever element we are at, process it for being usefull 
			if (theNestedParser.getEventType() == XmlPullParser.START_TAG)
			{
				if (theNestedParser.isAtElement("voiceconferencing"))
				{
					itsMeetingVoiceConferencing = new MeetingVoiceConferencing();
					// Only the event straight after the open tag is checked, so service must be
					// the first child; anything else leaves the new object with no service fields.
					theNestedParser.next();
					if (theNestedParser.isAtElement("service"))
					{
						itsMeetingVoiceConferencing.setPackage(theNestedParser.getAttributeValue("package"));
						itsMeetingVoiceConferencing.setType(theNestedParser.getAttributeValue("type"));
						// The UserId is built from the host attribute value without any check on
						// it first.
						itsMeetingVoiceConferencing.setHost(new UserId(theNestedParser.getAttributeValue("host")));

						theNestedParser.next();
						// pin is read only when it is the very next event after the service start
						// tag.
						if (theNestedParser.isAtElement("pin"))
						{
							itsMeetingVoiceConferencing.setHostPin(theNestedParser.getAttributeValue("host"));
							itsMeetingVoiceConferencing.setAttendeePin(theNestedParser.getAttributeValue("attendee"));
						}
					}
				}

				// This is a separate if, not an else-if, so after the voiceconferencing branch has
				// advanced, this check runs on whatever event the parser now sits on.
				if (theNestedParser.isAtElement("websession"))
				{
					itsMeetingWebConferencing  = new MeetingWebConferencing();
					itsMeetingWebConferencing.setMeetingPin(theNestedParser.getAttributeValue("meetingpin"));
					theNestedParser.next();
					if (theNestedParser.isAtElement("joinurl"))
					{
						itsMeetingWebConferencing.setJoinUrl(theNestedParser.getAttributeValue("href"));
						// Steps from the joinurl start tag to the following event, whose text
						// becomes the display text.
						theNestedParser.next();
						itsMeetingWebConferencing.setJoinUrlDisplayText(theNestedParser.getText());
					}
				}
			}
		} while (theNestedParser.next());
	}

	/**
	 * True when a meeting pin exists or any join URL data exists; this decides between the bare
	 * and the full websession form.
	 */
	private static boolean hasWebConferenceGotDetails(MeetingWebConferencing inMeetingWebConferencing) 
	{
		return (inMeetingWebConferencing.getMeetingPin() != null)  ||
		hasWebConferenceGotJoinUrl(inMeetingWebConferencing);
	}

	/**
	 * Either the URL or its display text alone is enough for a joinurl element to be written.
	 */
	private static boolean hasWebConferenceGotJoinUrl(MeetingWebConferencing inMeetingWebConferencing) 
	{
		return  (inMeetingWebConferencing.getJoinUrl() != null) || 
		(inMeetingWebConferencing.getJoinUrlDisplayText() != null);
	}

}
