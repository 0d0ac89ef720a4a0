package com.peldevik.client.util.emoticons.impl;

/**
 * A helper class for the emoticon theme parser which defines all of the element and tag names
 * that are used.
 */
public final class EmoticonThemeConstants {

    /**
     * Ensure that the constants class cannot be instantiated
     */
    private EmoticonThemeConstants() {
        // Empty because we shouldn't do anything here!
    }

    // Semi-Common constants
    static final String kRootElement = "emoticon-theme";
    static final String kThemeNameElement = "name";
    /**
     * Same text as kEmoticonDisplayNameElement; the two are told apart only by which parent
     * element is being parsed.
     */
    static final String kThemeDisplayNameElement = "display-name";
    static final String kThemeAuthorElement = "author";

    // Primary structured elements
    static final String kThemeEmoticonsElement = "emoticons";
    static final String kEmoticonsEmoticonElement = "emoticon";

    // Emoticon elements
    static final String kEmoticonDisplayNameElement = "display-name";
    static final String kEmoticonFilenameElement = "filename";
    static final String kEmoticonPatternsElement = "patterns";
    static final String kPatternsPatternElement = "pattern";
}
