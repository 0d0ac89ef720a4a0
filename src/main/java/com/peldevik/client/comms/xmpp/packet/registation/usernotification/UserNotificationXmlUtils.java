/*
 * Reads one usernotification element into a UserNotification, starting at the parser's current
 * event. It advances until the matching "usernotification" end tag, or until the parser reports no
 * more events. The root's attributes give event and language, and "ui" gives display type and
 * tone. The title, message, link, close and action children supply text, and link and action also
 * supply an href. On return the parser sits on the closing tag, so the caller's own loop can go on
 * from there.
 */
package com.peldevik.client.comms.xmpp.packet.registation.usernotification;

import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.usernotification.UserNotification;
import com.peldevik.common.model.usernotification.UserNotificationEvent;
import com.peldevik.common.model.usernotification.UserNotificationTone;
import com.peldevik.common.model.usernotification.UserNotificationType;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class UserNotificationXmlUtils {

    public static UserNotification parseUserNotificationInPacket(EndTagConsumingParser xmlParser) throws XmlPullParserException, IOException {
        // If the parser is not on the usernotification start tag when this is called, later child
        // elements are still recorded into this instance.
        UserNotification notification = new UserNotification();
        boolean done = false;
        while(!done) {
            int eventType = xmlParser.getEventType();
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (xmlParser.isAtElement("usernotification")) {
                        // A fresh instance is made for each usernotification start tag, which
                        // discards anything recorded before it.
                        notification = new UserNotification();
                        notification.setEvent(UserNotificationEvent.getNotificationEvent(xmlParser.getAttributeValue("event")));
                        notification.setLanguage(xmlParser.getAttributeValue("language"));

                    } else if (xmlParser.isAtElement("ui")) {
                        notification.setDisplayType(UserNotificationType.getNotificationType(xmlParser.getAttributeValue("type")));
                        notification.setDisplayTone(UserNotificationTone.getNotificationTone(xmlParser.getAttributeValue("tone")));
                    } else if (xmlParser.isAtElement("title")) {
                        // Advances one event to reach the element's text. For an empty element the
                        // next event is not text, so the setter is skipped and the field keeps its
                        // default.
                        xmlParser.next();
                        if (xmlParser.isAtText()) {
                            notification.setTitle(xmlParser.getText());
                        }
                    } else if (xmlParser.isAtElement("message")) {
                        xmlParser.next();
                        if (xmlParser.isAtText()) {
                            notification.setMessage(xmlParser.getText());
                        }
                    } else if (xmlParser.isAtElement("link")){
                        // The href is read before next(), because attributes belong to the start
                        // tag and cannot be read once the parser has moved on to the text.
                        notification.setLinkRef(xmlParser.getAttributeValue("href"));
                        xmlParser.next();
                        if (xmlParser.isAtText()) {
                            notification.setLinkText(xmlParser.getText());
                        }
                    } else if (xmlParser.isAtElement("close")) {
                        xmlParser.next();
                        if (xmlParser.isAtText()) {
                            notification.setCloseText(xmlParser.getText());
                        }
                    } else if (xmlParser.isAtElement("action")){
                        notification.setMainActionRef(xmlParser.getAttributeValue("href"));
                        xmlParser.next();
                        if (xmlParser.isAtText()) {
                            notification.setMainActionText(xmlParser.getText());
                        }
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if (xmlParser.isAtElement("usernotification")) {
                        // Stops without calling next(), so the parser stays on this end tag for
                        // the caller.
                        done = true;
                    }
                    break;
            }
            if (!done) {
                // next() returning false also ends the loop, so truncated input returns whatever
                // was gathered up to that point.
                done = !xmlParser.next();
            }
        }
        return notification;
    }
}
