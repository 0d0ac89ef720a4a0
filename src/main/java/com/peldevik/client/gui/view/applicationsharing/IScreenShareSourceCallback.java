/*
 * Callback that receives the screen share source the user approved.
 */
package com.peldevik.client.gui.view.applicationsharing;

import com.peldevik.client.model.impl.screen.IScreenShareSource;

public interface IScreenShareSourceCallback {

    void setSharingSource(IScreenShareSource source);

}
