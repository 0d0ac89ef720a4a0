/*
 * Wraps an XmlPullParser so one element can be read in isolation. The element name at construction
 * becomes the end tag, and next() returns false once that end tag is reached. Nested parsers share
 * the same underlying parser, so advancing a nested one moves the outer one too. An outer loop
 * therefore resumes from wherever the nested parse stopped.
 */
package com.peldevik.client.comms.xmpp.packet.utils;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class EndTagConsumingParser
{
    private final XmlPullParser itsParser;
    private final String itsEndTag;

    public EndTagConsumingParser(XmlPullParser pParser) throws XmlPullParserException, IOException
    {
        itsParser = pParser;
        // A fresh parser sits on START_DOCUMENT, where the pull parser reports no name. Stepping
        // once puts it on the root element so the end tag has a name.
        if (itsParser.getEventType() == XmlPullParser.START_DOCUMENT)
            itsParser.next();
        itsEndTag = getName();
    }

    public boolean isAtStartTag() throws XmlPullParserException
    {
        return getEventType() == XmlPullParser.START_TAG;
    }

    public boolean isAtElement(String pElement)
    {
        return pElement.equals(getName());
    }

    public String getName()
    {
        return itsParser.getName();
    }

    public int getEventType() throws XmlPullParserException
    {
        return itsParser.getEventType();
    }

    public boolean isAtText() throws XmlPullParserException
    {
        return getEventType() == XmlPullParser.TEXT;
    }

    public String getText()
    {
        return itsParser.getText();
    }

    /**
     * Looks up the attribute in no namespace on the current start tag.
     */
    public String getAttributeValue(String pAttrName)
    {
        return itsParser.getAttributeValue("", pAttrName);
    }

    /**
     * If already on the end tag, it returns false without moving, so calls past the end leave the
     * position unchanged. Otherwise it advances one event and returns false only when that event
     * is the end tag. End tags are compared by name alone.
     */
    public boolean next() throws XmlPullParserException, IOException
    {
        // check if we are at the end tag
        if (itsParser.getEventType() == XmlPullParser.END_TAG && itsParser.getName().equals(itsEndTag))
            return false;

        // move to next item and check again
        if (itsParser.next() == XmlPullParser.END_TAG && itsParser.getName().equals(itsEndTag))
            return false;

        return true;
    }

    public EndTagConsumingParser createNestedParser() throws XmlPullParserException, IOException
    {
        return new EndTagConsumingParser(itsParser);
    }

    /**
     * Maps attribute names to values on the current tag. It is empty when the tag has no
     * attributes or the parser reports a negative count off a start tag.
     */
    public Map<String, String> getAllAttributes()
    {
        Map<String, String> attributes = new HashMap<String, String>();
        for (int i = 0; i < itsParser.getAttributeCount(); i++)
            attributes.put(itsParser.getAttributeName(i), itsParser.getAttributeValue(i));
        return attributes;
    }

}
