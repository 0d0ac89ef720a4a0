/*
 * Base for websession requests. Each request is a GET IQ whose child XML is a query element in the
 * websession namespace. Subclasses write only the content between that element's open and close
 * tags.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import org.jivesoftware.smack.packet.IQ;

public abstract class WebSessionRequestIQ extends IQ {

	protected abstract void writeRequestSpecificContent(StringBuffer aBuffer);
	
    public WebSessionRequestIQ()
    {
    	setType(Type.GET);
	}
	
	public String getChildElementXML() {
		
    	StringBuffer buffer = new StringBuffer();
    	BasicXmlWriter.writeOpenElement(buffer, "query", "http://peldevik.com/xmpp/extension/websession");
    	this.writeRequestSpecificContent(buffer);
    	BasicXmlWriter.writeCloseElement(buffer, "query");
    	return buffer.toString();
	}

}
