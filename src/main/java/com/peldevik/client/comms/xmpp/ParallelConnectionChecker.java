/*
 * Races a connection attempt to each registered host, each on its own thread, and reports a single
 * outcome to the listener on the Swing event thread: the first connection that succeeds, or the
 * last error once every host has failed. Hosts are added with addHost before connect, and the
 * worker threads call back into the synchronized onConnected and onError, which share the
 * connected flag, the error count and the thread list.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.jivesoftware.smack.XMPPConnection;

/**
 * Listens for connection completions in separate threads for each server, and
 * then fires the callback.
 */
public class ParallelConnectionChecker
{
  private List<HostAndPort> itsHosts = new ArrayList<HostAndPort>();

  private List<ParallelConnectionCheckerThread> itsThreads = new ArrayList<ParallelConnectionCheckerThread>();
  /**
   * Only the first successful connection is passed on; later ones are closed.
   */
  private boolean itsIsConnected = false;

  private int itsErrorCount = 0;
  private IXmppConnectionListener itsConnectionListener;
  private ProxyAwareConnectionManager itsConnectionManager;

  public void setConnectionListener(IXmppConnectionListener connectionListener)
  {
    this.itsConnectionListener = connectionListener;
  }
  
  public void setProxyAwareConnectionManager(ProxyAwareConnectionManager connectionManager)
  {
    this.itsConnectionManager = connectionManager;
  }

  public void addHost(String host, int port)
  {
    itsHosts.add(new HostAndPort(host, port));
  }

  public void connect()
  {
    itsIsConnected = false;
    itsErrorCount = 0;
    startAllCheckers();
  }

  /**
   * The first successful connection wins: it sets the flag, tells every started thread to give up
   * and hands the connection to the listener; any connection arriving after that is closed here.
   */
  public synchronized void onConnected(final XMPPConnection connection)
  {
    if (itsIsConnected)
    {
      connection.close();
      return;
    }

    itsIsConnected = true;

    for (ParallelConnectionCheckerThread thread : itsThreads)
    {
      thread.giveUp();
    }
    itsThreads.clear();

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        itsConnectionListener.onConnected(connection);
      }
    });
  }

  public synchronized void onError(final Throwable t)
  {
    itsErrorCount++;

    if (itsIsConnected)
    {
      return;
    }

    // Errors are only reported once every host has failed: with three hosts, the first two errors
    // return here and the third is passed to the listener.
    if (itsErrorCount < itsHosts.size())
    {
      return;
    }

    itsThreads.clear();

    SwingUtilities.invokeLater(new Runnable()
    {
      public void run()
      {
        itsConnectionListener.onConnectionError(t);
      }
    });
  }

  private void startAllCheckers()
  {
    // With no hosts added, no thread starts and neither callback fires.
    for (HostAndPort host : itsHosts)
    {
      ParallelConnectionCheckerThread thread;
      thread = new ParallelConnectionCheckerThread(host.itsHost, host.itsPort, this, itsConnectionManager);
      itsThreads.add(thread);
      thread.start();
    }
  }

  private class HostAndPort
  {
    public String itsHost;
    public int itsPort;

    public HostAndPort(String host, int port)
    {
      this.itsHost = host;
      this.itsPort = port;
    }
  }
}
