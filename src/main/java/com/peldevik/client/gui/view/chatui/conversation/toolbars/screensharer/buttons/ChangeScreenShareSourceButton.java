/*
 * Offers a toolbar button for choosing a new screen-share source. The click opens a chooser
 * dialog, and the chosen source is applied to this conversation's screen share before the owning
 * toolbar is refreshed.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons;

import com.peldevik.client.gui.view.applicationsharing.IScreenShareSourceCallback;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.ScreenShareSourceToolbar;
import com.peldevik.client.model.impl.screen.IScreenShareSource;

public class ChangeScreenShareSourceButton extends SimpleToolbarButton {
    private ScreenShareSourceToolbar itsToolbar;

    protected String getBaseI18nKey() {
        return "application.sharing.change";
    }

    public void setToolbar(ScreenShareSourceToolbar toolbar) {
        itsToolbar = toolbar;
    }

    @Override
    protected void performAction() {
        // The screen share is looked up when a source is chosen, not at click time. setToolbar
        // must already have run, because the callback calls update on the stored toolbar.
        IScreenShareSourceCallback callback = new IScreenShareSourceCallback() {
            public void setSharingSource(IScreenShareSource source) {
                itsApplication.getScreenShareManager().getScreenShareFor(itsConversation).changeScreenShareSource(source);
                itsToolbar.update();
            }
        };
        itsGui.showChooseScreenSharingSourceDialog(callback);
    }
}
