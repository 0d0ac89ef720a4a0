/*
 * IQ for the jabber:iq:private storage namespace, carrying the XML produced by a
 * UserPrivateDataManager. The factory methods build a SET request to save and a GET request to
 * fetch, both sent from the user's JID. When a response is parsed, the query element's contents go
 * back to the same manager. One manager instance therefore both writes the outgoing data and
 * receives the incoming data.
 */
package com.peldevik.client.comms.xmpp.packet.userprivatedata;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class PrivateDataIq extends IQ
{
    private final UserPrivateDataManager itsUserPrivateDataManager;

    public PrivateDataIq(UserPrivateDataManager pUserPrivateDataManager)
    {
        itsUserPrivateDataManager = pUserPrivateDataManager;
    }

    public static PrivateDataIq createSaveOnServerRequest(Jid pUserJid, UserPrivateDataManager pDataManager)
    {
        PrivateDataIq request = new PrivateDataIq(pDataManager);
        request.setTo(null); // must be null to make xmpp server aware it is for 'own acct'
        request.setType(Type.SET);
        request.setFrom(pUserJid.toString());
        return request;
    }

    public static PrivateDataIq createFetchFromServerRequest(Jid pUserJid, UserPrivateDataManager pDataManager)
    {
        PrivateDataIq request = new PrivateDataIq(pDataManager);
        request.setTo(null); // must be null to make xmpp server aware it is for 'own acct'
        request.setType(Type.GET);
        request.setFrom(pUserJid.toString());
        return request;
    }

    /**
     * Walks the response with a parser bounded by the element it starts on. At a query start tag
     * it steps forward once and hands the manager a parser bounded by the element found there, for
     * example userdata in <query><userdata>. Scanning then continues until the outer end tag.
     */
    public void parseResponse(XmlPullParser pParser) throws Exception
    {
        EndTagConsumingParser pullParser = new EndTagConsumingParser(pParser);
        for (;;)
        {
            if (pullParser.isAtStartTag() && pullParser.isAtElement("query"))
            {
                pullParser.next();
                itsUserPrivateDataManager.parseDataObjects(pullParser.createNestedParser());
            }

            if (! pullParser.next())
                break;
        }
    }

    @Override
    public String getChildElementXML()
    {
        // The manager's XML is appended unescaped inside the query element, giving <query
        // xmlns="jabber:iq:private"><userdata xmlns="peldevik">...</userdata></query>.
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "query", "jabber:iq:private");
        xml.append(itsUserPrivateDataManager.getXml());
        BasicXmlWriter.writeCloseElement(xml, "query");
        return xml.toString();
    }

}
