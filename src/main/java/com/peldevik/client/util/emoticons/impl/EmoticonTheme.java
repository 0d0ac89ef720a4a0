/*
 * Describes one emoticon theme: its identifier, display name, author and a map from each text
 * pattern to the emoticon it stands for. Looking up a pattern is a single map get, and a pattern
 * the theme does not know returns null.
 */
package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonTheme;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class EmoticonTheme implements IEmoticonTheme {
	private String itsName;

	private String itsDisplayName;
	
	private String itsAuthor;
	
	/**
	 * Keys are text patterns, so an emoticon with several patterns appears once under each of
	 * them.
	 */
	private Map<String, IEmoticon> itsEmoticons;

	EmoticonTheme(String name, String displayName, String author, Map<String, IEmoticon> emoticons) {
		itsName = name;
		itsDisplayName = displayName;
		itsAuthor = author;
		itsEmoticons = emoticons;
	}
	
	public String getName() {
		return itsName;
	}

	public String getDisplayName() {
		return itsDisplayName;
	}

	public String getAuthor() {
		return itsAuthor;
	}

	public IEmoticon getEmoticonForPattern(String pattern) {
		return itsEmoticons.get(pattern);
	}

	public Set<String> getRecognisedEmoticonPatterns() {
		// Returns the map's live key set rather than a copy.
		return itsEmoticons.keySet();
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Emoticon Theme:");
		sb.append("\n  Name:              "); sb.append(itsName);
		sb.append("\n  Display Name:      "); sb.append(itsDisplayName);
		sb.append("\n  Author:            "); sb.append(itsAuthor);
		sb.append("\n  Emoticon Patterns: "); sb.append(getRecognisedEmoticonPatterns());
		// The HashSet collapses emoticons that are shared by several patterns, so each one is
		// printed once.
		sb.append("\n  Emoticons:"); sb.append(new HashSet<IEmoticon>(itsEmoticons.values()));
		return sb.toString();
	}
}
