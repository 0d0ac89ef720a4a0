/*
 * Holds one emoticon's display name, image filename and the set of text patterns it replaces. The
 * theme is attached after construction through setTheme(). EmoticonThemeParser does this once it
 * has built the EmoticonTheme from these emoticons, so getTheme() returns null before that point.
 */
package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonTheme;

import java.util.Collections;
import java.util.Set;

/**
 * Basic bean class to store emoticon data, including all emoticon text
 * pattern aliases.
 * 
 */
public class Emoticon implements IEmoticon {
	private String itsDisplayName;
	private String itsFilename;
	private EmoticonTheme itsTheme;
	private Set<String> itsRecognisedPatterns;
	
	Emoticon(String displayName, String filename, Set<String> recognisedPatterns) {
		itsDisplayName = displayName;
		itsFilename = filename;
		itsRecognisedPatterns = recognisedPatterns;
	}
	
	/**
	 * Sets the theme which this emoticon belongs to
	 */
	void setTheme(EmoticonTheme theme) {
		itsTheme = theme;
	}
	
	public String getDisplayName() {
		return itsDisplayName;
	}

	public String getFilename() {
		return itsFilename;
	}

	public IEmoticonTheme getTheme() {
		return itsTheme;
	}

	public Set<String> getRecognisedPatterns() {
		// This is a read-only view of the stored set, not a copy. Changes made through the set
		// passed to the constructor still show here.
		return Collections.unmodifiableSet(itsRecognisedPatterns);
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("Emoticon:");
		sb.append("\n  Display Name: "); sb.append(itsDisplayName);
		sb.append("\n  Filename:     "); sb.append(itsFilename);
		sb.append("\n  Patterns:     "); sb.append(itsRecognisedPatterns);
		return sb.toString();
	}
}
