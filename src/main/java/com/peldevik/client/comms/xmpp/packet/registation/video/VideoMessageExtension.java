/*
 * A message extension that carries a video call notice: action, session id and call type, as
 * attributes of one empty "video" element in the video namespace. toXML writes all three
 * attributes. parse reads them back from any video start tag it meets, consuming events until the
 * parser reports no more. The element name, namespace and action strings match those used by
 * VideoCallIq.
 */
package com.peldevik.client.comms.xmpp.packet.registation.video;

import com.peldevik.client.comms.xmpp.packet.conversation.IMessageExtension;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VideoMessageExtension implements IMessageExtension {

    public VideoCallAction getAction() {return itsAction;}
    public void setAction(VideoCallAction argAction) {itsAction = argAction;}

    public String getSessionId() { return itsSessionId;}
    public void setSessionId(String argSessionId) {itsSessionId = argSessionId;}

    public String getCallType() {
        return itsCallType;
    }

    public void setCallType(String itsCallType) {
        this.itsCallType = itsCallType;
    }

    public String getElementName() {
        return "video";
    }

    public String getNamespace() {
        return "http://peldevik.com/xmpp/extension/video";
    }

    public String toXML() {
        StringBuffer buffer = new StringBuffer();
        // The action must be set before toXML is called, since its XMPP value is read directly;
        // sid and type are passed as they are.
        BasicXmlWriter.writeElement(buffer, "video", "http://peldevik.com/xmpp/extension/video",
                new BasicXmlWriter.XmlAttributePair("action", itsAction.getXmppValue()),
                new BasicXmlWriter.XmlAttributePair("sid", itsSessionId),
                new BasicXmlWriter.XmlAttributePair("type", itsCallType));
        return buffer.toString();
    }

    public void parse(EndTagConsumingParser parser) throws XmlPullParserException, IOException {
        // Works on the given parser from its current event, so the caller must position it first;
        // only "video" start tags update the fields.
        do {
            int eventType = parser.getEventType();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.isAtElement("video")) {
                        itsAction = VideoCallAction.getActionFromXmppValue(parser.getAttributeValue("action"));
                        itsSessionId = parser.getAttributeValue("sid");
                        itsCallType = parser.getAttributeValue("type");
                    }
            }
        } while (parser.next());
    }
    private VideoCallAction itsAction;
    private String itsSessionId;
    private String itsCallType;
}
