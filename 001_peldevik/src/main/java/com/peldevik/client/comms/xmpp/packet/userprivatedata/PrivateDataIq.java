package com.peldevik.client.comms.xmpp.packet.userprivatedata;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

/**
 * This class is capable of both fetching data from the server and creating the save packet
 * for the data from all private user data objects in the UserPrivateDataManager.
 *  
 * 
 */
public class PrivateDataIq extends IQ {

    private final UserPrivateDataManager itsUserPrivateDataManager;

    public PrivateDataIq(UserPrivateDataManager aManager) {
        itsUserPrivateDataManager = aManager;
    }

    /**
     * Builds a SET that carries the manager's current XML; the data written is whatever the
     * installed objects hold when the packet is serialised.
     */
    public static PrivateDataIq createSaveOnServerRequest(Jid aMyJid, UserPrivateDataManager aManager) {
        PrivateDataIq iq = new PrivateDataIq(aManager);

        // we don't have to worry about optional To: field since this is to ourself.
        iq.setTo(null);
        // we must be identified so that the server know who we are!
        iq.setType(IQ.Type.SET);
        iq.setFrom(aMyJid.toString());

        return iq;
    }

    /**
     * The GET carries the same query body; the reply is fed back through parseResponse into the
     * manager.
     */
    public static PrivateDataIq createFetchFromServerRequest(Jid aPeldevikMyJid, UserPrivateDataManager aManager) {
        PrivateDataIq iq = new PrivateDataIq(aManager);

        // we don't have to worry about optional To: field since this is to ourself.
        iq.setTo(null);
        // we must be identified so that the server know who we are!
        iq.setType(IQ.Type.GET);
        iq.setFrom(aPeldevikMyJid.toString());

        return iq;
    }

    /**
     * Scans for the query element and passes everything under it to the manager, so the manager
     * sees the userdata root first.
     */
    public void parseResponse(XmlPullParser aParser) throws Exception {
        EndTagConsumingParser endTagParser = new EndTagConsumingParser(aParser);
        do {
            if (endTagParser.isAtStartTag()) {
                if (endTagParser.isAtElement("query")) {
                    // Moves past the query start tag so the nested parser is created on its first
                    // child, the userdata element, and stops at that element's end tag.
                    endTagParser.next();
                    // I need to know at least what the root element of the
                    // private data will
                    // be so I can do the correct sort of reply 'parsing' with
                    // my user data objects
                    itsUserPrivateDataManager.parseDataObjects(endTagParser.createNestedParser());
                }
            }
        } while (endTagParser.next());
    }

    public String getChildElementXML() {
        StringBuffer xml = new StringBuffer();

        // The private storage namespace wraps the userdata element produced by the manager.
        BasicXmlWriter.writeOpenElement(xml, "query", "jabber:iq:private");
        xml.append(itsUserPrivateDataManager.getXml());
        BasicXmlWriter.writeCloseElement(xml, "query");

        return xml.toString();
    }

}
