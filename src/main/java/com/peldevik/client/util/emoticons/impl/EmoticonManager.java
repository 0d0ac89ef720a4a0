package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.emoticons.IEmoticonTheme;
import com.peldevik.client.util.resources.IResources;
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

public class EmoticonManager implements IEmoticonManager {
	private static final Logger kLogger = PeldevikLogger.getLogger();

	private static final String kThemeBasePath = "resources/emoticons/";
	private static final String kThemeDescriptorFilename = "/theme.xml";
	
	private IResources itsResources;
	private String itsDefaultThemeName;
	private final Map<String, IEmoticonTheme> itsInstalledThemes = new HashMap<String, IEmoticonTheme>();

	public void setResources(IResources resources) {
		itsResources = resources;
	}
	
	/**
	 * Load the emoticon themes declared in the resource bundle. Must be called
	 * after setResources().
	 */
	public void loadThemes() {
		// load the list of emoticon themes we should search for to load
		int themeCount;
		// -1 never matches a loop index, so without a valid setting no theme is chosen here and
		// the fallback below applies.
		int defaultThemeIndex = -1;
		try {
			themeCount = Integer.parseInt(itsResources.getString("emoticon.theme.count"));
		} catch (NumberFormatException e) {
			kLogger.log(Level.WARNING, "Failed to find emoticon theme count " +
					"in message.properties - disabling emoticons");
			// Without a count no themes load, so the default name stays null and
			// getDefaultEmoticonTheme() returns null.
			return;
		}
		try {
			defaultThemeIndex = Integer.parseInt(itsResources.getString("emoticon.theme.default"));
		} catch (NumberFormatException e) {
			// unparsable index - no theme is picked as default here
		}
		
		for (int i=0; i < themeCount; i++) {
			// get the next theme to load
			String name = itsResources.getString("emoticon.theme." + i);
			
			// work out where the theme is actually stored and obtain an input stream
			String path = kThemeBasePath + name + kThemeDescriptorFilename;
			InputStream is = EmoticonManager.class.getClassLoader().getResourceAsStream(path);
			
			// try to parse the theme if we have a descriptor file
			if (is == null) {
				kLogger.log(Level.WARNING, "Failed to find emoticon theme descriptor " +
						"file for theme [" + name + "]");
			} else {
				try {
					IEmoticonTheme theme = EmoticonThemeParser.parseTheme(is);
					// Themes are keyed by their resource name, not by the <name> read from the
					// descriptor.
					itsInstalledThemes.put(name, theme);
					
					// see if this is the theme to use by default
					if (i == defaultThemeIndex) {
						// Only set if the default theme also parsed successfully; otherwise the
						// fallback below picks another theme.
						itsDefaultThemeName = name;
					}
				} catch (EmoticonThemeParseException e) {
					kLogger.log(Level.WARNING, "Failed to load emoticon theme descriptor " +
							"file for theme [" + name + "]", e);
				}
			}
		}
		
		// if we failed to find any default theme, simply use any installed theme,
		// so that we always do have a default theme if there is at least 1 installed 
		if (itsDefaultThemeName == null && !itsInstalledThemes.isEmpty()) {
			// HashMap order is unspecified, so which theme becomes the fallback default is
			// arbitrary.
			itsDefaultThemeName = itsInstalledThemes.keySet().iterator().next();
		}
	}

	public String getDefaultEmoticonThemeName() {
		return itsDefaultThemeName;
	}

	public IEmoticonTheme getDefaultEmoticonTheme() {
		return itsInstalledThemes.get(itsDefaultThemeName);
	}
	
	public Set<String> getInstalledThemeNames() {
		// This is the live key set of the map, not a snapshot, and removing from it removes
		// themes.
		return itsInstalledThemes.keySet();
	}

	public IEmoticonTheme getEmoticonTheme(String name) {
		return itsInstalledThemes.get(name);
	}
	
	public Icon getIconForEmoticon(IEmoticon emoticon) {
		URL iconUrl = EmoticonManager.class.getClassLoader().getResource(buildIconPath(emoticon));
		if (iconUrl == null) {
			return null;
		} else {
			return new ImageIcon(iconUrl);
		}
	}
	
	private String buildIconPath(IEmoticon emoticon) {
		StringBuilder sb = new StringBuilder();
		sb.append(kThemeBasePath);
		// Uses the theme's <name> from the descriptor, so it must match the theme's directory for
		// the icon to be found.
		sb.append(emoticon.getTheme().getName());
		sb.append("/");
		sb.append(emoticon.getFilename());
		return sb.toString();
	}
}
