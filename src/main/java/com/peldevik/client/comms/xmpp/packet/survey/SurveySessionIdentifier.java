/*
 * A plain pair of a session type name and an identifier. The values are stored as given, with no
 * setters, and the survey IQ writes them as one identifier element's name and value.
 */
package com.peldevik.client.comms.xmpp.packet.survey;

public class SurveySessionIdentifier
{
    private String itsSessionTypeName;
    private String itsIdentifier;

    public SurveySessionIdentifier(String sessionTypeName, String identifier)
    {
        itsSessionTypeName = sessionTypeName;
        itsIdentifier = identifier;
    }

    public String getSessionTypeName()
    {
        return itsSessionTypeName;
    }

    public String getIdentifier()
    {
        return itsIdentifier;
    }
}
