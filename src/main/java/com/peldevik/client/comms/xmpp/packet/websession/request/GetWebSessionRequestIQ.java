/*
 * Fills the websession query with a session element and then a usernotification element for the
 * web-share-start event. The session element carries a password and, only when one is given, a
 * meeting pin.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

public class GetWebSessionRequestIQ extends WebSessionRequestIQ {

	private final String itsPassword;
	private final String itsMeetingPin;

	public GetWebSessionRequestIQ(String aPassword, String aMeetingPin) {
		itsPassword = aPassword;
		itsMeetingPin = aMeetingPin;
	}
	
	@Override
	protected void writeRequestSpecificContent(StringBuffer aBuffer) {
		BasicXmlWriter.XmlAttributePair[] pair = new BasicXmlWriter.XmlAttributePair[]{
				new BasicXmlWriter.XmlAttributePair("password", itsPassword),
				new BasicXmlWriter.XmlAttributePair("meetingpin", itsMeetingPin)
			};

		// A null pin drops the meetingpin attribute by replacing the two-pair array with a
		// password-only array. An empty pin is not null, so it is still written as an attribute,
		// and a null password is passed on unchanged.
		if (itsMeetingPin == null) {
			pair = new BasicXmlWriter.XmlAttributePair[]{
				new BasicXmlWriter.XmlAttributePair("password", itsPassword)};

		}
		BasicXmlWriter.writeElement(aBuffer, "session", pair);	
		
		BasicXmlWriter.writeElement(aBuffer, "usernotification",
				new BasicXmlWriter.XmlAttributePair[]{
					new BasicXmlWriter.XmlAttributePair("event", UserNotificationEvent.kWebShareStart.getXmppValue())
		});
	}
	
}
