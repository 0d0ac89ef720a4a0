package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.client.util.resources.Resources;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * The root emoticon manager which is used to fulfill the use of an emoticon subsystem.
 * The instance is configured with any services that it requires (such as access to images and
 * properties files).
 */
public class EmoticonManager implements IEmoticonManager {

    private static final Logger kLogger = PeldevikLogger.getLogger();

    private static final String kThemeBasePath = "emoticons/";
    private static final String kThemeDescriptorFilename = "/theme.xml";

    /**
     * The resources instance used for direct access to installed images
     */
    private IResources itsResources;

    /**
     * The name of the default theme to use
     */
    private String itsDefaultThemeName;

    /**
     * The map of installed theme instances
     */
    private final Map itsInstalledThemes = new HashMap();

    /**
     * Creates a new instance of the emoticon manager.
     * Initially the set of installed themes is unloaded - this needs to be done with a call to
     * {@code loadThemes()}
     */
    public EmoticonManager() {
    }

    /**
     * Sets the resources instance to use for loading images.
     * @param aResources The resources instance to use
     */
    public void setResources(IResources aResources) {
        itsResources = aResources;
    }

    /**
     * Loads the installed themes from the given resources.
     * This method must be called in order to make the emoticon system work
     */
    public void loadThemes() {
        int defaultIndex = -1; // unspecified in preferences

        // Get theme count
        int themeCount = 0;
        try {
            // A missing or non-numeric count leaves the manager with no themes and no default, so
            // getDefaultEmoticonTheme() later returns null. A count of 0 also loads nothing.
            themeCount = Integer.parseInt(itsResources.getString("emoticon.theme.count"));
        } catch (NumberFormatException nfe) {
            // No theme count specified, so fail here
            kLogger.log(
                Level.WARNING,
                "Failed to find emoticon theme count in message.properties - disabling emoticons"
            );
            return;
        }

        // Get default theme (if specified)
        try {
            // The default is given as an index into the emoticon.theme.N list, not as a name; e.g.
            // default 1 with themes 0 and 1 selects the theme named by emoticon.theme.1.
            defaultIndex = Integer.parseInt(itsResources.getString("emoticon.theme.default"));
        } catch (NumberFormatException nfe) {
            // No default specified, so leave as -1 for a user-ordered choice
        }

        // Attempt to load the specified theme definitions
        for (int i = 0; i < themeCount; i++) {
            // Each theme is loaded from emoticons/<name>/theme.xml on the classpath; e.g. name
            // "basic" gives "emoticons/basic/theme.xml".
            String themeName = itsResources.getString("emoticon.theme." + i);
            String themeDescriptor = kThemeBasePath + themeName + kThemeDescriptorFilename;

            // Load the descriptor
            InputStream input =  EmoticonManager.class
                .getClassLoader().getResourceAsStream(themeDescriptor);

            if (input == null) {
                kLogger.log(
                    Level.WARNING,
                    "Failed to find emoticon theme descriptor file for theme [" + themeName + "]"
                );
                continue;
            }

            // Parse into emoticon theme and set into map
            try {
                itsInstalledThemes.put(themeName, EmoticonThemeParser.parseTheme(input));

                // The default is only taken if that theme actually loaded; a default index whose
                // theme failed leaves the name unset here.
                if (i == defaultIndex) {
                    itsDefaultThemeName = themeName;
                }
            } catch (EmoticonThemeParseException etpe) {
                kLogger.log(
                    Level.WARNING,
                    "Failed to load emoticon theme descriptor file for theme [" +
                        themeName + "]",
                    etpe
                );
            }
        }

        // Check if the resources failed to specify a default theme
        if (itsDefaultThemeName == null && !itsInstalledThemes.isEmpty()) {
            // Just set to be the first theme that we have
            itsDefaultThemeName = (String)itsInstalledThemes.keySet().iterator().next();
        }
    }

    /**
     * {@inheritDoc}
     */
    public String getDefaultEmoticonThemeName() {
        return itsDefaultThemeName;
    }

    /**
     * {@inheritDoc}
     */
    public IEmoticonTheme getDefaultEmoticonTheme() {
        return (IEmoticonTheme)itsInstalledThemes.get(itsDefaultThemeName);
    }

    /**
     * {@inheritDoc}
     */
    public Set getInstalledThemeNames() {
        // Returns the live key set of the internal map, not a copy.
        return itsInstalledThemes.keySet();
    }

    /**
     * {@inheritDoc}
     */
    public IEmoticonTheme getEmoticonTheme(String aName) {
        return (IEmoticonTheme)itsInstalledThemes.get(aName);
    }

    /**
     * {@inheritDoc}
     */
    public Icon getIconForEmoticon(IEmoticon aEmoticon) {
        // No caching is done here: every call builds a new ImageIcon from the classpath URL.
        URL url = Resources.class.getClassLoader().getResource(buildIconPath(aEmoticon));

        if (url == null) {
            return null;
        }

        return new ImageIcon(url);
    }

    /**
     * Builds the path to the icon resource, which lives inside the folder of the emoticon's theme
     * @param aEmoticon The {@code IEmoticon} instance
     * @return An emoticon filename relative to the resources directory
     */
    private String buildIconPath(IEmoticon aEmoticon) {
        // Needs the emoticon's theme to be set; the path is relative to the classpath root, e.g.
        // "emoticons/basic/smile.png".
        return kThemeBasePath + aEmoticon.getTheme().getName() + "/" + aEmoticon.getFilename();
    }
}
