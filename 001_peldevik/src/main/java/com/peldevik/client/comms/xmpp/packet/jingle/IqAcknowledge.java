/*
 * A result-type IQ with no child element, so it serialises as a bare acknowledgement.
 */
package com.peldevik.client.comms.xmpp.packet.jingle;

import org.jivesoftware.smack.packet.IQ;

public class IqAcknowledge extends IQ {
	public IqAcknowledge(){
		setType(Type.RESULT);
	}
		
	@Override
	public String getChildElementXML() {
		return "";
	}	

}
