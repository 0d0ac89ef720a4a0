/*
 * Builds one shared java.util.logging setup on first use and hands out its main logger. The first
 * getLogger call reads level and console settings from PropertiesReader and attaches a shared
 * peldevik.log handler and an optional console handler to both the main and "SkypeComms" loggers.
 * It then routes System.out and System.err into the main logger and may add a time-stamped
 * peldevik-skype.log for the Skype logger. Later calls return the cached logger, so properties are
 * read once.
 */
package com.peldevik.common.logging;

import com.peldevik.common.properties.PropertiesReader;

import java.io.IOException;
import java.io.PrintStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.ConsoleHandler;
import java.util.logging.FileHandler;
import java.util.logging.Formatter;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;
import java.util.logging.SimpleFormatter;

public class PeldevikLogger
{
    /**
     * Size cap per log file: 1024 * 1024 * 20 = 20,971,520 bytes.
     */
    private static final int kMaxLogSizeInBytes = 1024 * 1024 * 20;
    private static final int kMaxLogFileCount = 1;

    private static Logger itsLogger = null;

    /**
     * False when the main logger's level is OFF or null; any other level, even SEVERE, counts as
     * on.
     */
    public static boolean isLoggingOn()
    {
        Level level = getLogger().getLevel();

        if ((level == Level.OFF) || (level == null))
            return false;

        return true;
    }

    public static Logger getLogger()
    {
        if (itsLogger != null)
            return itsLogger;

        configureLoggers();

        return itsLogger;
    }

    private static void configureLoggers()
    {
        PropertiesReader reader = PropertiesReader.getInstance();

        // An unset level property gives OFF; a value Level.parse rejects, such as "LOUD", throws
        // IllegalArgumentException and leaves itsLogger without handlers.
        Level level = Level.parse(reader.getProperty("peldevik.logging.level",
                "OFF"));
        boolean enableConsoleLoggger = reader.getProperty(
                "peldevik.logging.console", false);

        itsLogger = Logger.getLogger("com.peldevik.common.logging.PeldevikLogger");
        itsLogger.setLevel(level);
        // The "SkypeComms" logger gets the same level and handlers so its output lands in
        // peldevik.log as well.
        Logger skypeCommandLogger = Logger.getLogger("SkypeComms");
        skypeCommandLogger.setLevel(level);

        // createFileHandler returns null if the file cannot be opened; no file handler is added
        // then.
        Handler peldevikFileHandler = createFileHandler("peldevik.log",
                new SimpleFormatter());

        if (peldevikFileHandler != null)
        {
            itsLogger.addHandler(peldevikFileHandler);
            skypeCommandLogger.addHandler(peldevikFileHandler);
        }

        if (enableConsoleLoggger)
        {
            ConsoleHandler consoleHandler = new ConsoleHandler();
            // ConsoleHandler defaults to INFO; matching the logger's level lets finer records such
            // as FINE reach the console too.
            consoleHandler.setLevel(level);
            itsLogger.addHandler(consoleHandler);
            skypeCommandLogger.addHandler(consoleHandler);
        }

        // Runs after the console handler is built, so that handler keeps the System.err it
        // captured at construction instead of the redirected stream.
        rebindStdErrAndOut();

        // The extra Skype file is added only to the Skype logger, so its records reach both
        // peldevik.log and peldevik-skype.log.
        if (reader.getProperty("peldevik.skype.command.logging", false))
        {
            Handler skypeCommanderFileHandler = createFileHandler(
                    "peldevik-skype.log", new SimpleTimeMessageFormatter());

            if (skypeCommanderFileHandler != null)
                skypeCommandLogger.addHandler(skypeCommanderFileHandler);
        }
    }

    private static Handler createFileHandler(String logFileName,
            Formatter logFormatter)
    {
        try
        {
            // Appends to the existing file, keeps a single file and applies the 20 MB limit; an
            // open failure is printed and null is returned.
            FileHandler fileHandler = new java.util.logging.FileHandler(
                    logFileName, kMaxLogSizeInBytes, kMaxLogFileCount, true);
            fileHandler.setFormatter(logFormatter);
            return fileHandler;
        }
        catch (SecurityException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Takes a level name such as "FINE"; it changes only the main logger, not the "SkypeComms"
     * logger or the console handler's level.
     */
    public static void setLoggingLevel(String level)
    {
        getLogger().setLevel(Level.parse(level));
    }

    private static void rebindStdErrAndOut()
    {
        LoggingOutputStream stdOutLogger = new LoggingOutputStream(itsLogger,
                StdOutErrLevel.STDOUT);
        System.setOut(new PrintStream(stdOutLogger, true));
        // Keeps the main logger's records, including redirected stdout and stderr text, away from
        // the root logger's handlers, so they reach only the handlers attached here.
        itsLogger.setUseParentHandlers(false);

        LoggingOutputStream stdErrLogger = new LoggingOutputStream(itsLogger,
                StdOutErrLevel.STDERR);
        System.setErr(new PrintStream(stdErrLogger, true));
    }

    /**
     * Writes each record as "[HH:mm:ss] message" plus a newline, e.g. "[09:41:07] hello"; the raw
     * message is used, so {0}-style parameters stay unfilled.
     */
    private static class SimpleTimeMessageFormatter extends Formatter
    {
        private SimpleDateFormat itsTimeFormatter = new SimpleDateFormat(
                "HH:mm:ss");

        public String format(LogRecord logRecord)
        {
            StringBuffer buffer = new StringBuffer();

            Date date = new Date(logRecord.getMillis());
            buffer.append("[");
            buffer.append(itsTimeFormatter.format(date));
            buffer.append("] ");

            buffer.append(logRecord.getMessage());
            buffer.append("\n");

            return buffer.toString();
        }
    }
}
