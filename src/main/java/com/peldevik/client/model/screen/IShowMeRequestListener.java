/*
 * Notified when a show-me request arrives and when one is declined.
 */
package com.peldevik.client.model.screen;

public interface IShowMeRequestListener
{

    void showMeRequested(IPendingShowMeRequest aShowMeRequest);

    void showMeDeclined(IPendingShowMeRequest aShowMeRequest);

}
