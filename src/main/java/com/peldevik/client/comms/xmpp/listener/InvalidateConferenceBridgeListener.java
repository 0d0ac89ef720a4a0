/*
 * Reacts to bridge invalidation packets that carry old and new participant user IDs. Conversations
 * matching the new participants always have their bridge details refreshed. Those matching the old
 * participants are refreshed only when the current user was among them. To match conversations,
 * user IDs are resolved to contacts, invalid contacts and the current user are dropped, and the
 * conversation store is asked for matches. All four setters must be called before packets arrive
 * on the event thread.
 */
package com.peldevik.client.comms.xmpp.listener;

import com.peldevik.client.comms.xmpp.packet.conversation.OldAndNewParticipantsUserIds;
import com.peldevik.client.comms.xmpp.provider.InvalidateConfBridgePinProvider;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.ConversationStore;
import com.peldevik.client.model.impl.call.ConferenceBridgeManager;
import com.peldevik.client.model.impl.currentuser.CurrentUser;
import com.peldevik.common.model.UserId;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketFilter;
import org.jivesoftware.smack.packet.Packet;

public class InvalidateConferenceBridgeListener implements PacketListener {
	private CurrentUser itsCurrentUser;
	private ContactStore itsContactStore;
	private ConversationStore itsConversationStore;
	private ConferenceBridgeManager itsConferenceBridgeManager;

	public InvalidateConferenceBridgeListener() {}
	
	public void setCurrentUser(CurrentUser anCurrentUser) {
		itsCurrentUser = anCurrentUser;
	}
	
	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}
	
	public void setConversationStore(ConversationStore aConversationStore) {
		itsConversationStore = aConversationStore;
	}
	
	public void setConferenceBridgeManager(ConferenceBridgeManager aConferenceBridgeManager) {
		itsConferenceBridgeManager = aConferenceBridgeManager;
	}

	public void register(XMPPConnection aXmppConnection) {
		PacketFilter filter = InvalidateConfBridgePinProvider.createFilter();
		// The filter comes from the same provider that extracts the packet's contents in
		// processPacket.
		aXmppConnection.addPacketListener(EdtListener.wrap(this), filter);
	}
	
	public void processPacket(Packet packet) {
		OldAndNewParticipantsUserIds old2new = InvalidateConfBridgePinProvider.extract(packet).getOldAndNewParticipants();
		List newParticipantsUserIds = old2new.getNewParticipantsUserIds();
		fetchBridgeDetailsForParticipants(newParticipantsUserIds);

		List oldParticipantsUserIds = old2new.getOldParticipantsUserIds();
		UserId currentUserId = itsCurrentUser.getUserId();
		// The check relies on UserId equality and uses the raw old list, before contacts are
		// filtered.
		int indexOfCurrentUser = oldParticipantsUserIds.indexOf(currentUserId);
		if (indexOfCurrentUser==-1) {
			// current user is not among the old participants
			return;
		}
		// Then current user is in the conversation,
		// refresh the bridge pin
		fetchBridgeDetailsForParticipants(oldParticipantsUserIds);
	}

	private void fetchBridgeDetailsForParticipants(List userIds) {
		List conversations = findConversationsFromParticipantsUserIds(userIds);
		itsConferenceBridgeManager.refreshDetailsFor(conversations);
	}

	private List findConversationsFromParticipantsUserIds(List someUserIds) {
		List persons = new ArrayList();
		for (Iterator iter = someUserIds.iterator(); iter.hasNext(); ) {
			// Each element must be a UserId, or the cast throws.
			UserId userId = (UserId)iter.next();
			Contact person = itsContactStore.findByUserId(userId);
			// Invalid contacts and the current user are skipped, so matching uses only the other
			// participants. An ID list holding only the current user gives the store an empty
			// person list.
			if (person.isValid()) {
				if (!person.isMe()) {
					persons.add(person);
				}
			}
		}
		return itsConversationStore.findAllMatchesByParticipantsAsIPerson(persons);
	}
}
