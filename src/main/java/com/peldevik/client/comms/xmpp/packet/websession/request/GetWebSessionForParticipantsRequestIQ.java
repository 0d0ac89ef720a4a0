/*
 * Fills the websession query with two elements. The first is a session element carrying the
 * participants and password given to the constructor. The second is a usernotification element
 * whose event attribute is the XMPP value of UserNotificationEvent.kWebShareStart.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;
import com.peldevik.common.model.usernotification.UserNotificationEvent;

public class GetWebSessionForParticipantsRequestIQ extends WebSessionRequestIQ {

	/**
	 * The empty-string defaults are always overwritten by the constructor, so a null argument
	 * reaches the attribute pair as null.
	 */
	private String itsParticipants = "";
	private String itsPassword= "";
	
	public GetWebSessionForParticipantsRequestIQ(String aParticipants, String aPassword) {
		itsParticipants = aParticipants;
		itsPassword = aPassword;
	}
	
	@Override
	protected void writeRequestSpecificContent(StringBuffer aBuffer) {
		BasicXmlWriter.writeElement(aBuffer, "session", new BasicXmlWriter.XmlAttributePair("participants", itsParticipants), 
				new BasicXmlWriter.XmlAttributePair("password", itsPassword));
		
		BasicXmlWriter.writeElement(aBuffer, "usernotification",
				new BasicXmlWriter.XmlAttributePair[]{
					new BasicXmlWriter.XmlAttributePair("event", UserNotificationEvent.kWebShareStart.getXmppValue())
		});
	}

}
