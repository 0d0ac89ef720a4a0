package com.peldevik.client.model.usernetwork;

/**
 * Callback that delivers a user's nickname, formatted name and online flag.
 */
public interface IBasicUserDetailsCallback {
	void onResponse(String nickname, String formattedName, boolean isOnline);
}
