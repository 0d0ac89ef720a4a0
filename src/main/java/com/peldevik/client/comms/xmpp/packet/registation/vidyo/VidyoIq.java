/*
 * Carries two kinds of Vidyo request in one IQ class and reads the server's reply into the same
 * object. If a connect response has been set, getChildElementXML writes a client-connect element
 * with the session id and the response as content. Otherwise it writes a get-client-download
 * request naming the platform. parse fills the session id, an upgrade flag, the download URL and
 * the connect callback from the reply, and the getters expose them afterwards.
 */
package com.peldevik.client.comms.xmpp.packet.registation.vidyo;

import com.peldevik.client.comms.xmpp.packet.registation.RegistrationPluginBaseRequestIQ;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class VidyoIq extends RegistrationPluginBaseRequestIQ
{
    private String itsSessionId;
    private String itsDownloadUrl;
    private String itsConnectResponse;
    private String itsConnectCallback;
    /**
     * Only ever set to true by parse, so once one reply on this object asks for an upgrade the
     * flag stays true.
     */
    private boolean itsClientUpgradeRequired;
    private String itsDownloadPlatform;
    
    public String getConnectCallback()
    {
        return itsConnectCallback;
    }

    public String getConnectResponse()
    {
        return itsConnectResponse;
    }
    
    /**
     * Also switches the IQ type to SET, since a non-null connect response makes getChildElementXML
     * send the client-connect form instead of the download request.
     */
    public void setConnectResponse(String itsConnectResponse)
    {
        this.setType(IQ.Type.SET);
        this.itsConnectResponse = itsConnectResponse;
    }

    public String getDownloadUrl()
    {
        return itsDownloadUrl;
    }
    
    public String getDownloadPlatform()
    {
        return itsDownloadPlatform;
    }
    
    public void setDownloadPlatform(String downloadPlatform)
    {
        itsDownloadPlatform = downloadPlatform;
    }
    
    public String getSessionId()
    {
        return itsSessionId;
    }

    public void setSessionId(String sessionId)
    {
        itsSessionId = sessionId;
    }

    public boolean isClientUpgradeRequired()
    {
        return itsClientUpgradeRequired;
    }

    @Override
    public String getChildElementXML()
    {
        StringBuffer sb = new StringBuffer();
        
        // The choice hinges only on the connect response: setting the session id or platform alone
        // does not change which element is sent.
        if (itsConnectResponse != null)
        {
            generatedConnectResponse(sb);
        }
        else
        {
            generateDownloadRequest(sb);

        }
        return sb.toString();
    }

    public void parse(XmlPullParser parser) throws XmlPullParserException, IOException
    {
        EndTagConsumingParser newParser = new EndTagConsumingParser(parser);
        do 
        {
            int eventType = newParser.getEventType();
            if (eventType == XmlPullParser.START_TAG)
            {
                if (newParser.isAtElement("vidyo"))
                {                    
                    itsSessionId = newParser.getAttributeValue("sid");
                    // Compared with the constant first, so a missing action attribute simply
                    // leaves the flag as it was.
                    if ("client-upgrade".equals(newParser.getAttributeValue("action")))
                    {
                        itsClientUpgradeRequired = true;
                    }
                }  
                if (newParser.isAtElement("download-url"))
                {
                    // Steps from the start tag onto the following event and takes its text as the
                    // URL, so the URL must be the element's immediate text content; the connect
                    // callback below is read the same way.
                    newParser.next();
                    itsDownloadUrl = newParser.getText();
                }
                if (newParser.isAtElement("connect-callback"))
                {
                    newParser.next();
                    itsConnectCallback = newParser.getText();
                }
            }
        } while (newParser.next());
    }
    
    private void generatedConnectResponse(StringBuffer stringBuffer)
    {
        BasicXmlWriter.XmlAttributePair actionAttribute = new BasicXmlWriter.XmlAttributePair("action", "client-connect");
        BasicXmlWriter.XmlAttributePair sessionIdAttribute = new BasicXmlWriter.XmlAttributePair("sid", itsSessionId);
        BasicXmlWriter.writeOpenElement(stringBuffer, "vidyo", "http://peldevik.com/xmpp/extension/vidyo", actionAttribute, sessionIdAttribute);
        BasicXmlWriter.writeElementWithContent(stringBuffer, "connect-response", itsConnectResponse);
        BasicXmlWriter.writeCloseElement(stringBuffer, "vidyo");
    }

    private void generateDownloadRequest(StringBuffer stringBuffer)
    {
        BasicXmlWriter.XmlAttributePair actionAttribute = new BasicXmlWriter.XmlAttributePair("action", "get-client-download");
        BasicXmlWriter.XmlAttributePair platformAttribute = new BasicXmlWriter.XmlAttributePair("platform", itsDownloadPlatform);
        BasicXmlWriter.writeElement(stringBuffer, "vidyo", "http://peldevik.com/xmpp/extension/vidyo", actionAttribute, platformAttribute);            
    }
}
