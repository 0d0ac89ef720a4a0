/*
 * Serializes a UserExperienceSurveyInfo as the IQ's child element, so setSurvey must be called
 * first. getChildElementXML wraps everything in a namespaced survey element. writeSurvey then
 * emits rating and feedback as escaped text, followed by an identifiers list and a types list.
 * Both lists are made of empty elements that carry only attributes.
 */
package com.peldevik.client.comms.xmpp.packet.survey.iq;

import com.peldevik.client.comms.xmpp.packet.survey.SurveySessionIdentifier;
import com.peldevik.client.comms.xmpp.packet.survey.UserExperienceSurveyInfo;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class UserExperienceSurveyIq extends UserExperienceSurveyBaseRequestIq
{
    private UserExperienceSurveyInfo itsSurvey;

    public void setSurvey(UserExperienceSurveyInfo pSurvey)
    {
        itsSurvey = pSurvey;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "survey", "http://peldevik.com/xmpp/extension/survey");
        writeSurvey(xml);
        BasicXmlWriter.writeCloseElement(xml, "survey");
        return xml.toString();
    }

    private void writeSurvey(StringBuffer xml)
    {
        BasicXmlWriter.writeElementWithContent(xml, "rating", itsSurvey.getRating());
        BasicXmlWriter.writeElementWithContent(xml, "feedback", itsSurvey.getFeedback());
        BasicXmlWriter.writeOpenElement(xml, "identifiers");
        writeSessionIdentifiers(xml);
        BasicXmlWriter.writeCloseElement(xml, "identifiers");
        BasicXmlWriter.writeOpenElement(xml, "types");
        writeSessionTypes(xml);
        BasicXmlWriter.writeCloseElement(xml, "types");
    }

    /**
     * One identifier element per entry, in list order. Both attribute values pass through the
     * writer's attribute escaping.
     */
    private void writeSessionIdentifiers(StringBuffer xml)
    {
        for (SurveySessionIdentifier id : itsSurvey.getSessionIdentifiers())
        {
            BasicXmlWriter.writeElement(xml, "identifier",
                    new BasicXmlWriter.XmlAttributePair("name", id.getSessionTypeName()),
                    new BasicXmlWriter.XmlAttributePair("value", id.getIdentifier()));
        }
    }

    private void writeSessionTypes(StringBuffer xml)
    {
        for (String sessionType : itsSurvey.getSessionTypes())
        {
            BasicXmlWriter.XmlAttributePair attr = new BasicXmlWriter.XmlAttributePair("name", sessionType);
            BasicXmlWriter.writeElement(xml, "type", attr);
        }
    }
}
