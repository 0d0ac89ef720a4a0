/*
 * Receives the running application chosen in the application-sharing dialog.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.platform.IApplicationSharingSupport;

public interface IApplicationToShareCallback
{
    void setApplicationToShare(IApplicationSharingSupport.RunningApplicationData aData);
}
