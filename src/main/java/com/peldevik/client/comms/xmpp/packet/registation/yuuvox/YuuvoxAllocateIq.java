/*
 * Builds the SET request that asks the server to allocate a Yuuvox call, and parses the server's
 * answer into the same object. getChildElementXML wraps an allocate-call yuuvox element around an
 * optional voip-resource version and the voice conferencing details written by a
 * MeetingResourcesXmlParserGenerator. parse reads back the session id, a fresh YuuvoxCallDetails
 * built from the voip-resource and callid elements, and voice conferencing details handed off to a
 * new generator.
 */
package com.peldevik.client.comms.xmpp.packet.registation.yuuvox;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingResourcesXmlParserGenerator;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCallDetails;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class YuuvoxAllocateIq extends RegistrationPluginBaseRequestIQ
{
    private String itsSessionId;
    private YuuvoxCallDetails itsYuuvoxCallDetails;
    private MeetingVoiceConferencing itsVoiceConferencing;

    /**
     * Fixes the type to SET at construction, so callers need not set it.
     */
    public YuuvoxAllocateIq()
    {
        this.setType(IQ.Type.SET);
    }

    public String getSessionId()
    {
        return itsSessionId;
    }

    public void setSessionId(String sessionId)
    {
        itsSessionId = sessionId;
    }


    public YuuvoxCallDetails getYuuvoxCallDetails()
    {
        return itsYuuvoxCallDetails;
    }
    
    public void setYuuvoxCallDetails(YuuvoxCallDetails yuuvoxDetails)
    {
        itsYuuvoxCallDetails = yuuvoxDetails;
    }

    public MeetingVoiceConferencing getVoiceConferencing()
    {
        return itsVoiceConferencing;
    }
    
    public void setVoiceConferencing(MeetingVoiceConferencing meetingVoiceConferencing)
    {
        itsVoiceConferencing = meetingVoiceConferencing;
    }
    
    @Override
    public String getChildElementXML()
    {
        // A fresh generator on each call carries the voice conferencing field, which may be null,
        // into the writer below.
        MeetingResourcesXmlParserGenerator meetingResourceGenerator = new MeetingResourcesXmlParserGenerator();
        meetingResourceGenerator.setMeetingVoiceConferencing(itsVoiceConferencing);

        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.XmlAttributePair actionAttribute = new BasicXmlWriter.XmlAttributePair("action", "allocate-call");
        BasicXmlWriter.writeOpenElement(sb, "yuuvox", "http://peldevik.com/xmpp/extension/yuuvox", actionAttribute);
        // The version element is only written for a positive version: with no call details, or
        // with a version of 0, the request carries no voip-resource element at all.
        if (itsYuuvoxCallDetails != null && itsYuuvoxCallDetails.getYuuvoxVersion() > 0)
        {
            BasicXmlWriter.XmlAttributePair versionAttribute = new BasicXmlWriter.XmlAttributePair("version", Integer.toString(itsYuuvoxCallDetails.getYuuvoxVersion()));
            BasicXmlWriter.writeElement(sb, "voip-resource", versionAttribute);
        }
        // Written even when no voice conferencing details were set; the generator receives
        // whatever the field holds.
        meetingResourceGenerator.writeVoiceConferencingDetails(sb, true);
        BasicXmlWriter.writeCloseElement(sb, "yuuvox");
        return sb.toString();
    }

    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        MeetingResourcesXmlParserGenerator meetingResourceGenerator = new MeetingResourcesXmlParserGenerator();
       
        EndTagConsumingParser newParser = new EndTagConsumingParser(parser);
        do 
        {
            int eventType = newParser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (newParser.isAtElement("yuuvox"))
                {                    
                    itsSessionId = newParser.getAttributeValue("sid");
                }  
                if (newParser.isAtElement("voip-resource"))
                {
                    // Each voip-resource replaces any details from an earlier one, so the callid
                    // element, which writes into this object, has to come after it.
                    itsYuuvoxCallDetails = new YuuvoxCallDetails();       
                    // Integer.parseInt throws NumberFormatException on a missing or non-numeric
                    // version or port; a port above 32767 is kept as its 16 bits in a short.
                    itsYuuvoxCallDetails.setYuuvoxVersion(Integer.parseInt(newParser.getAttributeValue("version")));
                    itsYuuvoxCallDetails.setServerAddress(newParser.getAttributeValue("host"));
                    itsYuuvoxCallDetails.setServerPort((short) Integer.parseInt(newParser.getAttributeValue("port")));
                                
                }   
                // Unlike the message extension, the allocation reply also carries the host call
                // id.
                if (newParser.isAtElement("callid"))
                {
                    itsYuuvoxCallDetails.setServiceName(newParser.getAttributeValue("service"));
                    itsYuuvoxCallDetails.setHostCallId(newParser.getAttributeValue("host"));
                    itsYuuvoxCallDetails.setAttendeeCallId(newParser.getAttributeValue("attendee"));
                } 
                if (newParser.isAtElement("voiceconferencing"))
                {
                    // The wrapped parser is passed to the generator, which reads the
                    // voiceconferencing content, and its result then replaces the field.
                    meetingResourceGenerator.parseMeetingDetails(newParser);
                    itsVoiceConferencing = meetingResourceGenerator.getMeetingVoiceConferencing();
                }  
            }
            
        } while (newParser.next());
    }
}
