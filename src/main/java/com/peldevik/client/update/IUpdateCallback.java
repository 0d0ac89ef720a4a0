/*
 * Receives the result of a download: updateReady on success, otherwise updateFailed.
 */
package com.peldevik.client.update;

public interface IUpdateCallback {
    void updateReady();
    void updateFailed(UpdateException exception);
}
