package com.peldevik.client.model.usernetwork;

/**
 * Callback that receives the single result of a user search by email.
 */
public interface IUserSearchResultValueCallback {
	void onResponse(IUserSearchResult result);
}
