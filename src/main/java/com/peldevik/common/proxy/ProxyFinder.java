package com.peldevik.common.proxy;

import com.peldevik.common.logging.PeldevikLogger;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;
import java.util.logging.Logger;

/**
 * Resolves the proxy for a URI through the default ProxySelector and records the first HTTP or
 * SOCKS entry.
 */
public class ProxyFinder
    {
        //==============================================================================================================
        //  Data members
        //==============================================================================================================
        private static final Object kSyncObject = new Object();
        private static final Logger kLogger = PeldevikLogger.getLogger();
        /**
         * Zero and empty string mean no proxy of that kind was found; callers see these defaults.
         */
        private int itsHttpsProxyPort = 0;
        private String itsHttpsProxyHostname = "";
        private String itsSocksHostname = "";
        private int itsSocksPort = 0;
        private URI itsUri;
        private boolean itsAllowParallelProxyLookups;

        //==============================================================================================================
        //  P U B L I C   M E T H O D S
        //==============================================================================================================

        /** Constructs a ProxyFinder and finds the appropriate proxy for the given URI.
         *
         * @param   uri the URI which is used to determine the appropriate proxy, including the scheme.
         * @param   allowParallelProxyLookups if false, lookups made by this class are serialised on a shared lock.
         * @throws  URISyntaxException if the fallback socket URI is invalid
         */
        public ProxyFinder(URI uri, boolean allowParallelProxyLookups) throws URISyntaxException
        {
          this.itsUri = uri;
          itsAllowParallelProxyLookups = allowParallelProxyLookups;
          // Lookup runs in the constructor; calling initialise again can overwrite results but
          // does not clear fields set before.
          initialise();
        }

        /** Sets the http and https proxy hosts and ports if a proxy is required.
         */
        public void initialise() throws URISyntaxException {
            if(itsAllowParallelProxyLookups) {
                findProxies();
            } else {
                // The lock is static, so lookups that disallow parallelism are serialised across
                // all instances.
                synchronized (kSyncObject) {
                  findProxies();
                }
            }
        }

    private void findProxies() throws URISyntaxException
    {
      ProxySelector defaultProxySelector = ProxySelector.getDefault();
      List<Proxy> proxyList = defaultProxySelector.select(itsUri);
      boolean proxyFound = process(proxyList);

      // If a proxy wasn't found, we test a socket connection
      if (!proxyFound && itsUri.getScheme().equalsIgnoreCase("socket") == false)
      {
        kLogger.info("Failed to find proxy, attempting socket connection");
        String socketCon = new String("socket://"+itsUri.getHost());
        int port = itsUri.getPort();
        if (port != -1)
        {
          socketCon += ":"+port;
        }
        URI socketUri = new URI(socketCon);
        proxyList = defaultProxySelector.select(socketUri);
        if (process(proxyList))
        {
          kLogger.info("Socket connection found to proxy");
        }
        // Logged even when the socket lookup found a proxy.
        kLogger.info("No Proxy found");
      }
    }

    /** Process the returned list of proxies. Either HTTP or SOCKS is used
     *
     * @param   proxyList list of proxies available
     *
     */
    private boolean process(List<Proxy> proxyList)
    {
      // Only the first entry is looked at; a DIRECT first entry, or an address that is not an
      // InetSocketAddress, counts as not found.
      if (proxyList.size() > 0)
      {
        if (!(proxyList.get(0) instanceof Proxy))
        {
          return false;
        }
        Proxy proxy = proxyList.get(0);

        if (!(proxy.address() instanceof InetSocketAddress))
        {
          return false;
        }

        Proxy.Type proxyType = proxy.type();
        if (proxyType.equals(Proxy.Type.HTTP))
        {
          InetSocketAddress inetSocketAddress = (InetSocketAddress) (proxy.address());
          // getHostName may do a reverse DNS lookup when the proxy was given by IP address.
          itsHttpsProxyHostname = inetSocketAddress.getHostName();
          itsHttpsProxyPort = inetSocketAddress.getPort();
          kLogger.info("HTTP Proxy Found - " + itsHttpsProxyHostname + ":" + itsHttpsProxyPort);
          return true;
        }

        if (proxyType.equals(Proxy.Type.SOCKS))
        {
          InetSocketAddress inetSocketAddress = (InetSocketAddress) (proxy.address());
          itsSocksHostname = inetSocketAddress.getHostName();
          itsSocksPort = inetSocketAddress.getPort();
          kLogger.info("SOCKS Proxy Found - " + itsSocksHostname + ":" + itsSocksPort);
          return true;
        }
      }
      return false;
    }

    /**
     * Retrieve the hostname of the proxy server
     * @return the WebProxy hostname
     */
    public String getHostname() {
        return itsHttpsProxyHostname;
    }

    /**
     * Retrieve the port of the proxy server
     * @return the WebProxy port
     */
    public int getPort() {
        return itsHttpsProxyPort;
    }

  public String getSocksHostname()
  {
    return itsSocksHostname;
  }

  public int getSocksPort()
  {
    return itsSocksPort;
  }
}
