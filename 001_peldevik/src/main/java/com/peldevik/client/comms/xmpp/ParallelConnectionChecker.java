/*
 * Tries every added host at once, each in its own ParallelConnectionCheckerThread, and reports one
 * outcome to the listener on the Swing thread. The first onConnected wins: the checker then calls
 * giveUp on each thread it started and closes any connection that reports in later. A connection
 * error is reported only when no host has connected and the error count has reached the number of
 * hosts. Hosts and the listener must be set before connect.
 */
package com.peldevik.client.comms.xmpp;

import java.util.ArrayList;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;

public class ParallelConnectionChecker
{
    private ArrayList itsHosts = new ArrayList();
    private ArrayList itsThreads = new ArrayList();
    private boolean itsIsConnected = false;
    private int itsErrorCount = 0;
    private IXmppConnectionListener itsConnectionListener;

    private class HostAndPort
    {
        public String itsHost;
        public int itsPort;

        public HostAndPort(String host, int port)
        {
            itsHost = host;
            itsPort = port;
        }
    }

    public void setConnectionListener(IXmppConnectionListener connectionListener)
    {
        itsConnectionListener = connectionListener;
    }

    public void addHost(String host, int port)
    {
        itsHosts.add(new HostAndPort(host, port));
    }

    public void connect()
    {
        // With no hosts added, no thread starts and the listener is never called.
        itsIsConnected = false;
        itsErrorCount = 0;

        startAllCheckers();
    }

    public synchronized void onConnected(final XMPPConnection connection)
    {
        // Later successes are closed once one host has connected.
        if (itsIsConnected)
        {
            connection.close();
            return;
        }

        itsIsConnected = true;

        int i = 0;
        
        for (i = 0; i < itsThreads.size(); i++)
        {
            ParallelConnectionCheckerThread t =(ParallelConnectionCheckerThread) itsThreads.get(i);
            t.giveUp();
        }

        itsThreads.clear();
        
        // The listener runs on the Swing thread, not on the checker thread that connected.
        SwingUtilities.invokeLater(new Runnable() 
        {
            public void run()
            {
                itsConnectionListener.onConnected(connection);
            } 
        });
    }

    public synchronized void onError(final Throwable throwable)
    {
        itsErrorCount++;

        if (itsIsConnected)
        {
            return;
        }

        // With three hosts, the first two errors return here and the third reports failure, unless
        // a host has connected by then.
        if (itsErrorCount < itsHosts.size())
        {
            return;
        }

        itsThreads.clear();

        SwingUtilities.invokeLater(new Runnable()
        {
            public void run()
            {
                itsConnectionListener.onConnectionError(throwable);
            }
        });
    }

    private void startAllCheckers()
    {
        for (int i = 0; i < itsHosts.size(); i++)
        {
            HostAndPort hostPort = (HostAndPort) itsHosts.get(i);
            ParallelConnectionCheckerThread thread = new ParallelConnectionCheckerThread(hostPort.itsHost, hostPort.itsPort, this);
            itsThreads.add(thread);
            thread.start();
        }
    }
}
