/*
 * Base for the conversation-plugin IQ requests. getChildElementXML writes an element named by the
 * subclass in a fixed namespace, then a version element holding "2", then whatever the subclass
 * adds, then the closing tag. Subclasses must supply the element name and may override
 * writeRequestSpecificContent, which writes nothing by default.
 */
package com.peldevik.client.comms.xmpp.packet.conversation;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import org.jivesoftware.smack.packet.IQ;

// ************************************
// PENDING: This should just use DefaultPacketExtensions
// ************************************
public abstract class ConversationPluginBaseIq extends IQ {

    protected String getNamespace() {
        return "http://peldevik.com/xmpp/extension/conversation";
    }
    
    protected void addVersion(StringBuffer xmlBuffer) {
        BasicXmlWriter.writeElement(xmlBuffer, "version", "2");
    }

    protected abstract String getChildElementName();

    protected void writeRequestSpecificContent(StringBuffer xmlBuffer) {}
    
    public String getChildElementXML() {
        StringBuffer xmlBuffer = new StringBuffer();
        BasicXmlWriter.writeOpenElement(xmlBuffer, getChildElementName(), getNamespace());
        addVersion(xmlBuffer);
        writeRequestSpecificContent(xmlBuffer);
        BasicXmlWriter.writeCloseElement(xmlBuffer, getChildElementName());
        return xmlBuffer.toString();
    }
}
