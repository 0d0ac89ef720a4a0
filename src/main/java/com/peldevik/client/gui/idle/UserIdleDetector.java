/*
 * Polls the platform once a second on a Swing timer, asks the decision maker whether the reported
 * idle time counts as idle, and tells listeners only when that answer changes. The platform and
 * decision maker must be set before start, since every tick uses both. Listeners added later hear
 * only the changes that follow.
 */
package com.peldevik.client.gui.idle;

import com.peldevik.client.platform.IPlatform;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.swing.Timer;

public class UserIdleDetector implements ActionListener {

    private boolean itsIsIdle = false;

    private List<IUserIdleListener> itsListeners = new ArrayList<IUserIdleListener>();

    private IUserIdleDecisionMaker itsUserIdleDecisionMaker;
    private IPlatform itsPlatform;

    public void addListener(IUserIdleListener listener) {
        itsListeners.add(listener);
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    
    public void setUserIdleDecisionMaker(IUserIdleDecisionMaker decisionMaker) {
        itsUserIdleDecisionMaker = decisionMaker;
    }

    public void start() {
        // The timer is not kept in a field, so nothing here stops it, and each call to start adds
        // another polling timer.
        Timer idleCheckTimer = new Timer(1000, this);
        idleCheckTimer.setRepeats(true);
        idleCheckTimer.start();
    }

    @Override
    public void actionPerformed(ActionEvent e) {

        long timeIdleInMsec = itsPlatform.getUserIdleTimeInMsec();

        boolean isIdle = itsUserIdleDecisionMaker.isIdle(timeIdleInMsec);

        // itsIsIdle holds the last reported state, so two idle ticks in a row send only one
        // notification.
        if (isIdle) {
            if (!itsIsIdle) {
                itsIsIdle = true;
                notifyIdleListeners(itsIsIdle);
            }
        } else {
            if (itsIsIdle) {
                itsIsIdle = false;
                notifyIdleListeners(itsIsIdle);
            }
        }
    }

    private void notifyIdleListeners(boolean isIdle) {
        for (IUserIdleListener l : itsListeners) {
            try {
                if (isIdle) {
                    l.userHasGoneIdle();
                } else {
                    l.userHasGoneActive();
                }
            } catch (Exception e) {
                PeldevikLogger.getLogger().log(Level.WARNING, "Idle listener: ", e);
            }
        }
    }

}
