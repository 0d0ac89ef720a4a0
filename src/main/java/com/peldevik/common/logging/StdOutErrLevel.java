package com.peldevik.common.logging;

import java.util.logging.Level;

/**
 * Levels for text written to System.out and System.err once PeldevikLogger has redirected them:
 * standard output logs as INFO would, standard error as SEVERE would.
 */
public class StdOutErrLevel extends Level
{
    public static final Level STDOUT = new StdOutErrLevel("STDOUT", Level.INFO.intValue());

    public static final Level STDERR = new StdOutErrLevel("STDERR", Level.SEVERE.intValue());

    private StdOutErrLevel(String name, int value)
    {
        super(name, value);
    }
}
