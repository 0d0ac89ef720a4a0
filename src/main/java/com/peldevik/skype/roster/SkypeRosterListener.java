package com.peldevik.skype.roster;

import com.peldevik.skype.datatypes.SkypeUser;

/**
 * Notified when an address book contact is added, changed or removed.
 */
public interface SkypeRosterListener {

	/**
	 * Fired when a user listed in the address book gets added
	 * @param user the corresponding {@link SkypeUser}
	 */
	public void userAdded(SkypeUser user);

	
	/**
	 * Fired when a user listed in the address book has their details changed
	 * @param user the corresponding {@link SkypeUser}
	 */
	public void userUpdated(SkypeUser user);

	
	/**
	 * Fired when a user listed in the address book gets removed
	 * @param user the corresponding {@link SkypeUser}
	 */
	public void userDeleted(SkypeUser user);

}
