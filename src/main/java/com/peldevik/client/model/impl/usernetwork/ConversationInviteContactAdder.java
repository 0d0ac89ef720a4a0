package com.peldevik.client.model.impl.usernetwork;

import com.peldevik.client.comms.xmpp.ContactsRosterConvertor;
import com.peldevik.client.comms.xmpp.search.SearchUtils;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.Jid;

/**
 * Has responsibility for adding the contact from a conversation invite to the
 * model.
 */
public class ConversationInviteContactAdder  {

	private ContactsRosterConvertor itsContactsRosterConvertor;
	private SearchUtils itsSearchUtils;
	private ContactStore itsContactStore;
	
	/**
	 * Must add to the smack structure, else the contact is invisible.
	 */
	public void setContactsRosterConvertor(ContactsRosterConvertor aContactsRosterConvertor) {
		itsContactsRosterConvertor = aContactsRosterConvertor;
	}
	
	/**
	 * Needed to resolve the contacts nickname
	 */
	public void setSearchUtils(SearchUtils aSearchUtils) {
		itsSearchUtils = aSearchUtils;
	}
		
	public void setContactStore(ContactStore aContactStore) {
		itsContactStore = aContactStore;
	}
		
	/**
	 * Add the contact to our model and to the roster, resolving its nickname.
	 * 
	 * @param aJid the participant we take from the invite.
	 */
	public Contact addContactFromConversationInvite(Jid aJid) {
		// The nickname lookup blocks the calling thread until the search returns, so this should
		// not be called on a thread that must stay responsive.
		Contact newContact = ContactsRosterConvertor.createContactFromJid(
				aJid, 
				itsSearchUtils.findNicknameByJidBlocking(aJid));

		// Smack needs to be updated to reflect this new contact
		itsContactStore.addContact(newContact);
		itsContactsRosterConvertor.addContact(aJid, newContact.getNickname());
		return newContact;
	}
}
