package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.MediaRelayDetails;
import com.peldevik.client.comms.xmpp.SignalMessageBodyReformatter;
import com.peldevik.client.comms.xmpp.packet.conversation.XmppSignalPacket;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.Message;
import com.peldevik.client.model.impl.Jid;
import com.peldevik.client.model.impl.Person;

/**
 * Handles creation of the screenshare xmpp signals in response to screen share requests.
 */
public class ScreenShareMessageMaker {
	
	/**
	 * Left null by the shortcut constructor, so only the sendNoMediaRelay signals are valid on
	 * such an instance.
	 */
	private MediaRelayDetails itsMediaRelayDetails;
	private Jid itsSharerJid;
	/**
	 * Must be a Person when send() runs, because formConversationUniqueId casts it.
	 */
	private IPerson itsController;
	private IConversation itsConversation;
	private SignalMessageBodyReformatter itsMessageBodyReformatter;

	/**
	 * Constructor
	 * @param theMediaRelayDetails the media relay details
	 * @param theSharerJid the jid of the sharer
	 * @param theController the controller
	 * @param theConversation the conversation from which signals need to be sent
	 * @param theMessageBodyReformatter creates chat history messages from sent signals
	 */
	public ScreenShareMessageMaker(MediaRelayDetails theMediaRelayDetails,
								   Jid theSharerJid,
								   IPerson theController,
								   IConversation theConversation,
								   SignalMessageBodyReformatter theMessageBodyReformatter) {
		itsMediaRelayDetails = theMediaRelayDetails;
		itsSharerJid = theSharerJid;
		itsController = theController;
		itsConversation = theConversation;
		itsMessageBodyReformatter = theMessageBodyReformatter;
	}

	/**
	 * Shortcut constructor, without MediaRelayDetails
	 * @param theSharerJid the jid of the sharer
	 * @param theConversation the conversation from which signals need to be sent
	 * @param theMessageBodyReformatter creates chat history messages from sent signals
	 */
	public ScreenShareMessageMaker(Jid theSharerJid,
			IConversation theConversation,
			SignalMessageBodyReformatter theMessageBodyReformatter) {
		itsSharerJid = theSharerJid;
		itsConversation = theConversation;
		itsMessageBodyReformatter = theMessageBodyReformatter;
	}

	public void request() {
		send("screensharereqested");
	}

	public void accepted() {
		send("screensharejoined");
	}
	
	public void declined() {
		send("screensharereqestedeclined");
	}
	
	public void ended() {
		send("screenshareended");
	}
	
	public void left() {
		send("screenshareleft");
	}

	public void controlRequest() {
		send("screensharecontrolrequested");
	}
	public void controlAccepted() {
		send("screensharecontrolaccepted");
	}

	public void controlDeclined() {
		send("screensharecontroldeclined");	
	}

	public void controlReleased() {
		send("screensharecontrolreleased");	
	}

	public void showMeRequest() {
		sendNoMediaRelay("screenshareshowmerequest");
	}
	
	public void showMeRequestDeclined() {
		sendNoMediaRelay("screenshareshowmerequestdeclined");
	}

	
	
	
	//--------------------------------------------------------------------------------
	// Private members
	//--------------------------------------------------------------------------------
	
	private void send(String theSignalName) {
				
		// Every signal sent here carries the relay guid, host, both ports, the controller and the
		// sharer.
		XmppSignalPacket signal = new XmppSignalPacket(theSignalName);
		
		// Set the media relay details
		signal.setScreenShareGuid(itsMediaRelayDetails.getGuid());
		signal.setDataPumpHostname(itsMediaRelayDetails.getHost());
		signal.setDataPumpSecondaryPort(itsMediaRelayDetails.getSecondaryPort());
		signal.setDataPumpPort(itsMediaRelayDetails.getPort());

		// The controller id form depends on whether this is a web conversation.
		signal.setScreenShareController(formConversationUniqueId(itsController));
		signal.setScreenSharer(itsSharerJid);
		itsConversation.sendSignal(signal);
		// Sent first, then recorded in the chat history so the user sees their own signal.
		addInfoMessageToChatHistory(itsConversation, signal);
	}

	private void sendNoMediaRelay(String theSignalName) {
		XmppSignalPacket signal = new XmppSignalPacket(theSignalName);
		signal.setScreenSharer(itsSharerJid);
		itsConversation.sendSignal(signal);
		addInfoMessageToChatHistory(itsConversation, signal);
	}
	
	private String formConversationUniqueId(IPerson theParticipant) {
		return ((Person)theParticipant).getConversationUniqueId(itsConversation.isWebConversation());
	}
	
	private void addInfoMessageToChatHistory(IConversation theConversation, 
			XmppSignalPacket theSignalPacket) {
		// The reformatter may return null for signals that make no history entry; nothing is added
		// then.
		Message infoMessage = itsMessageBodyReformatter.createMessageFromUserSentSignal(theSignalPacket, theConversation);
		if (infoMessage != null) {
			theConversation.addMessage(infoMessage);
		}
	}
}
