package com.peldevik.client.util.emoticons;

import java.util.Set;

/**
 * Defines an emoticon to be used in YIM and rendered in the JEditorPane.
 * 
 */
public interface IEmoticon {
	/**
	 * The name to be displayed for this emoticon, e.g. Grin
	 * 
	 * @return Name for emoticon
	 */
	public String getDisplayName();
	
	/**
	 * The filename (including path relative to its top-level emoticons directory)
	 * where the emoticon icon is found.
	 * 
	 * @return Filename containing image data for emoticon
	 */
	public String getFilename();
	
	/**
	 * The theme which this emoticon belongs to
	 * 
	 * @return The theme this emoticon belongs to
	 */
	public IEmoticonTheme getTheme();
	
	/**
	 * A snapshot of all the recognised text patterns that
	 * are replaced by this emoticon externally (e.g. in YIM).
	 * 
	 * @return Recognised text patterns for emoticon
	 */
	public Set<String> getRecognisedPatterns();
}
