package com.peldevik.skype.skypeui;

import com.peldevik.skype.datatypes.skypeui.SkypeWindowState;

/**
 * A SkypeUIListener receives updates when Skype's UI changes.
 */
public interface SkypeUIListener {
    public void skypeWindowStateChanged(final SkypeWindowState windowState);

    /**
     * Called with true only when the raw silent mode value is exactly "ON"; any other value,
     * including null, arrives as false.
     */
    public void silentModeUpdated(final boolean isSilent);
}
