package com.peldevik.client.util.emoticons.impl;

/**
 * Thrown by the emoticon theme parser when there is a parse error or problem with the file format
 */
public class EmoticonThemeParseException extends Exception {

    /**
     * Creates a new instance of {@code EmoticonThemeParseException} with the specified message
     * @param aMessage The descriptive message
     */
    public EmoticonThemeParseException(String aMessage) {
        // Used for structural errors found by the parser itself, where there is no underlying
        // exception.
        super(aMessage);
    }

    /**
     * Creates a new instance of {@code EmoticonThemeParseException} with the specified message and
     * a wrapped exception.  This allows any internal parser errors to be propagated up so that a
     * stacktrace can be logged (or so that the error can be handled as necessary).
     * @param aMessage The descriptive message
     * @param aException The cause of the error
     */
    public EmoticonThemeParseException(String aMessage, Exception aException) {
        // Used to wrap parser configuration, SAX and I/O failures so callers handle a single
        // checked type.
        super(aMessage, aException);
    }
}
