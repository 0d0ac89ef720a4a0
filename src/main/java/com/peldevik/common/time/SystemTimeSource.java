package com.peldevik.common.time;

import java.util.Date;

/**
 * Production source that reads the real clock, so the time can be swapped out behind
 * ISystemTimeSource.
 */
public class SystemTimeSource implements ISystemTimeSource {
    /**
     * Returns the current system time in milliseconds
     */
    public long getSystemTimeInMilliseconds() {
        return System.currentTimeMillis();
    }

    public Date getSystemTime() {
        // A new Date takes the current time at the moment it is built.
        return new Date();
    }
}
