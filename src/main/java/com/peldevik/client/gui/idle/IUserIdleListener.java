package com.peldevik.client.gui.idle;

/**
 * The detector notifies these callbacks only on a change of state. They are not called on every
 * timer tick, and never twice in a row for the same state.
 */
public interface IUserIdleListener
{
    
    /**
     * User has been detected as having gone idle
     * 
     * Please note: this method is called by functionality in
     * UserIdleDetector, which runs in a swing timer.  This listener
     * is therefore called on the EDT.
     */
    public abstract void userHasGoneIdle();
    
    
    /**
     * User was previously idle, but now is active again
     * 
     * Please note: this method is called by functionality in
     * UserIdleDetector, which runs in a swing timer.  This listener
     * is therefore called on the EDT.
     */
    public abstract void userHasGoneActive();
}
