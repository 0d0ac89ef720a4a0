/*
 * Asks the server's registration service to allocate details for one call and routes the reply
 * back to it. The constructor builds an allocate IQ from the call's current details and
 * voice-conference data, then sends it at once with this object as handler. A result passes the
 * returned details and session id to the call. An error or a timeout is logged and reported to the
 * manager as the call ending.
 */
package com.peldevik.client.model.impl.call.yuuvox;

import com.peldevik.client.comms.xmpp.XmppCommsManager;
import com.peldevik.client.comms.xmpp.iq.IIqResultHandler;
import com.peldevik.client.comms.xmpp.packet.registation.yuuvox.YuuvoxAllocateIq;
import com.peldevik.common.logging.PeldevikLogger;

import java.util.logging.Logger;

import org.jivesoftware.smack.packet.IQ;

public class YuuvoxDetailsRequestor implements IIqResultHandler {

	/** The logger */
	private static final Logger kLogger = PeldevikLogger.getLogger();
	
	private YuuvoxCall itsCall;
	private YuuvoxCallManager itsCallManager;

	public YuuvoxDetailsRequestor(XmppCommsManager aXmppCommsManager, YuuvoxCallManager aCallManager, YuuvoxCall aCall) {
		itsCall = aCall;
		itsCallManager = aCallManager;
		
		YuuvoxAllocateIq iq = new YuuvoxAllocateIq();
		iq.setYuuvoxCallDetails(aCall.getCallDetails());
		iq.setVoiceConferencing(aCall.getVoiceConferenceDetails());
		iq.addressToRegistrationService(aXmppCommsManager.getServerDomain());
		
		aXmppCommsManager.sendIq(iq, this);
	}

	@Override
	public void onResult(IQ aIq) {
		YuuvoxAllocateIq iq = (YuuvoxAllocateIq) aIq;
		itsCall.yuuvoxDetailsReceived(iq.getYuuvoxCallDetails(), iq.getVoiceConferencing(), iq.getSessionId());
	}

	@Override
	public void onError(IQ aIq) {
		kLogger.warning("Error received while requesting yuuvox details [" + aIq.getError().toXML() + "]");
		// Going through the manager removes the call from both of its maps and clears it if it was
		// current.
		itsCallManager.callEnded(itsCall);
	}

	@Override
	public void onTimeout() {
		kLogger.warning("Timeout while requesting yuuvox details");
		itsCallManager.callEnded(itsCall);
	}

}
