package com.peldevik.client.gui.idle;

/**
 * Decides idleness from the idle time reported by the platform.
 */
public interface IUserIdleDecisionMaker
{
    /**
     * Decide if the user is idle or not
     * @param theIdleTimeInMsec How long the user has been idle in msec
     */
    public boolean isIdle(long theIdleTimeInMsec);
}
