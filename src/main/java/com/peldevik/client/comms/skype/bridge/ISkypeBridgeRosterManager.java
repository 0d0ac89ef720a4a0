/*
 * Declares roster lookups that resolve the current user, the friends list, and the bridge user for
 * a given Skype user.
 */
package com.peldevik.client.comms.skype.bridge;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.skype.datatypes.SkypeUser;

import java.util.List;

public interface ISkypeBridgeRosterManager {
	SkypeBridgeUser getCurrentUser() throws SkypeBridgeException;
	List<SkypeBridgeUser> getFriends();
	SkypeBridgeUser getBridgeUser(SkypeUser aSkypeUser);
}
