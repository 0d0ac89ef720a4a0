package com.peldevik.client.util.emoticons.impl;

import com.peldevik.client.util.emoticons.IEmoticon;
import com.peldevik.client.util.emoticons.IEmoticonTheme;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The core emoticon theme implementation
 */
public class EmoticonTheme implements IEmoticonTheme {

    /**
     * The unique name of this emoticon theme
     */
    private String itsName;

    /**
     * The display name of the theme
     */
    private String itsDisplayName;

    /**
     * The name of the author of the theme
     */
    private String itsAuthor;

    /**
     * The map of emoticon instances - tagged by their matching patterns
     */
    private Map itsEmoticons;

    /**
     * Creates a new instance of the {@code EmoticonTheme} with the specified theme descriptor data.
     * The emoticons map is a {@code Map} of {@code Emoticon} instances, keyed by their recognised
     * emoticon text string.
     * @param aName The unique theme name
     * @param aDisplayName The human-readable theme name
     * @param aAuthor The name of the theme's author
     * @param aEmoticons The map of {@code Emoticon} instances
     */
    EmoticonTheme(String aName, String aDisplayName, String aAuthor, Map aEmoticons) {
        itsName = aName;
        itsDisplayName = aDisplayName;
        itsAuthor = aAuthor;
        itsEmoticons = aEmoticons;
    }

    /**
     * {@inheritDoc}
     */
    public String getName() {
        return itsName;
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
    public String getAuthor() {
        return itsAuthor;
    }

    /**
     * {@inheritDoc}
     */
    public IEmoticon getEmoticonForPattern(String aPattern) {
        // Several patterns map to the same Emoticon instance, so different patterns can return the
        // identical object.
        return (IEmoticon)itsEmoticons.get(aPattern);
    }

    /**
     * {@inheritDoc}
     */
    public Set getRecognisedEmoticonPatterns() {
        // Live key set of the map passed in by the parser, not a copy.
        return itsEmoticons.keySet();
    }

    public String toString() {
        StringBuffer msg = new StringBuffer();
        msg.append("Emoticon Theme:");
        msg.append("\n  Name:              "); msg.append(itsName);
        msg.append("\n  Display Name:      "); msg.append(itsDisplayName);
        msg.append("\n  Author:            "); msg.append(itsAuthor);
        msg.append("\n  Emoticon Patterns: "); msg.append(getRecognisedEmoticonPatterns());

        // Emoticons - need to remove duplicates by reloading into a set
        msg.append("\n  Emoticons:");
        // The map holds one entry per pattern, so an emoticon with two patterns appears twice in
        // values(); the set prints it once.
        msg.append(new HashSet(itsEmoticons.values()));
        return msg.toString();
    }
}
