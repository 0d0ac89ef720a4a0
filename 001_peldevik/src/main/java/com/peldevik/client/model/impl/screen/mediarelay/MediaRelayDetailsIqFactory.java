/*
 * Builds the Jingle media relay resource IQ that both allocates and frees a relay for a screen
 * share session. The boolean flag picks the request or release type, and the initiator, session id
 * and share flags are copied from the arguments.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.xmpp.packet.jingle.JingleMediaRelayResourceIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;

public class MediaRelayDetailsIqFactory
{
	public static JingleMediaRelayResourceIq create(boolean aWebSession, boolean aExternalShare, String aSessionId, Contact aContact,  IParticipantList aParticipantList, boolean aResourceRequest)
	{
		String type	= aResourceRequest ? "resource-request" : "resource-release";

		JingleMediaRelayResourceIq mediaRelayRequest = new JingleMediaRelayResourceIq(type);
		mediaRelayRequest.setInitiator(aContact.getJid());
		mediaRelayRequest.setInitiatorDisplayName(aContact.getNickname());
		mediaRelayRequest.setSessionId(aSessionId);
		mediaRelayRequest.setWebSession(aWebSession);
		mediaRelayRequest.setExternalShare(aExternalShare);
		// For external shares, every participant other than the initiator is added as a sharee,
		// compared with Contact.equals. The backward-compatibility JID is set on each pass, so it
		// ends up holding the last such recipient's JID.
		if (aExternalShare)
		{
			Object [] contacts = aParticipantList.getContacts().toArray();
			for (int i = 0; i < contacts.length; i++)
			{
				Contact recepient = (Contact)contacts[i];
				if (!recepient.equals(aContact))
				{
					mediaRelayRequest.addExternalSharee(recepient.getUserId());
					mediaRelayRequest.setExternalShareeJidForBackwardCompatibility(recepient.getJid());
				}
			}
		}
		return  mediaRelayRequest;
	}
}
