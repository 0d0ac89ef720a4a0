/*
 * Lets a PendingShowMeRequest pass its acceptance, with the data-request flag, or its decline to a
 * handler.
 */
package com.peldevik.client.model.impl.screen;

public interface IScreenShareShowMeRequestHandler {
    void acceptPendingShowMeRequest(PendingShowMeRequest aPendingRequest, boolean aIsDataRequestRequired);

    void declinePendingShowMeRequest(PendingShowMeRequest aPendingRequest);
}
