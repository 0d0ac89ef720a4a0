package com.peldevik.common.logging;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An output stream that turns what is written to it into log records: the text gathered up to
 * each flush becomes one record at the given level, without its trailing line break. A flush with
 * nothing but a line break writes no record.
 */
public class LoggingOutputStream extends ByteArrayOutputStream
{
    private final Logger itsLogger;
    private final Level itsLevel;

    public LoggingOutputStream(Logger logger, Level level)
    {
        itsLogger = logger;
        itsLevel = level;
    }

    public synchronized void flush() throws IOException
    {
        String record = toString();
        reset();
        if (record.endsWith(System.lineSeparator()))
        {
            record = record.substring(0, record.length() - System.lineSeparator().length());
        }
        else if (record.endsWith("\n"))
        {
            record = record.substring(0, record.length() - 1);
        }
        if (record.length() > 0)
        {
            itsLogger.logp(itsLevel, "", "", record);
        }
    }
}
