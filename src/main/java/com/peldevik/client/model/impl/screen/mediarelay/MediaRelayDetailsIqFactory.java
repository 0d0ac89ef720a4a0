/*
 * Builds the JingleMediaRelayResourceIq used both to allocate and to release a relay resource for
 * a screen-share session. The allocate flag picks the query type, and the session fields and
 * initiator details are copied onto the packet. For external shares it also lists the viewers.
 */
package com.peldevik.client.model.impl.screen.mediarelay;

import com.peldevik.client.comms.xmpp.packet.jingle.JingleMediaRelayResourceIq;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.impl.IXmppAddressablePerson;

import java.util.Collection;

public class MediaRelayDetailsIqFactory
{
	public static JingleMediaRelayResourceIq create(boolean aIsWebSession, boolean aIsExternalShare, int aSessionVersion, 
			String aSessionId, Contact aInitiatorContact, IParticipantList aViewerParticipantList, boolean aAllocate)
	{
		String queryType;
		// With true the packet becomes "resource-request"; with false it becomes
		// "resource-release".
		if(aAllocate)
		{
			queryType = "resource-request";
		}
		else
		{
			queryType = "resource-release";
		}
		JingleMediaRelayResourceIq bytestreamRequest = new JingleMediaRelayResourceIq(queryType);
		bytestreamRequest.setInitiator(aInitiatorContact.getJid());
		bytestreamRequest.setInitiatorDisplayName(aInitiatorContact.getNickname());
		bytestreamRequest.setSessionId(aSessionId);
		bytestreamRequest.setWebSession(aIsWebSession);
		bytestreamRequest.setExternalShare(aIsExternalShare);
		bytestreamRequest.setSessionVersion(aSessionVersion);
		
		// Sharees are listed only for external shares. Each XMPP-addressable participant is added
		// by user id, except one that equals the initiator contact, so the sharer never appears as
		// its own sharee.
		if(aIsExternalShare)
		{
			Collection<IXmppAddressablePerson> viewerParticipantList = aViewerParticipantList.getXmppAddressableParticipants();
			for(IXmppAddressablePerson viewer : viewerParticipantList)
			{
				if(!viewer.equals(aInitiatorContact))
				{
					bytestreamRequest.addExternalSharee(viewer.getUserId());
				}
			}
		}
		
		return bytestreamRequest;
	}
}
