package com.peldevik.client.platform.windows;

import com.peldevik.client.util.prefs.IRunPeldevikOnLogin;

public class WindowsRunPeldevikOnLogin implements IRunPeldevikOnLogin {
    private final WindowsStartupShortcut itsWindowsStartupShortcut;

    public WindowsRunPeldevikOnLogin(
            String startUpPath,
            String installPath) {
        itsWindowsStartupShortcut = new WindowsStartupShortcut(startUpPath, installPath);
        // Both shortcut names must be set before use, or the built paths end in "null".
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

    public boolean isChangable() {
        return true;
    }
}
