/*
 * Passes at most one close notification on to a wrapped Smack ConnectionListener. Whichever of
 * connectionClosed or connectionClosedOnError comes first is forwarded, and every later call of
 * either is dropped.
 */
package com.peldevik.client.comms.xmpp;

import org.jivesoftware.smack.ConnectionListener;

public class OneShotSmackConnectionListenerWrapper implements ConnectionListener
{
    private ConnectionListener itsConnectionListener;
    private boolean itsHasBeenCalled = false;

    public OneShotSmackConnectionListenerWrapper(ConnectionListener connectionListener)
    {
        itsConnectionListener = connectionListener;
    }

    public void connectionClosed()
    {
        if (guardAgainstBeingCalledTwice())
        {
            return;
        }

        itsConnectionListener.connectionClosed();
    }

    public void connectionClosedOnError(Exception e)
    {
        if (guardAgainstBeingCalledTwice())
        {
            return;
        }

        itsConnectionListener.connectionClosedOnError(e);
    }

    /**
     * Synchronized so that when two threads race, only one of them sees false and forwards. The
     * forward itself runs outside the lock.
     */
    private synchronized boolean guardAgainstBeingCalledTwice()
    {
        if (itsHasBeenCalled)
        {
            return true;
        }

        itsHasBeenCalled = true;
        return false;
    }
}
