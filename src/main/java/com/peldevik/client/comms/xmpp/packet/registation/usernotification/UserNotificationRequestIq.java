/*
 * Builds the child XML of an outgoing request that asks for a user notification by event, with an
 * optional language. The caller must set the event before serialization, because its XMPP value is
 * read without a null check; the language may stay unset. getChildElementXML then writes one empty
 * "usernotification" element in the extension namespace, carrying only attributes.
 */
package com.peldevik.client.comms.xmpp.packet.registation.usernotification;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

public class UserNotificationRequestIq extends RegistrationPluginBaseRequestIQ {
    private UserNotificationEvent itsEvent;
    private String itsLanguage;

    public void setEvent(UserNotificationEvent argEvent) {
        itsEvent = argEvent;
    }

    public void setLanguage(String argLanguage) {itsLanguage = argLanguage;}


    @Override
    public String getChildElementXML() {
        StringBuffer buffer = new StringBuffer();
        BasicXmlWriter.XmlAttributePair[] xmlAttributes;

        // When no language is set, the attribute is left out entirely rather than written with a
        // null value.
        if (itsLanguage == null) {
            xmlAttributes = new BasicXmlWriter.XmlAttributePair[] {
                    new BasicXmlWriter.XmlAttributePair("event", itsEvent.getXmppValue())
            };
        } else {
            xmlAttributes = new BasicXmlWriter.XmlAttributePair[] {
                    new BasicXmlWriter.XmlAttributePair("event", itsEvent.getXmppValue()),
                    new BasicXmlWriter.XmlAttributePair("language", itsLanguage)
            };
        }

        // The element is written with attributes only and no child content.
        BasicXmlWriter.writeElement(buffer, "usernotification", "http://peldevik.com/xmpp/extension/usernotification", xmlAttributes);
        return buffer.toString();
    }
}
