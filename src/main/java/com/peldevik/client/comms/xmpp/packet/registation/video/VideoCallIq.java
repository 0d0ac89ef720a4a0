/*
 * One IQ type serves both video call requests and their responses. For sending, the caller sets
 * the action (which also picks the IQ type), the call type, an optional session id and optional
 * participants, and getChildElementXML builds a "video" element from them. For receiving, parse
 * reads action, sid and type from the video element, plus the text of its connect-callback and
 * recordings-url children. Both directions share the same fields, so parse overwrites any values
 * set for sending.
 */
package com.peldevik.client.comms.xmpp.packet.registation.video;

import com.peldevik.client.comms.xmpp.ParticipantsSet;
import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.IPerson;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoCallIq extends RegistrationPluginBaseRequestIQ {

    public VideoCallAction getAction() {
        return itsAction;
    }

    public void setAction(VideoCallAction argAction) {
        itsAction = argAction;
        // GetExistingRecordings becomes a GET. Every other action, and null, becomes a SET.
        if (itsAction == VideoCallAction.GetExistingRecordings) {
            this.setType(IQ.Type.GET);
        } else {
            this.setType(IQ.Type.SET);
        }
    }

    public void setParticipants(Collection<? extends IPerson> argParticipants) {
        itsParticipants = argParticipants;
    }

    public String getSessionId() {
        return itsSessionId;
    }

    public void setSessionId(String argSessionId) {
        itsSessionId = argSessionId;
    }

    public String getCallType() {
        return itsCallType;
    }

    public void setCallType(String itsCallType) {
        this.itsCallType = itsCallType;
    }

    public String getVidyoCallback() {
        return itsVidyoCallback;
    }

    public String getVidyoRecordingsUrl() {
        return itsVidyoRecordingsUrl;
    }


    @Override
    public String getChildElementXML() {
        StringBuffer buffer = new StringBuffer();


        List<BasicXmlWriter.XmlAttributePair> attrs = new ArrayList<>();
        if (itsAction != null) {
            attrs.add(new BasicXmlWriter.XmlAttributePair("action", itsAction.getXmppValue()));
        }
        // The type attribute is added unconditionally, while action and sid are added only when
        // set.
        attrs.add(new BasicXmlWriter.XmlAttributePair("type", itsCallType));
        if (itsSessionId != null) {
            attrs.add(new BasicXmlWriter.XmlAttributePair("sid", itsSessionId));
        }


        // Without participants the video element is self-closing. With participants it is opened,
        // given a participants child holding the sorted user ids from ParticipantsSet, and then
        // closed explicitly.
        if (itsParticipants == null) {
            BasicXmlWriter.writeElement(buffer, "video", "http://peldevik.com/xmpp/extension/video", attrs.toArray(new BasicXmlWriter.XmlAttributePair[0]));
        } else {
            BasicXmlWriter.writeOpenElement(buffer, "video", "http://peldevik.com/xmpp/extension/video", attrs.toArray(new BasicXmlWriter.XmlAttributePair[0]));
            BasicXmlWriter.writeElementWithContent(buffer, "participants", ParticipantsSet.getSortedParticipantsUserIds(itsParticipants));
            BasicXmlWriter.writeCloseElement(buffer, "video");
        }
        return buffer.toString();
    }

    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException {
        EndTagConsumingParser xmlParser = new EndTagConsumingParser(parser);
        do {
            int eventType = xmlParser.getEventType();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlParser.isAtElement("video")) {
                        // An unrecognised action string leaves itsAction null.
                        itsAction = VideoCallAction.getActionFromXmppValue(xmlParser.getAttributeValue("action"));
                        itsSessionId = xmlParser.getAttributeValue("sid");
                        itsCallType = xmlParser.getAttributeValue("type");
                    } else if (xmlParser.isAtElement("connect-callback")) {
                        // Advances to the element's content and stores its text as the callback.
                        xmlParser.next();
                        itsVidyoCallback = xmlParser.getText();
                    } else if (xmlParser.isAtElement("recordings-url")) {
                        xmlParser.next();
                        itsVidyoRecordingsUrl = xmlParser.getText();
                    }
                    break;
            }
        } while (xmlParser.next());
    }

    private String itsCallType;
    private VideoCallAction itsAction;
    /**
     * The collection is held by reference, and the sorted ids are computed only during
     * serialization, so any changes made to it before sending are included.
     */
    private Collection<? extends IPerson> itsParticipants;
    private String itsSessionId;
    private String itsVidyoCallback;
    private String itsVidyoRecordingsUrl;
}
