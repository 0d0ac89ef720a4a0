package com.peldevik.skype;

import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.types.SkypeBridgeUser;

import java.util.List;

/**
 * The interface to Skype's roster.
 *
 */
public interface ISkypeBridgeRosterManager {

	/**
	 * Get current Skype user
	 * @return SkypeBridgeUser object representing current Skype user
	 */
	SkypeBridgeUser getCurrentUser() throws SkypeBridgeException;
	
	/**
	 * Returns a list of users currently in the Skype roster.
     *
	 * @return list of users in Skype roster
	 */
	List<SkypeBridgeUser> getFriends();
	
	/**
	 * Get a manager's representation of a user object
	 * @param user Skype user to get representation of
	 * @return the SkypeBridgeUser object representing the given SkypeUser
	 */
	SkypeBridgeUser getBridgeUser(SkypeUser user);
	
}
