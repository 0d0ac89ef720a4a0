/*
 * Fills the websession query with a single sessions element; the base class supplies the query
 * wrapper and GET type.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetWebSessionListRequestIQ extends WebSessionRequestIQ {

	@Override
	protected void writeRequestSpecificContent(StringBuffer aBuffer) {
		BasicXmlWriter.writeElement(aBuffer, "sessions");	
	}
	
}
