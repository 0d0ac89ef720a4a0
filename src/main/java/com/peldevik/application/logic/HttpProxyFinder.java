/*
 * Finds the proxies the JVM would use to reach a fixed web host, and keeps the host and port of
 * one HTTP proxy and one SOCKS proxy. The default ProxySelector is asked twice in the constructor,
 * once for an http URI and once for a socket URI. Each answer goes through process, which looks
 * only at the first entry. Until a proxy is found, the values stay "" and 0.
 * getProxyAwareSocketFactory turns the HTTP values into an SSLTunnelSocketFactory; the SOCKS
 * values are only returned by their getters.
 */
package com.peldevik.application.logic;

import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

import javax.net.SocketFactory;

public class HttpProxyFinder {

    private int    itsPort       = 0;

    private String itsHostname   = "";

    private String itsSocksHostname = "";

    private int    itsSocksPort  = 0;


    // ===============================
    // constructor
    // ===============================

    public HttpProxyFinder() throws URISyntaxException {
        final ProxySelector ps = ProxySelector.getDefault();

        // The selector picks proxies by scheme: the http URI yields HTTP-type entries and the
        // socket URI SOCKS-type ones. If the second lookup also returns an HTTP proxy, it
        // overwrites the values from the first.
        final List<Proxy> l = ps.select(new URI("http://www.service.example"));
        process(l);

        final List<Proxy> l2 = ps.select(new URI("socket://www.service.example:80"));
        process(l2);
    }


    // ===============================
    // behaviour
    // ===============================

    public SocketFactory getProxyAwareSocketFactory() {

        // Only the HTTP proxy is used; if none was found, the factory gets "" and 0 as the tunnel
        // address.
        final SocketFactory socketFactory = new SSLTunnelSocketFactory(getHostname(), getPort());
        return socketFactory;
    }


    private void process(final List<Proxy> l) {
        // Only the first entry of the list counts. A DIRECT entry has no address, so it fails the
        // next check and nothing is recorded.
        if (l.size() > 0 && l.get(0) instanceof Proxy) {
            final Proxy proxy = l.get(0);
            if (proxy.address() instanceof InetSocketAddress) {

                final Proxy.Type type = proxy.type();
                // Any other proxy type leaves all four fields as they were.
                if (type.equals(Proxy.Type.HTTP)) {
                    final InetSocketAddress addr = (InetSocketAddress) proxy.address();
                    itsHostname = addr.getHostName();
                    itsPort = addr.getPort();
                } else if (type.equals(Proxy.Type.SOCKS)) {
                    final InetSocketAddress addr = (InetSocketAddress) proxy.address();
                    itsSocksHostname = addr.getHostName();
                    itsSocksPort = addr.getPort();
                }
            }
        }
    }


    // ===============================
    // accessing
    // ===============================

    public String getHostname() {
        return itsHostname;
    }


    public int getPort() {
        return itsPort;
    }


    public String getSocksHostname() {
        return itsSocksHostname;
    }


    public int getSocksPort() {
        return itsSocksPort;
    }

}
