/*
 * Mutable holder for one survey: a rating, free-text feedback, and two ordered lists of session
 * type names and name/value session identifiers. Callers fill it through the setters and add
 * methods. The survey IQ then reads it back through the getters to build XML.
 */
package com.peldevik.client.comms.xmpp.packet.survey;

import java.util.ArrayList;
import java.util.List;

public class UserExperienceSurveyInfo
{
    private String itsRating;
    private String itsFeedback;
    /**
     * Both lists start empty, so an unfilled survey still serializes with empty identifiers and
     * types elements. Duplicates are kept in insertion order.
     */
    private List<String> itsSessionTypes = new ArrayList<String>();
    private List<SurveySessionIdentifier> itsSessionIdentifiers = new ArrayList<SurveySessionIdentifier>();

    public void setRating(String rating)
    {
        itsRating = rating;
    }

    public void setFeedback(String feedback)
    {
        itsFeedback = feedback;
    }

    public void addSessionType(String pSessionType)
    {
        itsSessionTypes.add(pSessionType);
    }

    public void addSessionIdentifier(String sessionTypeName, String identifier)
    {
        SurveySessionIdentifier sessionId = new SurveySessionIdentifier(sessionTypeName, identifier);
        itsSessionIdentifiers.add(sessionId);
    }

    public String getRating()
    {
        return itsRating;
    }

    public String getFeedback()
    {
        return itsFeedback;
    }

    /**
     * Returns the held list itself, so changes made through it alter this survey.
     */
    public List<String> getSessionTypes()
    {
        return itsSessionTypes;
    }

    public List<SurveySessionIdentifier> getSessionIdentifiers()
    {
        return itsSessionIdentifiers;
    }
}
