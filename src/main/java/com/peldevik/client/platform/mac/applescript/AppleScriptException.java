package com.peldevik.client.platform.mac.applescript;

/**
 * Represents a script engine exception. 
 */
public class AppleScriptException extends Exception
{
    private static final long serialVersionUID = 5267759608450666491L;
    /**
     * Stays false for the single-argument constructor, so that form reports a runtime error.
     */
    private boolean itsIsCompileError;

    /**
     * Construct a RuntimeError. 
     */
    AppleScriptException(String aMessage)
    {
        super(aMessage);
    }

    /**
     * Boolean ctor
     * @param aMessage message to display
     * @param isCompileError true if this is a compile time error, false = runtime error
     */
    AppleScriptException(String aMessage, boolean isCompileError)
    {
        super(aMessage);
        itsIsCompileError = isCompileError;
    }

    /**
     * Returns true if compile error, false = runtime error
     */
    public boolean isCompileError()
    {
        return itsIsCompileError;
    }
}
