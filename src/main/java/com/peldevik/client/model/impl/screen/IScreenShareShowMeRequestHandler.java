/*
 * Receives the user's answer to a pending show-me request, through one method for accept and one
 * for decline.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.model.screen.IPendingShowMeRequest;

public interface IScreenShareShowMeRequestHandler {
    void acceptPendingShowMeRequest(IPendingShowMeRequest aIPendingShowMeRequest);

    void declinePendingShowMeRequest(IPendingShowMeRequest aIPendingShowMeRequest);
}
