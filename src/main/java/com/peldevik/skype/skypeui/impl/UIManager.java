/*
 * Turns raw window-state and silent-mode strings into typed events and passes each one to every
 * registered SkypeUIListener. The constructor registers the manager with the connector. Listeners
 * are then added or removed, and cleanUp drops them all.
 */
package com.peldevik.skype.skypeui.impl;

import com.peldevik.skype.connector.SkypeConnector;
import com.peldevik.skype.datatypes.skypeui.SkypeWindowState;
import com.peldevik.skype.skypeui.SkypeUIListener;
import com.peldevik.skype.skypeui.SkypeUIManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UIManager implements SkypeUIManager {
    /**
     * cleanUp replaces this with an immutable empty list, after which addUIListener throws
     * UnsupportedOperationException.
     */
    private List<SkypeUIListener> uiListeners = new ArrayList<SkypeUIListener>();


    public UIManager(final SkypeConnector skypeConnector) {
        skypeConnector.setUIManager(this);
    }


    public void addUIListener(final SkypeUIListener uiListener) {
        uiListeners.add(uiListener);
    }


    public void removeUIListener(final SkypeUIListener uiListener) {
        uiListeners.remove(uiListener);
    }


    public void windowStateChanged(final String windowState) {
        fireWindowStateUpdatedEvent(SkypeWindowState.getTypeByApiName(windowState));
    }


    public void silentModeChanged(final String silentMode) {
        // Only the exact string "ON" means silent; "on", "OFF" or null all give false.
        fireSilentModeUpdatedEvent("ON".equals(silentMode));
    }


    public void cleanUp() {
        uiListeners = Collections.emptyList();
    }


    private void fireWindowStateUpdatedEvent(final SkypeWindowState windowState) {
        // Iterates over a copy, so a listener may add or remove listeners during dispatch without
        // causing a ConcurrentModificationException.
        for (final SkypeUIListener listener : new ArrayList<SkypeUIListener>(uiListeners)) {
            listener.skypeWindowStateChanged(windowState);
        }
    }


    private void fireSilentModeUpdatedEvent(final boolean isSilentModeEnabled) {
        for (final SkypeUIListener listener : new ArrayList<SkypeUIListener>(uiListeners)) {
            listener.silentModeUpdated(isSilentModeEnabled);
        }
    }
}
