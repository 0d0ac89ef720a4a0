/*
 * Builds an IQ that asks for a help link for the help/video-call section of the given user's
 * account, and reads the link back from the reply. getChildElementXML writes one self-contained
 * accountlink element carrying the username and section. parse walks the reply until the wrapped
 * parser's next() returns false, turning the url attribute of any accountlink element into a URL.
 */
package com.peldevik.client.comms.xmpp.packet.registation.vidyo;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;
import java.net.URL;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * An IQ request used to request the Vidyo help URL
 */
public class VidyoHelpUrlLinkIQ extends RegistrationPluginBaseRequestIQ
{
    /**
     * Starts as an empty string so the username attribute has a value even when setUsername is
     * never called.
     */
    private String itsUsername = "";
    private URL itsVidyoHelpUrl;

    @Override
    public String getChildElementXML()
    {
        BasicXmlWriter.XmlAttributePair usernameAttribute = new BasicXmlWriter.XmlAttributePair("username", itsUsername);
        BasicXmlWriter.XmlAttributePair sectionAttribute = new BasicXmlWriter.XmlAttributePair("section", "help/video-call");
        StringBuffer sb = new StringBuffer();
        BasicXmlWriter.writeElement(sb, "accountlink", getNamespace(), usernameAttribute, sectionAttribute);
        return sb.toString();
    }

    public void setUsername(String username)
    {
        itsUsername = username;
    }

    public URL getVidyoHelpUrlLink()
    {
        return itsVidyoHelpUrl;
    }

    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        // Cleared first so that a reply with no accountlink element, or one whose url fails to
        // parse, reports null rather than a value left from an earlier parse.
        itsVidyoHelpUrl = null;

        EndTagConsumingParser newParser = new EndTagConsumingParser(parser);
        do 
        {
            int eventType = newParser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (newParser.isAtElement("accountlink"))
                {                    
                    String urlString = newParser.getAttributeValue("url");
                    try
                    {
                        itsVidyoHelpUrl = new URL(urlString);
                    }
                    catch (Exception e)
                    {
                        // an invalid url leaves the help url unset
                    }
                }  
            }
            
        } while (newParser.next());
    }
}
