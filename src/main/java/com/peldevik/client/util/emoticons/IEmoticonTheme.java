package com.peldevik.client.util.emoticons;

import java.util.Set;

/**
 * Defines an entire emoticons theme and exposes all emoticons available within
 * that theme, including aliases to the same emoticon (e.g. text aliases).
 * 
 */
public interface IEmoticonTheme {
	/**
	 * The unique, non-human-readable identifier for this theme
	 * 
	 * @return Unique identifier for theme (filesystem-friendly)
	 */
	public String getName();
	
	/**
	 * The human-readable name for the theme that can be displayed in the
	 * interface
	 * 
	 * @return Human-readable name for theme for display
	 */
	public String getDisplayName();
	
	/**
	 * The author of the theme for e.g. crediting on menu
	 * 
	 * @return Author name and/or email address
	 */
	public String getAuthor();
	
	/**
	 * Returns the emoticon used to represent the given text pattern.
	 * 
	 * @param pattern The text pattern which is used to represent an
	 * 	emoticon
	 * @return The emoticon represented by the given pattern, or null
	 * 	if the pattern is not recognised by this theme
	 */
	public IEmoticon getEmoticonForPattern(String pattern);
	
	/**
	 * Get the text pattern for all emoticons defined in this theme.
	 * 
	 * @return Patterns for all emoticons in theme
	 */
	public Set<String> getRecognisedEmoticonPatterns();
}
