package com.peldevik.client.gui.idle;

import com.peldevik.client.platform.IPlatform;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Timer;

/**
 * Monitor user input, determine when this flips between idle and active.
 * Notify a list of listeners when these changes occur.
 */
public class UserIdleDetector
    implements ActionListener
{
    /**
     * The listener order here is the notification order.
     */
    private List                  itsListeners                = new ArrayList();
    private IPlatform             itsPlatform;
    private IUserIdleDecisionMaker itsUserIdleDecisionMaker;
    /**
     * Starts as active, so a user who is already active at the first tick causes no notification,
     * while a user who is idle at the first tick triggers userHasGoneIdle.
     */
    private boolean               itsIsIdle                   = false;

    public void addListener(IUserIdleListener theListener)
    {
        itsListeners.add(theListener);
    }

    public void setPlatform(IPlatform thePlatform)
    {
        itsPlatform = thePlatform;
    }

    public void setUserIdleDecisionMaker(IUserIdleDecisionMaker theUserIdleDecisionMaker)
    {
        itsUserIdleDecisionMaker = theUserIdleDecisionMaker;
    }

    /**
     * Start checking the idle time once a second.
     */
    public void start()
    {
        // setPlatform and setUserIdleDecisionMaker must be called before start, because every tick
        // uses both. The timer is not kept, so it cannot be stopped. Each call to start adds
        // another timer, but the itsIsIdle flag still prevents duplicate notifications.
        Timer t = new Timer(1000, this);
        t.setRepeats(true);
        t.start();
    }

    /**
     * One tick of the timer. 
     * 
     * Inform listeners if our idleness state changes.
     */
    public void actionPerformed(ActionEvent theEvent)
    {
        // Sampled once per second, so a state change is reported up to about one second late.
        long idleTimeInMsec = itsPlatform.getUserIdleTimeInMsec();

        if (itsUserIdleDecisionMaker.isIdle(idleTimeInMsec)) {

            // We are no longer active:
            //
            if (itsIsIdle == false) {
                // Just gone idle
                //                                
                itsIsIdle = true;
                // The flag is set before listeners run, so they see the new state.
                notifyIdleListeners(itsIsIdle);
            }
            // else We were already idle

        }
        else {
            // User is not idle.
            //
            if (itsIsIdle) {
                // Just gone from idle to active
                //                                
                itsIsIdle = false;
                notifyIdleListeners(itsIsIdle);
            }
            // else User is still not idle
        }
    }

    /**
     * Inform registered listeners
     * @param theIsIdle - boolean - true if idle, false if not idle.
     */
    private void notifyIdleListeners(boolean theIsIdle)
    {
        for (Iterator iter = itsListeners.iterator(); iter.hasNext();) {
            IUserIdleListener listener = (IUserIdleListener) iter.next();
            // The try is per listener: one listener that throws is logged and the rest are still
            // notified.
            try {
                if (theIsIdle) {
                    listener.userHasGoneIdle();
                }
                else {
                    listener.userHasGoneActive();
                }
            }
            catch (Exception e) {
                PeldevikLogger.getLogger().log(Level.WARNING, "Idle listener: ", e);
            }
        }
    }
}
