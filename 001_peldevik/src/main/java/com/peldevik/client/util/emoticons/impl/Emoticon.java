package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonTheme;

import java.util.Collections;
import java.util.Set;

/**
 * Simple implementation of {@code IEmoticon}
 */
public class Emoticon implements IEmoticon {

    /**
     * The display name of this {@code Emoticon}
     */
    private String itsDisplayName;

    /**
     * The path to the icon file (relative to classpath resources)
     */
    private String itsFilename;

    /**
     * The parent theme
     */
    private EmoticonTheme itsTheme;

    /**
     * The complete set of emoticon patterns that this instance recognises
     */
    private Set itsRecognisedPatterns;

    /**
     * Simple constructor for this {@code Emoticon} implementation.  Intended to be called only from
     * the parser.
     * @param aDisplayName The display name of this {@code Emoticon}
     * @param aFilename The filename of the {@code Icon} file
     * @param aPatterns The recognised emoticon patterns instance
     */
    Emoticon(String aDisplayName, String aFilename, Set aPatterns) {
        itsDisplayName = aDisplayName;
        itsFilename = aFilename;
        // The set is stored as passed and not copied; the parser keys the theme map by these same
        // patterns, so they must not change after construction.
        itsRecognisedPatterns = aPatterns;
    }

    /**
     * Used within the parser to update the emoticon instances with their owning theme.
     * @param aTheme The theme instance that owns this emoticon
     */
    void setTheme(EmoticonTheme aTheme) {
        // Set once after construction because the theme needs the emoticon map before it exists;
        // until then getTheme() returns null and buildIconPath would fail.
        itsTheme = aTheme;
    }

    /**
     * {@inheritDoc}
     */
    public String getDisplayName() {
        return itsDisplayName;
    }

    /**
     * {@inheritDoc}
     */
    public String getFilename() {
        return itsFilename;
    }

    /**
     * {@inheritDoc}
     */
    public IEmoticonTheme getTheme() {
        return itsTheme;
    }

    /**
     * {@inheritDoc}
     */
    public Set getRecognisedPatterns() {
        // Callers get a read-only view, but it still reflects the stored set, so the emoticon
        // stays unchanged only while nothing keeps and alters the original set.
        return Collections.unmodifiableSet(itsRecognisedPatterns);
    }

    public String toString() {
        StringBuffer msg = new StringBuffer();
        msg.append("Emoticon:");
        msg.append("\n  Display Name: "); msg.append(itsDisplayName);
        msg.append("\n  Filename:     "); msg.append(itsFilename);
        msg.append("\n  Patterns:     "); msg.append(itsRecognisedPatterns);
        return msg.toString();
    }
}
