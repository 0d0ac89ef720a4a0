package com.peldevik.skype.listeners;

import com.peldevik.skype.types.SkypeBridgeUser;

/**
 * Notified with the updated user each time a Skype user changes.
 */
public interface ISkypeRosterListener {
	/**
	 * Fired when a user has been updated
	 * @param user a {@link SkypeBridgeUser} of the updated skype user
	 */
	public void skypeUserUpdated(SkypeBridgeUser user);

}
