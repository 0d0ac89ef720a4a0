/*
 * Requests the details of an existing meeting and reads the reply. getChildElementXML writes
 * query, then meeting, then a voiceconferencing and a websession element. Each of these is left
 * empty unless a pin is known to identify the session. parse fills fresh voice and web objects the
 * same way MeetingPacketExtension does, except that it reads no service attributes, only the pin
 * and web session values. Fields are replaced only when their tags appear in the reply.
 */
package com.peldevik.client.comms.xmpp.packet.registation.meeting;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An IQ which retrieves meeting details for a meeting session
 */
public class MeetingQueryIq extends RegistrationPluginBaseRequestIQ
{
    private MeetingVoiceConferencing itsMeetingVoiceConferencing;
    private MeetingWebConferencing itsMeetingWebConferencing;

    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, "query", "http://peldevik.com/xmpp/extension/meeting");
        BasicXmlWriter.writeOpenElement(sb, "meeting");
        // An empty voiceconferencing element is sent when there is no voice object or when both of
        // its pins are null.
        if (itsMeetingVoiceConferencing == null || (itsMeetingVoiceConferencing.getHostPin() == null
                                                    && itsMeetingVoiceConferencing.getAttendeePin() == null))
        {
            BasicXmlWriter.writeElement(sb, "voiceconferencing");
        }
        else
        {
            BasicXmlWriter.writeOpenElement(sb, "voiceconferencing");
            // The service element here carries no attributes; only the pin inside it identifies
            // the caller.
            BasicXmlWriter.writeOpenElement(sb, "service");
            BasicXmlWriter.XmlAttributePair[] attribs;
            // The host pin wins when both are set. With host "111" and attendee "222", only
            // host="111" is sent. With host null and attendee "222", attendee="222" is sent.
            if (itsMeetingVoiceConferencing.getHostPin() != null)
            {
                attribs = new BasicXmlWriter.XmlAttributePair[]{new BasicXmlWriter.XmlAttributePair("host", itsMeetingVoiceConferencing.getHostPin())};
            }
            else
            {
                attribs = new BasicXmlWriter.XmlAttributePair[]{new BasicXmlWriter.XmlAttributePair("attendee", itsMeetingVoiceConferencing.getAttendeePin())};
            }
            BasicXmlWriter.writeElement(sb, "pin", attribs);
            BasicXmlWriter.writeCloseElement(sb, "service");
            BasicXmlWriter.writeCloseElement(sb, "voiceconferencing");
        }
        // websession carries meetingpin only when a web object with a non-null pin exists;
        // otherwise it goes out empty.
        if (itsMeetingWebConferencing == null || itsMeetingWebConferencing.getMeetingPin() == null)
        {
            BasicXmlWriter.writeElement(sb, "websession");
        }
        else
        {
            BasicXmlWriter.writeElement(sb, "websession",
                new BasicXmlWriter.XmlAttributePair[]{new BasicXmlWriter.XmlAttributePair("meetingpin", itsMeetingWebConferencing.getMeetingPin())});            
        }
        BasicXmlWriter.writeCloseElement(sb, "meeting");
        BasicXmlWriter.writeCloseElement(sb, "query");
        return sb.toString();
    }

    public void setMeetingVoiceConferencing(final MeetingVoiceConferencing aMeetingVoiceConferencing)
    {
        itsMeetingVoiceConferencing = aMeetingVoiceConferencing;
    }

    public MeetingVoiceConferencing getMeetingVoiceConferencing()
    {
        return itsMeetingVoiceConferencing;
    }

    public MeetingWebConferencing getMeetingWebConferencing()
    {
        return itsMeetingWebConferencing;
    }

    public void setMeetingWebConferencing(final MeetingWebConferencing aMeetingWebConferencing)
    {
        itsMeetingWebConferencing = aMeetingWebConferencing;
    }

    /**
     * If the reply lacks voiceconferencing or websession, the matching field keeps whatever was
     * set before sending.
     */
    public void parse(final XmlPullParser aParser) throws XmlPullParserException, IOException
    {
        EndTagConsumingParser endTagConsumingParser = new EndTagConsumingParser(aParser);
        do
        {
            if (endTagConsumingParser.getEventType() == XmlPullParser.START_TAG)
            {
                if (endTagConsumingParser.isAtElement("voiceconferencing"))
                {
                    itsMeetingVoiceConferencing = new MeetingVoiceConferencing();
                    // Two single steps follow, so service and then pin must each be the
                    // immediately next event for the pins to be read.
                    endTagConsumingParser.next();
                    if (endTagConsumingParser.isAtElement("service"))
                    {
                        endTagConsumingParser.next();
                        if (endTagConsumingParser.isAtElement("pin"))
                        {
                            // Either pin is null when its attribute is missing from the reply's
                            // pin element.
                            itsMeetingVoiceConferencing.setHostPin(endTagConsumingParser.getAttributeValue("host"));
                            itsMeetingVoiceConferencing.setAttendeePin(endTagConsumingParser.getAttributeValue("attendee"));
                        }
                    }
                }
                // A plain if, so it also tests the element the voice branch may have moved the
                // parser onto.
                if (endTagConsumingParser.isAtElement("websession"))
                {
                    itsMeetingWebConferencing = new MeetingWebConferencing();
                    itsMeetingWebConferencing.setMeetingPin(endTagConsumingParser.getAttributeValue("meetingpin"));
                    endTagConsumingParser.next();
                    if (endTagConsumingParser.isAtElement("joinurl"))
                    {
                        itsMeetingWebConferencing.setJoinUrl(endTagConsumingParser.getAttributeValue("href"));
                        // The display text is the text event that directly follows the joinurl
                        // start tag.
                        endTagConsumingParser.next();
                        itsMeetingWebConferencing.setJoinUrlDisplayText(endTagConsumingParser.getText());
                    }
                }
            }
        }
        while (endTagConsumingParser.next());
    }
}
