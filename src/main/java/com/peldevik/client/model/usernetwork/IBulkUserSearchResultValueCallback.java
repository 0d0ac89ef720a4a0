/*
 * Receives the list of user search results from IUserNetwork.searchByBulkEmailAddresses.
 */
package com.peldevik.client.model.usernetwork;

import java.util.List;

public interface IBulkUserSearchResultValueCallback {
    void onResponse(List<IUserSearchResult> searchResults);
}
