/*
 * An IQ of type RESULT whose getChildElementXML returns an empty string, so no child element is
 * written.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import org.jivesoftware.smack.packet.IQ;

public class IqAcknowledge extends IQ {
	public IqAcknowledge() {
		super();
		this.setType(Type.RESULT);
	}
	
	public String getChildElementXML() {
		return "";
	}
}
