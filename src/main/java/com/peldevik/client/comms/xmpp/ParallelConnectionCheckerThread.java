/*
 * Makes one blocking connection attempt to a single host and port on its own thread and reports
 * the result to the checker that started it, unless giveUp was called first.
 */
package com.peldevik.client.comms.xmpp;

import com.peldevik.common.logging.PeldevikLogger;
import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.net.URI;

import org.jivesoftware.smack.XMPPConnection;

/**
 * One running at a time per host (does a blocking connect).
 */
public class ParallelConnectionCheckerThread extends Thread
{
  private final String itsHost;
  private final int itsPort;
  private final ParallelConnectionChecker itsChecker;

  /**
   * Set by giveUp; once true, a finished connection is closed and an error is swallowed instead of
   * being reported.
   */
  private boolean itsIsToGiveUp = false;
  private ProxyAwareConnectionManager itsConnectionManager;

  public ParallelConnectionCheckerThread(String host, int port, ParallelConnectionChecker listener, ProxyAwareConnectionManager manager)
  {
    setName("Connection checker " + host + ":" + port);

    this.itsHost = host;
    this.itsPort = port;
    this.itsChecker = listener;
    this.itsConnectionManager = manager;
  }

  public void giveUp()
  {
    itsIsToGiveUp = true;
  }

  @Override
  public void run()
  {
    try
    {
      // The address is built as an https URI from host and port; a host that makes it invalid
      // throws here and goes to the catch like any failed connect.
      URI location = new URI("https://" + itsHost + ":" + itsPort);
      log("Trying to connect to " + location.toString() + "...");

      XMPPConnection connection = this.itsConnectionManager.establishXMPPConnection(location);
      if (!itsIsToGiveUp)
      {
        itsChecker.onConnected(connection);
      }
      else
      {
        connection.close();
      }
    }
    catch (Throwable t)
    {
      if (!itsIsToGiveUp)
      {
        itsChecker.onError(t);
      }
    }
  }

  private void log(String s)
  {
    PeldevikLogger.getLogger().info(Thread.currentThread().getName() + " - " + s);
  }
}
