package com.peldevik.client.util.emoticons;

import java.util.Set;

/**
 * A representation of an emoticon theme, containing a number of emoticons which this emoticon
 * theme recognises.
 * Each theme must be unique by name, and must provide a human-readable name and a single author.
 * Any additional information should be provided as extra meta-data, and is optional.
 */
public interface IEmoticonTheme {

    /**
     * Gets the internal name of this emoticon theme.
     * This name uniquely identifies the theme.
     * @return The theme name
     */
    String getName();

    /**
     * Gets the display name of the {@code IEmoticonTheme}.
     * This is a human-readable name that indicates the theme.
     * @return The display name of this {@code IEmoticonTheme}
     */
    String getDisplayName();

    /**
     * Gets the name of the author of this theme
     * @return The theme author
     */
    String getAuthor();

    /**
     * Gets the {@code IEmoticon} which matches the given pattern, if one exists.
     * The pattern is a small text string which represents the emoticon, such as ":)".
     * @param aPattern The pattern to match
     * @return The matching {@code IEmoticon} or {@code null} if one doesn't exist
     */
    IEmoticon getEmoticonForPattern(String aPattern);

    /**
     * Gets the complete set of matching patterns which are recognised by this
     * {@code IEmoticonTheme}.
     * @return The full set of patterns
     */
    Set getRecognisedEmoticonPatterns();
}
