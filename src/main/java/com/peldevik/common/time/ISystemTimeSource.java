package com.peldevik.common.time;

import java.util.Date;

/**
 * Supplies the current system time.
 */
public interface ISystemTimeSource {
    /**
     * Returns the current system time in milliseconds
     */
    public long getSystemTimeInMilliseconds();

    /**
     * Returns the same instant as getSystemTimeInMilliseconds, as a Date.
     */
    public Date getSystemTime();
}
