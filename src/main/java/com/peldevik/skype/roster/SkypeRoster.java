package com.peldevik.skype.roster;

import com.peldevik.skype.datatypes.SkypeUser;
import com.peldevik.skype.exceptions.SkypeException;

import java.util.List;

/**
 * Access to the current Skype user, their contacts and roster change notifications.
 */
public interface SkypeRoster {
	
	/**
	 * The currently-authenticated Skype user
	 * @return The {@link SkypeUser} for the current user
	 * @throws SkypeException if the user's details failed to be retrieved
	 */
	public SkypeUser getCurrentUser() throws SkypeException;
	
	/**
	 * A list of all contacts in the user's Skype address book.
	 * @return A List of {@link SkypeUser}.
	 * @throws SkypeException if the user's friend list could not be retrieved
	 */
	public List<SkypeUser> listAllFriends() throws SkypeException;
	
	/**
	 * Get a Skype user given their Skype ID
	 * @param id The Skype ID of the user 
	 * @return The Skype user
	 * @throws SkypeException if no Skype user could be found based on the provided details
	 */
	public SkypeUser getUserBySkypeId(String id) throws SkypeException;
	
	/**
	 * @param listener The {@link SkypeRosterListener} to notify when this class
	 * 	provides an update to the Skype roster	 
	 */
	public void addRosterListener(SkypeRosterListener listener);
	
	/**
	 * @param listener The {@link SkypeRosterListener} to remove
	 */
	public void removeRosterListener(SkypeRosterListener listener);

	
}
