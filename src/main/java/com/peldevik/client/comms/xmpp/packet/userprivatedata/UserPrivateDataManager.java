/*
 * Keeps a registry of private data objects, keyed by element name, and syncs them with the
 * server's private storage. storeAll sends every registered object inside one save request.
 * loadFromServer sends a fetch request, and PrivateDataIq.parseResponse routes each child element
 * of the reply to the object registered under its name. The comms manager and user JID must be set
 * before either call. Objects must be installed before loading, or their elements are logged and
 * skipped.
 */
package com.peldevik.client.comms.xmpp.packet.userprivatedata;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParserException;

public class UserPrivateDataManager
{
    XmppCommsManager itsCommsManager;
    private Jid itsUserJid;

    /**
     * Installing a second object with the same element name replaces the first. HashMap iteration
     * has no fixed order, so the order of objects in the saved XML can vary.
     */
    final Map<String, IUserPrivateDataObject> itsDataObjects = new HashMap<String, IUserPrivateDataObject>();

    public void setCommsManager(XmppCommsManager pCommsManager)
    {
        itsCommsManager = pCommsManager;
    }

    public void setUserJid(Jid pUserJid)
    {
        itsUserJid = pUserJid;
    }

    public void install(IUserPrivateDataObject pDataObject)
    {
        itsDataObjects.put(pDataObject.getElementName(), pDataObject);
    }

    /**
     * The callback only learns success or failure: error replies and timeouts both lead to
     * onUserPrivateDataError. onResult does not touch the data objects, whose contents are set by
     * parseDataObjects.
     */
    public void loadFromServer(final IUserPrivateDataCallback aCallback)
    {
        IIqResultHandler resultHandler = new IIqResultHandler()
        {
            @Override
            public void onResult(IQ pResult)
            {
                aCallback.onUserPrivateDataReceived();
            }

            @Override
            public void onError(IQ pResult)
            {
                aCallback.onUserPrivateDataError();
            }

            @Override
            public void onTimeout()
            {
                aCallback.onUserPrivateDataError();
            }
        };

        PrivateDataIq iq = PrivateDataIq.createFetchFromServerRequest(itsUserJid, this);
        itsCommsManager.sendIq(iq, resultHandler);
    }

    /**
     * Returns null when no object is installed under that element name.
     */
    public IUserPrivateDataObject get(String elementName)
    {
        return itsDataObjects.get(elementName);
    }

    public void storeAll()
    {
        PrivateDataIq iq = PrivateDataIq.createSaveOnServerRequest(itsUserJid, this);
        itsCommsManager.sendIqCommandOnly(iq);
    }

    /**
     * With one installed object that writes <prefs/>, the result is <userdata
     * xmlns="peldevik"><prefs/></userdata>. With none it is an empty userdata element.
     */
    public String getXml()
    {
        StringBuffer xml = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xml, "userdata", "peldevik");
        writeObjectsAsXml(xml);
        BasicXmlWriter.writeCloseElement(xml, "userdata");
        return xml.toString();
    }

    private void writeObjectsAsXml(StringBuffer xml)
    {
        for (Map.Entry<String, IUserPrivateDataObject> entry : itsDataObjects.entrySet())
        {
            IUserPrivateDataObject dataObj = entry.getValue();
            dataObj.writeXml(xml);
        }
    }

    /**
     * The first next() steps past the start tag the parser sits on, so only its child elements are
     * dispatched. Each start tag reached is handed to parseTagUsingMatchingDataObject, which is
     * expected to leave the parser on that element's end tag. The loop stops when the bounding end
     * tag is reached.
     */
    public void parseDataObjects(EndTagConsumingParser pParser) throws Exception
    {
        pParser.next();
        for (;;)
        {
            if (pParser.isAtStartTag())
                parseTagUsingMatchingDataObject(pParser);
            if (! pParser.next())
                break;
        }
    }

    /**
     * The nested parser is created while on the start tag, so it is bounded by this element's
     * name. A matching object is cleared before parsing, so the server data replaces its contents
     * rather than merging with them. An element with no registered object is logged and consumed
     * so the outer loop can continue.
     */
    private void parseTagUsingMatchingDataObject(EndTagConsumingParser pParser)
            throws XmlPullParserException, IOException, Exception
    {
        final String elementName = pParser.getName();
        EndTagConsumingParser nestedParser = pParser.createNestedParser();
        IUserPrivateDataObject dataObj = itsDataObjects.get(elementName);
        if (dataObj != null)
        {
            dataObj.clear();
            dataObj.parseXml(nestedParser);
        }
        else
        {
            PeldevikLogger.getLogger().warning(
                    "Cannot parse tag '" + elementName + "'. No IUserPrivateDataObject registered.");
            skipOverXmlTag(nestedParser);
        }
    }

    /**
     * Advances until the nested parser reaches the element's end tag, consuming all content in
     * between.
     */
    private void skipOverXmlTag(EndTagConsumingParser pNestedParser) throws Exception
    {
        while (pNestedParser.next())
        {
            // do nothing
        }
    }
}
