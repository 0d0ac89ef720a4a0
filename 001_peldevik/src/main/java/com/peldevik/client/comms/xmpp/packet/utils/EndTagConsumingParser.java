package com.peldevik.client.comms.xmpp.packet.utils;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Wraps the existing {@link XmlPullParser} to make it easy to parse
 * sub-sections of XML without becoming confused. Iteration stops at the
 * end tag matching the element the parser was created on.
 */
public class EndTagConsumingParser {
    private final XmlPullParser itsParser;

    /**
     * The name of the element the parser was on when created; iteration ends at the end tag with
     * this name.
     */
    private final String itsEndTag;

    public EndTagConsumingParser(XmlPullParser aParser) throws XmlPullParserException, IOException {
        itsParser = aParser;
        // aParser is a real xml parser and expecting the XML doc header.
        if (itsParser.getEventType() == XmlPullParser.START_DOCUMENT) {
            itsParser.next();
        }

        // remember what we're at so we can look for the matching end tag when
        // we reach the end!
        itsEndTag = getName();
    }

    public boolean isAtStartTag() throws XmlPullParserException {
        return getEventType() == XmlPullParser.START_TAG;
    }

    public boolean isAtElement(String aTagName) {
        return aTagName.equals(getName());
    }

    public String getName() {
        return itsParser.getName();
    }

    public int getEventType() throws XmlPullParserException {
        return itsParser.getEventType();
    }

    public boolean isAtText() throws XmlPullParserException {
        return getEventType() == XmlPullParser.TEXT;
    }

    public String getText() {
        return itsParser.getText();
    }

    public String getAttributeValue(String aAttributeName) {
        return itsParser.getAttributeValue("", aAttributeName);
    }

    public boolean next() throws XmlPullParserException, IOException {
        // if current tag is the end tag then return false!
        if (itsParser.getEventType() == XmlPullParser.END_TAG && itsParser.getName().equals(itsEndTag)) {
            return false;
        }
        // The name check is by name only, so a nested element with the same name closes this
        // parser early.
        if (itsParser.next() == XmlPullParser.END_TAG && itsParser.getName().equals(itsEndTag)) {
            return false;
        }
        return true;

    }

    /**
     * Shares the underlying stream; reading the nested parser advances this one too.
     */
    public EndTagConsumingParser createNestedParser() throws XmlPullParserException, IOException {
        return new EndTagConsumingParser(itsParser);
    }

}
