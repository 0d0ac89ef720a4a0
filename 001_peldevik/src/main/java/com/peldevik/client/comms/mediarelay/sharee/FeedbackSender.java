/*
 * Turns a received image packet header into a feedback message on the response sender, only when
 * the protocol level supports feedback; both setters must run before sendFeedback.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IScreenShareProtocolLevel;

public class FeedbackSender {

	private IScreenShareProtocolLevel 	itsProtocolLevel;
	private IShareeResponseSender 		itsResponseSender;

	
	public void setProtocolLevel(IScreenShareProtocolLevel protocolLevel) {
		itsProtocolLevel = protocolLevel;
	}

	public void setResponseSender(IShareeResponseSender responseSender) {
		itsResponseSender = responseSender;
	}

	public void sendFeedback(ImagePacketReader imageReader) {

		if (!itsProtocolLevel.isFeedbackSupported()) {
			return;
		}
		
		// Echo the received header back, marked as image-received feedback
		byte[] bytes = imageReader.getPacketHeader();
		// Changes the reader's own header array in place, replacing its type byte 2 with 3.
		bytes[0] = 3;
		
		itsResponseSender.addMessage(bytes);
	}
}
