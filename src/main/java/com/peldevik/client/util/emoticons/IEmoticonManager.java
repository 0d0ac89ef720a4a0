package com.peldevik.client.util.emoticons;

import java.util.Set;

import javax.swing.Icon;

/**
 * Read-only view of the installed emoticon themes and their icons. Theme names are the unique
 * identifiers used as lookup keys; lookups of unknown names return null rather than throwing.
 */
public interface IEmoticonManager {
	/**
	 * Get the unique identifier of the emoticon theme to be used by default.
	 * 
	 * @return Identifier of the emoticon theme to use by default
	 */
	public String getDefaultEmoticonThemeName();
	
	/**
	 * Get the emoticon theme to be used by default.
	 * 
	 * @return Default emoticon theme
	 */
	public IEmoticonTheme getDefaultEmoticonTheme();
	
	/**
	 * Get a snapshot list of the unique identifiers of all installed emoticon
	 * themes.
	 * 
	 * @return Unique identifiers for all installed emoticon themes
	 */
	public Set<String> getInstalledThemeNames();
	
	/**
	 * Get the emoticon theme which has the specified unique identifier.
	 * 
	 * @param name Unique identifier for an installed theme
	 * @return The corresponding emoticon theme whose unique identifier is the
	 * 	given value, or null if there is no such theme installed
	 */
	public IEmoticonTheme getEmoticonTheme(String name);
	
	/**
	 * Get the icon associated with an given emoticon.
	 * 
	 * @param emoticon Emoticon to obtain icon for
	 * @return The icon representing the given emoticon, on null if there is
	 * 	no icon defined for the given emoticon
	 */
	public Icon getIconForEmoticon(IEmoticon emoticon);
}
