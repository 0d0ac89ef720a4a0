/*
 * Builds a GET IQ whose websession query holds one session element whose key attribute is the pin
 * given to the constructor. It writes the query wrapper itself instead of extending
 * WebSessionRequestIQ, so the namespace string is repeated here.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import org.jivesoftware.smack.packet.IQ;

public class WebSessionJoinFromClientRequestIQ extends IQ {
    
	private String itsPin = "";

    public WebSessionJoinFromClientRequestIQ(String aPin)
    {
    	setType(Type.GET);
    	// The constructor overwrites the empty default, so a null pin reaches the key attribute
    	// pair as null.
    	itsPin = aPin;
	}
	
	public String getChildElementXML() {
		
    	StringBuffer buffer = new StringBuffer();
    	BasicXmlWriter.writeOpenElement(buffer, "query", "http://peldevik.com/xmpp/extension/websession");
    	BasicXmlWriter.XmlAttributePair pair = new BasicXmlWriter.XmlAttributePair("key", itsPin);
    	BasicXmlWriter.writeElement(buffer, "session", new BasicXmlWriter.XmlAttributePair[]{pair});
    	BasicXmlWriter.writeCloseElement(buffer, "query");
    	return buffer.toString();
	}

}
