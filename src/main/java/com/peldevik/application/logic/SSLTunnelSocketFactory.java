/*
 * An SSLSocketFactory whose sockets reach their target through an HTTP proxy tunnel. Every
 * createSocket overload ends in the four-argument form. That method runs doTunnelHandshake, where
 * commons-httpclient's ProxyClient sends CONNECT to the proxy given at construction. It then
 * layers an SSL socket over the returned socket and completes the handshake before returning. On
 * Windows the native NTLM scheme is registered first, so the proxy can authenticate without
 * credentials being typed. The cipher-suite getters use the SSL factory saved during the last
 * createSocket call.
 */
package com.peldevik.application.logic;

import com.sun.jna.Platform;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.ProxyClient;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;

public class SSLTunnelSocketFactory extends SSLSocketFactory {

    private static final Logger kLogger = PeldevikLogger.getLogger();

    /**
     * Replaced on every tunnelled createSocket call and null before the first one, which the
     * cipher-suite getters depend on.
     */
    private SSLSocketFactory    dfactory;
    private String              tunnelHost;
    /**
     * The proxy endpoint given at construction, for example the HTTP proxy that HttpProxyFinder
     * found.
     */
    private int                 tunnelPort;

    TrustManager[]              trustAllCerts = new TrustManager[] { new X509TrustManager() {
                                                                          @Override
                                                                          public java.security.cert.X509Certificate[] getAcceptedIssuers() {
                                                                              return null;
                                                                          }


                                                                          @Override
                                                                          public void checkClientTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                                                                              // Do nothing but accepts all certs.
                                                                          }


                                                                          @Override
                                                                          public void checkServerTrusted(java.security.cert.X509Certificate[] certs, String authType) {
                                                                              // Do nothing but accepts all certs.
                                                                          }
                                                                      } };


    public SSLTunnelSocketFactory(String tunhost, int tunport) {
        tunnelHost = tunhost;
        tunnelPort = tunport;
    }


    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        // Every overload passes a null base socket and autoClose true; client addresses and ports
        // are ignored.
        return createSocket(null, host, port, true);
    }


    @Override
    public Socket createSocket(String host, int port, InetAddress clientHost, int clientPort) throws IOException, UnknownHostException {
        return createSocket(null, host, port, true);
    }


    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return createSocket(null, host.getHostName(), port, true);
    }


    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress clientAddress, int clientPort) throws IOException {
        return createSocket(null, address.getHostName(), port, true);
    }


    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // First we connect and establish the tunnel
        final Socket tunnel = new Socket(Proxy.NO_PROXY);
        // The socket above uses Proxy.NO_PROXY, so it goes straight to the proxy and ignores any
        // JVM-wide SOCKS setting.
        final InetSocketAddress dest = new InetSocketAddress(tunnelHost, tunnelPort);
        tunnel.connect(dest);
        final Socket tunnelsocket;
        try {
            // ProxyClient opens its own connection to the proxy and returns the socket on which
            // CONNECT succeeded.
            tunnelsocket = doTunnelHandshake(tunnel, host, port);
        } finally {
            tunnel.close();
        }
        // Null means the CONNECT exchange did not produce a socket; it becomes an IOException
        // naming both the proxy and the target.
        if (tunnelsocket == null) {
            throw new IOException("Unable to open a tunnel through proxy " + tunnelHost + ":" + tunnelPort + " to " + host + ":" + port);
        }

        SSLContext context = null;
        try {
            context = SSLContext.getInstance("SSL");
            // default trust managers, so the server certificate is verified
            context.init(null, null, new SecureRandom());
        } catch (final Exception ex) {
        }
        // A new context is built on every call, and its factory is saved for the cipher-suite
        // getters.
        dfactory = context.getSocketFactory();

        // The SSL session runs over the tunnel; host and port name the real target, and autoClose
        // true means closing the SSL socket also closes the tunnel.
        final SSLSocket socket = (SSLSocket) dfactory.createSocket(tunnelsocket, host, port, autoClose);
        socket.addHandshakeCompletedListener(new HandshakeCompletedListener() {

            @Override
            public void handshakeCompleted(final HandshakeCompletedEvent handshakecompletedevent) {
                // do nothing.
            }
        });
        // The handshake starts now, so a TLS failure shows up here as an IOException instead of on
        // the first read or write.
        socket.startHandshake();

        return socket;
    }


    private Socket doTunnelHandshake(Socket tunnel, String host, int port) {
        try {

            // Replaces the global "http" protocol so that ProxyClient's own connection to the
            // proxy also skips SOCKS; this registration is JVM-wide and is repeated on every
            // tunnel.
            final Protocol httpProtocol = new Protocol("http", new NoSocksProxyDefaultProtocolSocketFactory(), 80);
            Protocol.registerProtocol("http", httpProtocol);

            if (Platform.isWindows()) {
                try {
                    // The instance is created only to check that the native library loads, because
                    // the constructor throws when it can't; HttpClient then builds its own
                    // instances from the registered class.
                    final NtlmAutoAuthScheme ntlmAutoAuthScheme = new NtlmAutoAuthScheme();
                    AuthPolicy.registerAuthScheme(ntlmAutoAuthScheme.getSchemeName(), NtlmAutoAuthScheme.class);
                } catch (final NtlmNotSupportedException exception) {
                    kLogger.log(Level.INFO, "Could not register authentication theme for NTLM", exception);
                }

            }

            final ProxyClient client = new ProxyClient();
            // Empty NT credentials for any proxy scope; NtlmAutoAuthScheme never reads its
            // credentials argument.
            final NTCredentials credentials = new NTCredentials("", "", "", "");
            client.getState().setProxyCredentials(AuthScope.ANY, credentials);

            // The target goes into the CONNECT request, and the proxy is the fixed tunnel
            // endpoint.
            client.getHostConfiguration().setHost(host, port);
            client.getHostConfiguration().setProxy(tunnelHost, tunnelPort);

            // A refused or failed CONNECT gives a null socket, which createSocket turns into an
            // IOException.
            final ProxyClient.ConnectResponse response = client.connect();
            return response.getSocket();

        } catch (final HttpException ex) {
            // Protocol and I/O errors are printed and end in null rather than being passed to the
            // caller.
            ex.printStackTrace();
        } catch (final IOException ex) {
            ex.printStackTrace();
        }
        return null;
    }


    /**
     * Used for ProxyClient's plain HTTP connections: a direct NO_PROXY socket, ignoring the
     * requested local address and port.
     */
    private class NoSocksProxyDefaultProtocolSocketFactory extends DefaultProtocolSocketFactory {

        @Override
        public Socket createSocket(String host, int port, InetAddress localAddress, int localPort) throws IOException, UnknownHostException {

            final Socket socket = new Socket(Proxy.NO_PROXY);
            final InetSocketAddress dest = new InetSocketAddress(host, port);
            socket.connect(dest);

            return socket;
        }
    }


    @Override
    public String[] getDefaultCipherSuites() {
        // Works only after a createSocket call has set dfactory.
        return dfactory.getDefaultCipherSuites();
    }


    @Override
    public String[] getSupportedCipherSuites() {
        return dfactory.getSupportedCipherSuites();
    }
}
