/*
 * Holds the notification parsed from a response IQ. parse walks every event the
 * EndTagConsumingParser yields until next() returns false. Each "usernotification" start tag is
 * handed to UserNotificationXmlUtils, which reads up to that element's end tag. getChildElementXML
 * returns null, so this type is only read, never written with a child.
 */
package com.peldevik.client.comms.xmpp.packet.registation.usernotification;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.usernotification.UserNotification;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserNotificationResponseIq extends IQ {

    private UserNotification itsNotification;

    public UserNotification getNotification() {return itsNotification;}

    public void parse(XmlPullParser parser) throws Exception {
        EndTagConsumingParser xmlParser = new EndTagConsumingParser(parser);
        do {
            int eventType = xmlParser.getEventType();
            switch(eventType){
                case XmlPullParser.START_TAG:
                    if (xmlParser.isAtElement("usernotification")) {
                        // If the response carries several usernotification elements, the last one
                        // parsed replaces the earlier ones.
                        itsNotification = UserNotificationXmlUtils.parseUserNotificationInPacket(xmlParser);
                    }
            }
        } while (xmlParser.next());
    }

    @Override
    public String getChildElementXML() {
        return null;
    }
}
