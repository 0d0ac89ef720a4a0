package com.peldevik.client.util.emoticons;

import java.util.Set;

/**
 * The core representation of an emoticon.
 * Each {@code IEmoticon} implementation is immutable and can be mapped to one or more text
 * matching patterns.  As such it is a meta-object which represents a set of patterns.  The actual
 * image for an emoticon is not part of this representation, and must be located on request from
 * the emoticon manager.
 *
 * It is not valid (ie. won't be rendered in the client) for multiple emoticon instances to be
 * invoked by the formatter, especially if they are not related (ie. *aren't from the same theme*).
 */
public interface IEmoticon {

    /**
     * Gets the user-displayable name of this {@code IEmoticon}
     * @return The emoticon display name
     */
    String getDisplayName();

    /**
     * Gets the relative path to the {@code Icon} image representing this {@code IEmoticon}.
     * The path will be a relative path to a resource as searched with
     * {@code Class.getResource(String);}
     * @return The relative path to the {@code Icon} file
     */
    String getFilename();

    /**
     * Gets the theme that owns this {@code IEmoticon}
     * @return The {@code IEmoticonTheme} which contains this {@code IEmoticon}
     */
    IEmoticonTheme getTheme();

    /**
     * Gets the complete set of patterns recognised by this {@code IEmoticon}
     * @return The set of patterns (each a {@code String}), never {@code null}
     */
    Set getRecognisedPatterns();
}
