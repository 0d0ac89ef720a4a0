/*
 * Callback that receives the list of results from a bulk user search.
 */
package com.peldevik.client.model.usernetwork;

import java.util.List;

public interface IBulkUserSearchResultValueCallback {
	void onResponse(List<IUserSearchResult> userSearchResultList);
}
