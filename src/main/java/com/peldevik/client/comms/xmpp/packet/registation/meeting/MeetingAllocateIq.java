/*
 * Sends a SET request in the meeting namespace asking the server to allocate meeting resources.
 * getChildElementXML nests the voice and web conferencing details inside meeting inside allocate.
 * The details themselves are written by a MeetingResourcesXmlParserGenerator loaded from this
 * object's two fields. parse hands the reply to a new generator and copies both of its results
 * back into those same fields, so after parsing, the getters return what the server allocated.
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

public class MeetingAllocateIq extends RegistrationPluginBaseRequestIQ
{
    private MeetingVoiceConferencing itsMeetingVoiceConferencing;
    private MeetingWebConferencing itsMeetingWebConferencing;

    public MeetingAllocateIq()
    {
        setType(Type.SET);
    }

    public MeetingVoiceConferencing getMeetingVoiceConferencing()
    {
        return itsMeetingVoiceConferencing;
    }

    public void setMeetingVoiceConferencing(final MeetingVoiceConferencing aMeetingVoiceConferencing)
    {
        itsMeetingVoiceConferencing = aMeetingVoiceConferencing;
    }

    public MeetingWebConferencing getMeetingWebConferencing()
    {
        return itsMeetingWebConferencing;
    }

    public void setMeetingWebConferencing(final MeetingWebConferencing aMeetingWebConferencing)
    {
        itsMeetingWebConferencing = aMeetingWebConferencing;
    }

    @Override
    public String getChildElementXML()
    {
        // A new generator is made for each call, so no state carries over between serialisations.
        MeetingResourcesXmlParserGenerator parserGenerator = new MeetingResourcesXmlParserGenerator();
        parserGenerator.setMeetingVoiceConferencing(itsMeetingVoiceConferencing);
        parserGenerator.setMeetingWebConferencing(itsMeetingWebConferencing);

        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeOpenElement(sb, "allocate", "http://peldevik.com/xmpp/extension/meeting");
        BasicXmlWriter.writeOpenElement(sb, "meeting");
        // The flag that MeetingPacketExtension takes as its host-details setting is fixed at true
        // for allocation.
        parserGenerator.writeVoiceConferencingDetails(sb, true);
        parserGenerator.writeWebConferencingDetails(sb);
        BasicXmlWriter.writeCloseElement(sb, "meeting");
        BasicXmlWriter.writeCloseElement(sb, "allocate");
        return sb.toString();
    }

    public void parse(final XmlPullParser aParser) throws XmlPullParserException, IOException
    {
        EndTagConsumingParser endTagConsumingParser = new EndTagConsumingParser(aParser);
        // This is a separate generator from the one used for writing; it starts empty and is
        // filled only from the reply.
        MeetingResourcesXmlParserGenerator parserGenerator = new MeetingResourcesXmlParserGenerator();
        parserGenerator.parseMeetingDetails(endTagConsumingParser);
        // Both fields are replaced by whatever the generator holds after parsing, discarding any
        // values set before the request was sent.
        itsMeetingVoiceConferencing = parserGenerator.getMeetingVoiceConferencing();
        itsMeetingWebConferencing = parserGenerator.getMeetingWebConferencing();
    }
}
