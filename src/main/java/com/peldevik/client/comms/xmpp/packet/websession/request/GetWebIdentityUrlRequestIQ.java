/*
 * Fills the websession query with a single url element; the base class writes the query wrapper
 * and sets the GET type.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

public class GetWebIdentityUrlRequestIQ extends WebSessionRequestIQ {

	
	@Override
	protected void writeRequestSpecificContent(StringBuffer aBuffer) {
		BasicXmlWriter.writeElement(aBuffer, "url");
	}

}
