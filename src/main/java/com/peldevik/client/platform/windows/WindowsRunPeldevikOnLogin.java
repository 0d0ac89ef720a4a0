/*
 * Adapts the startup-folder shortcut to the run-on-login preference: enabling copies the program
 * shortcut into the user's startup folder, disabling deletes it, and the enabled state is whether
 * that copy exists. The callback variants run synchronously on the caller's thread.
 */
package com.peldevik.client.platform.windows;

import com.peldevik.client.model.async.IBooleanValueCallback;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IVoidCallback;
import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;

public class WindowsRunPeldevikOnLogin implements IRunPeldevikOnLogin {
    private final WindowsStartupShortcut itsWindowsStartupShortcut;

    public WindowsRunPeldevikOnLogin(
            String startUpPath,
            String installPath) {
        itsWindowsStartupShortcut = new WindowsStartupShortcut(startUpPath, installPath);
        // Both names are the same, so the copy in the startup folder keeps the program shortcut's
        // file name.
        itsWindowsStartupShortcut.setProgramShortcutName("Peldevik.lnk");
        itsWindowsStartupShortcut.setStartUpShortcutName("Peldevik.lnk");
    }

    public boolean isEnabled() {
        return itsWindowsStartupShortcut.isEnabled();
    }

    public void setIsEnabled(boolean enabled) {
        if (enabled) {
            itsWindowsStartupShortcut.addToStartupList();
        }
        else {
            itsWindowsStartupShortcut.removeFromStartupList();
        }
    }

    /**
     * The shortcut is checked on the caller's thread, so the answer arrives at once.
     */
    public void queryIsEnabled(IBooleanValueCallback callback, IErrorCallback errorCallback) {
        callback.onResponse(isEnabled());
    }

    /**
     * The shortcut calls swallow their failures, so success is judged by the shortcut's state
     * afterwards.
     */
    public void setIsEnabled(boolean enabled, IVoidCallback voidCallback, IErrorCallback errorCallback) {
        setIsEnabled(enabled);
        // Re-reading the state catches failures the shortcut swallowed, such as a missing source
        // shortcut or an unknown startup folder.
        if (isEnabled() == enabled) {
            voidCallback.onResponse();
        }
        else {
            errorCallback.onError(new RuntimeException("Failed to set run on startup"));
        }
    }

    /**
     * Reports changeable even when the paths from the registry are null.
     */
    public boolean isChangable() {
        return true;
    }
}
