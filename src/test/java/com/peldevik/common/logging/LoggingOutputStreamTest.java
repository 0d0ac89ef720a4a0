package com.peldevik.common.logging;

import static org.junit.Assert.assertEquals;

import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Handler;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.Test;

/**
 * Each line printed to a redirected stream becomes one record at the stream's level.
 */
public class LoggingOutputStreamTest {

    @Test
    public void eachPrintedLineIsOneRecord() {
        final List<String> records = new ArrayList<String>();
        Logger logger = Logger.getAnonymousLogger();
        logger.setUseParentHandlers(false);
        logger.addHandler(new Handler() {
            public void publish(LogRecord record) {
                records.add(record.getLevel() + " " + record.getMessage());
            }

            public void flush() {
            }

            public void close() {
            }
        });
        PrintStream err = new PrintStream(new LoggingOutputStream(logger, StdOutErrLevel.STDERR), true);

        err.println("first");
        err.println();
        err.println("second");

        assertEquals("[STDERR first, STDERR second]", records.toString());
    }
}
