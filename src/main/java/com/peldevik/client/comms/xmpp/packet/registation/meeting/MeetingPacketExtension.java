/*
 * Carries voice and web conferencing details as a meeting packet extension, either built for
 * sending or filled from incoming XML. toXML copies both details into a
 * MeetingResourcesXmlParserGenerator and writes them inside a meeting element in the meeting
 * namespace. Host details are passed through only as the constructor flag allows. parse does its
 * own reading instead of using the generator. On each voiceconferencing or websession start tag it
 * creates a fresh object and fills it from the tags that follow. The no-arg constructor leaves
 * both details null and the flag false, ready for parse.
 */
package com.peldevik.client.comms.xmpp.packet.registation.meeting;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.model.UserId;

import java.io.IOException;

import org.jivesoftware.smack.packet.PacketExtension;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * A custom packet extension for meeting details
 */
public class MeetingPacketExtension implements PacketExtension
{
    private MeetingVoiceConferencing itsMeetingVoiceConferencing;
    private MeetingWebConferencing itsMeetingWebConferencing;
    /**
     * Read only by toXML; parse neither reads nor sets it.
     */
    private boolean itsIsToEncodeHostDetails = false;

    /**
     * Used when the extension is to be filled by parse instead of built from existing details.
     */
    public MeetingPacketExtension ()
    {
    }

    public MeetingPacketExtension(final MeetingVoiceConferencing aMeetingVoiceConferencing, final MeetingWebConferencing aMeetingWebConferencing, boolean anIsToEncodeHostDetails)
    {
        itsMeetingVoiceConferencing = aMeetingVoiceConferencing;
        itsMeetingWebConferencing = aMeetingWebConferencing;
        itsIsToEncodeHostDetails = anIsToEncodeHostDetails;
    }

    public MeetingVoiceConferencing getMeetingVoiceConferencing()
    {
        return itsMeetingVoiceConferencing;
    }

    public MeetingWebConferencing getMeetingWebConferencing()
    {
        return itsMeetingWebConferencing;
    }

    public String getElementName()
    {
        return "meeting";
    }

    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/meeting";
    }
    public String toXML()
    {
        MeetingResourcesXmlParserGenerator parserGenerator = new MeetingResourcesXmlParserGenerator();
        parserGenerator.setMeetingVoiceConferencing(itsMeetingVoiceConferencing);
        parserGenerator.setMeetingWebConferencing(itsMeetingWebConferencing);
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, getElementName(), getNamespace());
        parserGenerator.writeVoiceConferencingDetails(sb, itsIsToEncodeHostDetails);
        parserGenerator.writeWebConferencingDetails(sb);
        // The literal matches getElementName, so the open and close tags pair up.
        BasicXmlWriter.writeCloseElement(sb, "meeting");
        return sb.toString();
    }

    public void parse(final XmlPullParser aParser) throws XmlPullParserException, IOException
    {
        EndTagConsumingParser endTagConsumingParser = new EndTagConsumingParser(aParser);

        do
        {
            if (endTagConsumingParser.getEventType() == XmlPullParser.START_TAG)
            {
                if (endTagConsumingParser.isAtElement("voiceconferencing"))
                {
                    // A second voiceconferencing element replaces the first object rather than
                    // adding to it.
                    itsMeetingVoiceConferencing = new MeetingVoiceConferencing();
                    // The service tag must be the very next event; if the parser then sits on
                    // anything else, no service or pin values are read and the object stays empty.
                    endTagConsumingParser.next();
                    if (endTagConsumingParser.isAtElement("service"))
                    {
                        itsMeetingVoiceConferencing.setPackage(endTagConsumingParser.getAttributeValue("package"));
                        itsMeetingVoiceConferencing.setType(endTagConsumingParser.getAttributeValue("type"));
                        // The service host attribute becomes a UserId, separate from the host pin
                        // read below.
                        itsMeetingVoiceConferencing.setHost(new UserId(endTagConsumingParser.getAttributeValue("host")));
                        endTagConsumingParser.next();
                        if (endTagConsumingParser.isAtElement("pin"))
                        {
                            // On the pin element, host and attendee are the two pin values, and
                            // either is null when its attribute is absent.
                            itsMeetingVoiceConferencing.setHostPin(endTagConsumingParser.getAttributeValue("host"));
                            itsMeetingVoiceConferencing.setAttendeePin(endTagConsumingParser.getAttributeValue("attendee"));
                        }
                    }
                }
                // This is a plain if, not else-if, so it tests wherever the parser now sits, which
                // after the voice branch may be a later element.
                if (endTagConsumingParser.isAtElement("websession"))
                {
                    itsMeetingWebConferencing = new MeetingWebConferencing();
                    itsMeetingWebConferencing.setMeetingPin(endTagConsumingParser.getAttributeValue("meetingpin"));
                    endTagConsumingParser.next();
                    if (endTagConsumingParser.isAtElement("joinurl"))
                    {
                        // The join link comes from the href attribute, and its display text comes
                        // from the event right after the joinurl start tag.
                        itsMeetingWebConferencing.setJoinUrl(endTagConsumingParser.getAttributeValue("href"));
                        endTagConsumingParser.next();
                        itsMeetingWebConferencing.setJoinUrlDisplayText(endTagConsumingParser.getText());
                    }
                }
            }
        }
        while (endTagConsumingParser.next());
    }
}
