package com.peldevik.client.util.emoticons;

import java.util.Set;

import javax.swing.Icon;

/**
 * The root manager of the emoticons subsystem.
 * The instance is used as an entry point to access available themes and providers.
 * The implementation is responsible for discovering and loading any installed themes, and for
 * caching any {@code Icon}s that have been requested (and subsequently loaded).
 */
public interface IEmoticonManager {

    /**
     * Gets the name of the default theme that should be used
     * @return The default theme name
     */
    String getDefaultEmoticonThemeName();

    /**
     * Gets the default theme loaded from the theme manifest
     * @return The default {@code IEmoticonTheme} instance
     */
    IEmoticonTheme getDefaultEmoticonTheme();

    /**
     * Gets the names of the installed themes.
     * This set of names can be used to get actual theme instances to show and use in the UI
     * @return The installed theme names as a {@code Set} of {@code String} instances
     */
    Set getInstalledThemeNames();

    /**
     * Gets an instance of the specified emoticon theme, if it is installed
     * @param aThemeName The theme name to lookup
     * @return The installed theme instance or {@code null} if it wasn't found
     */
    IEmoticonTheme getEmoticonTheme(String aThemeName);

    /**
     * Gets the {@code Icon} for the specified {@code IEmoticon} instance.
     * The implementation should cache the {@code Icon}s if it is possible to save memory.  The
     * implementation should return {@code null} if no {@code Icon} can be found for the indicated
     * {@code IEmoticon}
     * @param aEmoticon The {@code IEmoticon} for which to lookup the {@code Icon}
     * @return The {@code Icon} instance or {@code null} if one cannot be provided
     */
    Icon getIconForEmoticon(IEmoticon aEmoticon);
}
