/*
 * Holds the reply to a login notification: a set of client properties and an optional account
 * info. parse fills both from the incoming XML. getChildElementXML writes them back out as a
 * loginnotification element, with properties sorted by name and account info encoded through
 * ClientAccountInfoXmlUtils.encodeForLogging.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.registation.accountinfo.ClientAccountInfoXmlUtils;
import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.client.comms.xmpp.packet.utils.EndTagConsumingParser;
import com.peldevik.common.model.accountinfo.AccountInfo;

import java.util.Iterator;
import java.util.Properties;
import java.util.TreeSet;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class LoginNotificationResponseIq extends IQ {
    public Properties getClientProperties() {
        return itsClientProperties;
    }
    
    public AccountInfo getAccountInfo() {
        return itsAccountInfo;
    }
    
    public String getChildElementXML() {
        StringBuffer xmlBuffer = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xmlBuffer, "loginnotification", "http://peldevik.com/xmpp/extension/conversation");
        printOldClientPropertiesXml(xmlBuffer);
        printAccountInfo(xmlBuffer);
        BasicXmlWriter.writeCloseElement(xmlBuffer, "loginnotification");

        return xmlBuffer.toString();
    }

    private void printAccountInfo(final StringBuffer xmlBuffer) {
        if (itsAccountInfo != null) {
            xmlBuffer.append(ClientAccountInfoXmlUtils.encodeForLogging(itsAccountInfo, null));
        }
    }

    private void printOldClientPropertiesXml(final StringBuffer xmlBuffer) {
        // Null or empty properties write no clientproperties element at all.
        if (itsClientProperties != null) {
            if (itsClientProperties.size() != 0) {
                BasicXmlWriter.writeOpenElement(xmlBuffer, "clientproperties");

                // Copying the keys into a TreeSet writes properties in natural string order, so
                // the same properties always give the same XML.
                TreeSet propNames = new TreeSet();
                propNames.addAll(itsClientProperties.keySet());
                for (Iterator i = propNames.iterator(); i.hasNext(); ) {
                    String name = (String)i.next();
                    String value = itsClientProperties.getProperty(name);
                    BasicXmlWriter.writeOpenElement(xmlBuffer, "property");
                    BasicXmlWriter.writeElement(xmlBuffer, "name", name);
                    BasicXmlWriter.writeElement(xmlBuffer, "value", value);
                    BasicXmlWriter.writeCloseElement(xmlBuffer, "property");
                }

                BasicXmlWriter.writeCloseElement(xmlBuffer, "clientproperties");
            }
        }
    }
    
    public void parse(final XmlPullParser parser) throws Exception {
        // The map is created at the start of every parse, so after parsing it is non-null even
        // when the reply had no property elements; before parse both getters return null.
        itsClientProperties = new Properties();
        EndTagConsumingParser endTagParser = new EndTagConsumingParser(parser);

        // Name and value are only collected here; the pair is stored when the property end tag is
        // seen, and both are reset at each property start tag.
        String currentPropName = "";
        String currentPropValue = "";

        while (true) {
            final int type = endTagParser.getEventType();
            if (type == XmlPullParser.START_TAG)
            {
                if (endTagParser.isAtElement("property")) {
                    currentPropName = "";
                    currentPropValue = "";
                } else if (endTagParser.isAtElement("name")) {
                    endTagParser.next();
                    currentPropName = endTagParser.getText();
                } else if (endTagParser.isAtElement("value")) {
                    endTagParser.next();
                    // An empty value element has no text event, only its end tag.
                    currentPropValue = endTagParser.isAtText() ? endTagParser.getText() : "";
                } else if (endTagParser.isAtElement("accountinfo")) {
                    // The account info decoder is given the underlying parser directly, positioned
                    // on the accountinfo start tag.
                    itsAccountInfo = ClientAccountInfoXmlUtils.decode(parser);
                }
            }
            
            if (type == XmlPullParser.END_TAG && 
                endTagParser.isAtElement("property")) {
                // Example: <property><name>a</name><value>1</value></property> stores a=1, and an
                // empty value element stores a with an empty value; a repeated name overwrites the
                // earlier value.
                itsClientProperties.setProperty(currentPropName, currentPropValue);
            }

            // The loop ends only when the wrapping parser's next() returns false.
            if (!endTagParser.next()) {
                break;
            }
        }
    }
    
    private Properties itsClientProperties;

    private AccountInfo itsAccountInfo;
}
