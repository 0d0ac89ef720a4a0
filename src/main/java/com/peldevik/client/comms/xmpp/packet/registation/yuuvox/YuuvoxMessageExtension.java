/*
 * Represents a yuuvox element attached to a message, holding a call action, session id, call
 * details, voice conferencing details and a device type. toXML writes these into one yuuvox
 * element, each optional part only when its field is set. parse reads the same layout back from an
 * EndTagConsumingParser the caller supplies, so the two methods mirror each other. Unlike the
 * allocation IQ, the callid element here carries only the service and attendee ids.
 */
package com.peldevik.client.comms.xmpp.packet.registation.yuuvox;

import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.registation.meeting.MeetingResourcesXmlParserGenerator;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.call.yuuvox.YuuvoxCallDetails;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * This message extension carries a Yuuvox call action and its call details
 */
public class YuuvoxMessageExtension implements IMessageExtension
{
    private String itsSessionId;
    /**
     * Required by toXML, which reads its XMPP value unconditionally; parse sets it to null when
     * the action attribute names no known action.
     */
    private YuuvoxAction itsAction;   
    private YuuvoxCallDetails itsYuuvoxCallDetails;
    private MeetingVoiceConferencing itsVoiceConferenceDetails;
    /**
     * Sent as the text content of a device element; null means the element is left out.
     */
    private String itsDeviceType;
      
    public String getElementName()
    {
        return "yuuvox";
    }
    
    public String getNamespace()
    {
        return "http://peldevik.com/xmpp/extension/yuuvox";
    }
    
    public String getSessionId()
    {
        return itsSessionId;
    }


    public void setSessionId(String sessionId)
    {
        itsSessionId = sessionId;
    }
    
    public YuuvoxAction getAction()
    {
        return itsAction;
    }

    public void setAction(YuuvoxAction action)
    {
        itsAction = action;
    }
        
    public YuuvoxCallDetails getYuuvoxCallDetails()
    {
        return itsYuuvoxCallDetails;
    }
    
    public void setYuuvoxCallDetails(YuuvoxCallDetails yuuvoxCallDetails)
    {
        itsYuuvoxCallDetails = yuuvoxCallDetails;
    }
    
    public MeetingVoiceConferencing getVoiceConferenceDetails()
    {
        return itsVoiceConferenceDetails;
    }


    public void setVoiceConferenceDetails(MeetingVoiceConferencing voiceConferenceDetails)
    {
        itsVoiceConferenceDetails = voiceConferenceDetails;
    }


    public String getDeviceType()
    {
        return itsDeviceType;
    }

    public void setDeviceType(String deviceType)
    {
        itsDeviceType = deviceType;
    }


    /**
     * Output nests callid inside voip-resource, followed by the voice conferencing details and
     * then the device, all inside one yuuvox element; for example, version 2 and port 5060 are
     * written as the attribute values 2 and 5060.
     */
    public String toXML()
    {
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.XmlAttributePair actionAttribute = new BasicXmlWriter.XmlAttributePair("action", itsAction.getXmppValue());
        BasicXmlWriter.XmlAttributePair sessionIdAttribute = new BasicXmlWriter.XmlAttributePair("sid", itsSessionId);
        BasicXmlWriter.writeOpenElement(sb, "yuuvox", "http://peldevik.com/xmpp/extension/yuuvox", actionAttribute, sessionIdAttribute);
        
        if (itsYuuvoxCallDetails != null)
        {
            BasicXmlWriter.XmlAttributePair versionAttribute = new BasicXmlWriter.XmlAttributePair("version", Integer.toString(itsYuuvoxCallDetails.getYuuvoxVersion()));
            BasicXmlWriter.XmlAttributePair hostAttribute = new BasicXmlWriter.XmlAttributePair("host", itsYuuvoxCallDetails.getServerAddress());
            // The port is written with Short.toString, so a short holding a negative value keeps
            // its minus sign, and parse reads it back with Short.parseShort to the same value.
            BasicXmlWriter.XmlAttributePair portAttribute = new BasicXmlWriter.XmlAttributePair("port", Short.toString(itsYuuvoxCallDetails.getServerPort()));
            BasicXmlWriter.writeOpenElement(sb, "voip-resource", versionAttribute, hostAttribute, portAttribute);
            
            BasicXmlWriter.XmlAttributePair serviceAttribute = new BasicXmlWriter.XmlAttributePair("service", itsYuuvoxCallDetails.getServiceName());
            BasicXmlWriter.XmlAttributePair attendeeAttribute = new BasicXmlWriter.XmlAttributePair("attendee", itsYuuvoxCallDetails.getAttendeeCallId());
            BasicXmlWriter.writeElement(sb, "callid", serviceAttribute, attendeeAttribute);
            BasicXmlWriter.writeCloseElement(sb, "voip-resource");
        }
        
        if (itsVoiceConferenceDetails != null)
        {
            MeetingResourcesXmlParserGenerator meetingResourceGenerator = new MeetingResourcesXmlParserGenerator();
            meetingResourceGenerator.setMeetingVoiceConferencing(itsVoiceConferenceDetails);
            // Delegated to a new generator, so the voice conferencing layout matches what parse
            // hands to the same generator class.
            meetingResourceGenerator.writeVoiceConferencingDetails(sb, false);
        }
        
        if (itsDeviceType != null)
        {
            BasicXmlWriter.writeElementWithContent(sb, "device", itsDeviceType);
        }

        BasicXmlWriter.writeCloseElement(sb, "yuuvox");
        return sb.toString();
    }

    /**
     * Unlike the IQ classes, this takes an already wrapped parser from the caller and walks it
     * until next() returns false.
     */
    public void parse(EndTagConsumingParser parser) throws XmlPullParserException, IOException
    {
        do 
        {
            int eventType = parser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (parser.isAtElement("yuuvox"))
                {                    
                    // An unknown or missing action attribute gives a null action, so the object
                    // must have an action set again before toXML is called.
                    itsAction = YuuvoxAction.getActionFromXmppValue(parser.getAttributeValue("action"));
                    itsSessionId = parser.getAttributeValue("sid");
                }  
                if (parser.isAtElement("voip-resource"))
                {
                    itsYuuvoxCallDetails = new YuuvoxCallDetails();       
                    itsYuuvoxCallDetails.setYuuvoxVersion(Integer.parseInt(parser.getAttributeValue("version")));
                    itsYuuvoxCallDetails.setServerAddress(parser.getAttributeValue("host"));
                    // Short.parseShort accepts only -32768 to 32767 and throws
                    // NumberFormatException otherwise, so a port of 40000 fails here; a missing
                    // version or port also throws.
                    itsYuuvoxCallDetails.setServerPort(Short.parseShort(parser.getAttributeValue("port")));
                                
                }   
                // callid fills the details created by the preceding voip-resource element, which
                // toXML always writes around it.
                if (parser.isAtElement("callid"))
                {
                    itsYuuvoxCallDetails.setServiceName(parser.getAttributeValue("service"));
                    itsYuuvoxCallDetails.setAttendeeCallId(parser.getAttributeValue("attendee"));
                } 
                if (parser.isAtElement("voiceconferencing"))
                {
                    MeetingResourcesXmlParserGenerator meetingResourceGenerator = new MeetingResourcesXmlParserGenerator();
                    meetingResourceGenerator.parseMeetingDetails(parser);
                    itsVoiceConferenceDetails = meetingResourceGenerator.getMeetingVoiceConferencing();
                }  
                if (parser.isAtElement("device"))
                {
                    // Moves past the start tag and takes the text only if the next event is text,
                    // so an empty device element leaves the device type as it was.
                    parser.next();
                    if (parser.isAtText())
                    {
                        itsDeviceType = parser.getText();
                    }
                }
            }
            
        } while (parser.next());        
    }
}
