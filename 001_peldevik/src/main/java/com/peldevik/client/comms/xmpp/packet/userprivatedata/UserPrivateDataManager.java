package com.peldevik.client.comms.xmpp.packet.userprivatedata;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParserException;

/**
 * The {@link UserPrivateDataManager} collects together all the IUserPrivateDataObject.
 * These can then be written back out again or loaded from server.
 * 
 */
public class UserPrivateDataManager {

    XmppCommsManager itsCommsManager;

    private Jid itsUserJid;

    /**
     * Keyed by element name; installing a second object with the same name replaces the first.
     */
    final Map itsDataObjects = new HashMap();


    public void setCommsManager(XmppCommsManager aInterface) {
        itsCommsManager = aInterface;
    }

    public void setUserJid(Jid aMyUserJid) {
        itsUserJid = aMyUserJid;
    }

    public void install(IUserPrivateDataObject aObject) {
        // The element name must be set before install, since it is read once here as the map key.
        itsDataObjects.put(aObject.getElementName(), aObject);
    }

    /**
     * Send IQ expecting the result to arrive at some point in the future. The
     * callback is told whether the fetch succeeded.
     * 
     * @param aCallback
     */
    public void loadFromServer(final IUserPrivateDataCallback aCallback) {
        IIqResultHandler callback = new IIqResultHandler() {

            // The callback only reports completion; any parsing of the data happens elsewhere and
            // is not checked here.
            public void onResult(IQ aResponse) {
                aCallback.onUserPrivateDataReceived();

            }

            public void onError(IQ aResponse) {
                aCallback.onUserPrivateDataError();

            }

            // A timeout is reported to the caller the same way as an error reply.
            public void onTimeout() {
                aCallback.onUserPrivateDataError();
            }
        };

        PrivateDataIq iq = PrivateDataIq.createFetchFromServerRequest(itsUserJid, this);

        itsCommsManager.sendIq(iq, callback);
    }

    public IUserPrivateDataObject get(String aElementName) {
        return (IUserPrivateDataObject) itsDataObjects.get(aElementName);
    }

    /**
     * Write all the user private data objects and fire off a save IQ to the
     * server.
     */
    public void storeAll() {
        PrivateDataIq iq = PrivateDataIq.createSaveOnServerRequest(itsUserJid, this);
        // Sent without a result handler, so a failed save is never reported to the caller.
        itsCommsManager.sendIqCommandOnly(iq);
    }

    /**
     * Writes all installed data objects inside a userdata element.
     */
    public String getXml() {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "userdata", "peldevik");
        writeObjectsAsXml(xml);
        BasicXmlWriter.writeCloseElement(xml, "userdata");
        return xml.toString();
    }

    private void writeObjectsAsXml(StringBuffer aBuffer) {
        // HashMap order is unspecified, so objects may be written in any order; parsing matches by
        // element name, not position.
        for (Iterator i = itsDataObjects.entrySet().iterator(); i.hasNext();) {
            Map.Entry entry = (Map.Entry) i.next();
            IUserPrivateDataObject anObject = (IUserPrivateDataObject) entry.getValue();
            anObject.writeXml(aBuffer);
        }

    }

    public void parseDataObjects(EndTagConsumingParser aParser) throws Exception {
        // Steps off the userdata start tag so only its children are dispatched.
        aParser.next();
        do {
            if (aParser.isAtStartTag()) {
                parseTagUsingMatchingDataObject(aParser);
            }
        } while (aParser.next());
    }

    private void parseTagUsingMatchingDataObject(EndTagConsumingParser aParser) throws XmlPullParserException,
            IOException, Exception {
        String name = aParser.getName();
        // Created before the lookup so a known or unknown child is consumed up to its own end tag
        // either way, keeping the outer loop aligned.
        EndTagConsumingParser parser = aParser.createNestedParser();
        IUserPrivateDataObject anObject = (IUserPrivateDataObject) itsDataObjects.get(name);
        if (anObject != null) {
            // Cleared before parsing so loaded data replaces rather than adds to earlier contents.
            anObject.clear();
            anObject.parseXml(parser);
        } else {
            PeldevikLogger.getLogger().warning("Cannot parse tag '" + name + "'. No IUserPrivateDataObject registered.");
            // need to trawl through the xml to the end anyway.
            skipOverXmlTag(parser);
        }
    }

    /**
     * Reads to the end tag of the unknown element and discards it.
     */
    private void skipOverXmlTag(EndTagConsumingParser aParser) throws Exception {
        while (aParser.next()) {
        }
    }
}
