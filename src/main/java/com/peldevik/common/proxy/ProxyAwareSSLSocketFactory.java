package com.peldevik.common.proxy;

import com.sun.jna.Platform;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.net.ssl.HandshakeCompletedEvent;
import javax.net.ssl.HandshakeCompletedListener;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

import org.apache.commons.httpclient.ConnectMethod;
import org.apache.commons.httpclient.Header;
import org.apache.commons.httpclient.HttpException;
import org.apache.commons.httpclient.NTCredentials;
import org.apache.commons.httpclient.ProxyClient;
import org.apache.commons.httpclient.auth.AuthPolicy;
import org.apache.commons.httpclient.auth.AuthScope;
import org.apache.commons.httpclient.protocol.DefaultProtocolSocketFactory;
import org.apache.commons.httpclient.protocol.Protocol;

/**
 * A proxy aware SSLSocketFactory.
 *
 * If the type of Proxy is set to DIRECT, the sockets created are always made without a proxy, even if
 * Java's system properties instruct it to do otherwise.  However, if a HTTP proxy is used, sockets are
 * created by stacking SSL on an existing socket tunnelled through the proxy.
 * Therefore, the data gets sent using the proxy, but the handshake is secure end-to-end.
 *
 * For SOCKS proxies SSL is stacked on a socket connected through the configured SOCKS proxy.
 */
@SuppressWarnings({"JavaDoc"})
public class ProxyAwareSSLSocketFactory extends SSLSocketFactory
{
   //==================================================================================================================
   //                                               Data Members
   //==================================================================================================================
   private static final Logger kLogger = PeldevikLogger.getLogger();
   // DIRECT until setProxyType is called; the host and port fields are only read for HTTP and
   // SOCKS, so they must be set before a socket is created with either type.
   private Proxy.Type itsProxyType = Proxy.Type.DIRECT;
   private String itsProxyHost;
   private int itsProxyPort;
   private SSLSocketFactory itsSSLSocketFactory;

   //==================================================================================================================
   //                                                  Public methods
   //==================================================================================================================
   public ProxyAwareSSLSocketFactory(SSLContext context)
   {
      // Uses the given context's factory for the SSL layer, so that context's key and trust
      // settings decide certificate handling.
      itsSSLSocketFactory = context.getSocketFactory();
   }

   // Builds its own TLS context; algorithm and key failures are rethrown as ProxyException so
   // callers catch one checked type.
   public ProxyAwareSSLSocketFactory() throws ProxyException {
      try {
         SSLContext sc = SSLContext.getInstance("TLS");
         // null trust managers select the platform's default certificate validation
         sc.init(null, null, new SecureRandom());
         itsSSLSocketFactory = sc.getSocketFactory();
      }
      catch (NoSuchAlgorithmException e) {
         throw new ProxyException("Cryptographic algorithm requested but not available");
      }
      catch (KeyManagementException e) {
         throw new ProxyException(e);
      }
   }


   // The incoming socket s is ignored in every branch; a fresh connection is always made, chosen
   // by the proxy type.
   public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException
   {
      if (itsProxyType == Proxy.Type.DIRECT) {
         kLogger.info("Direct");
         // No proxy, send the data directly to the host
         return createSSLSocket(host, port, autoClose);
      }
      else if (itsProxyType == Proxy.Type.HTTP) {
         kLogger.info("Http " + itsProxyHost + ": " + itsProxyPort);
         return createTunnelledSocket(host, port, autoClose);
      }
      else if (itsProxyType == Proxy.Type.SOCKS) {
         kLogger.info("Socks" + itsProxyHost + ": " + itsProxyPort);
         // This branch connects a plain socket through SOCKS and layers SSL on it, like the DIRECT
         // and HTTP branches.
         InetSocketAddress proxyAddress = new InetSocketAddress(itsProxyHost, itsProxyPort);
         Proxy proxy = new Proxy(Proxy.Type.SOCKS, proxyAddress);
         Socket socket = new Socket(proxy);
         InetSocketAddress dest = new InetSocketAddress(host, port);
         socket.connect(dest);
         return itsSSLSocketFactory.createSocket(socket, host, port, autoClose);
      }
      else {
         kLogger.info("Failed to create PASSL Socket");
         // Callers must handle null here, which is returned for any proxy type other than DIRECT,
         // HTTP or SOCKS.
         return null;
      }
   }

   private Socket createSSLSocket(String address, int port, boolean autoClose) throws IOException
   {
      // Proxy.NO_PROXY bypasses any SOCKS proxy set in system properties, so DIRECT really is
      // direct.
      Socket socket = new Socket(Proxy.NO_PROXY);   // No proxy
      // 10 * 1000 ms gives a 10 second connect timeout; the tunnel connect in
      // createTunnelledSocket has none.
      socket.connect(new InetSocketAddress(address, port), 10 * 1000);
      return itsSSLSocketFactory.createSocket(socket, address, port, autoClose);
   }

   /**
    * Instead of creating a new SSL Socket for the proxy,
    * this method returns an SSL Socket tunnelled through a HTTP proxy.
    *
    * @param address destination end point of the tunnel via this proxy
    * @param port    the destination port
    */
   Socket createTunnelledSocket(String address, int port, boolean autoClose) throws IOException
   {
      Socket socket = new Socket(Proxy.NO_PROXY);   // No proxy
      // The raw connection goes to the proxy, not the destination, since the CONNECT request is
      // sent over it.
      socket.connect(new InetSocketAddress(itsProxyHost, itsProxyPort));

      // perform the handshake
      Socket sock;
      try {
         sock = doTunnelHandshake(socket, address, port);
      }
      finally {
         socket.close();
      }

      // doTunnelHandshake returns null when HttpClient throws, or when the proxy gives no socket,
      // so no route through the proxy is reported as an unchecked exception.
      if (sock == null) {
         throw new  ProxyAwareSSLSocketFactory.NoProxiedRouteToHostException2("Proxy could not connect to " + address);
      }

      // SSL is layered over the tunnel using the destination host and port, so the TLS handshake
      // and certificate check are with the destination, end to end.
      SSLSocket sslSocket = (SSLSocket) itsSSLSocketFactory.createSocket(sock, address, port, autoClose);
      sslSocket.addHandshakeCompletedListener(new HandshakeCompletedListener()
      {
         public void handshakeCompleted(HandshakeCompletedEvent event)
         {
         }
      });
      // Forces the handshake now, so TLS failures surface here rather than on the first read or
      // write.
      sslSocket.startHandshake();
      return sslSocket;
   }

   private Socket doTunnelHandshake(Socket proxySocket, String destinationHost, int destinationPort)
   {
      try {
         // register the HTTP scheme!
         Protocol.registerProtocol("http",
                                   new Protocol("http", new NoSocksProxyDefaultProtocolSocketFactory(), 80));

         // The NTLM scheme is only registered on Windows; a failure is logged and the tunnel
         // continues without it.
         if (Platform.isWindows()) {
            try {
               AuthPolicy.registerAuthScheme(new NtlmAutoAuthScheme().getSchemeName(), NtlmAutoAuthScheme.class);
            }
            catch (NtlmNotSupportedException nse) {
               kLogger.log(Level.INFO, "Could not register authentication theme for NTLM", nse);
            }
         }

         // build the Apache Proxy Client
         ProxyClient client = new ProxyClient();

         // Empty NT credentials are set for any scope, leaving the NTLM scheme to supply the
         // identity.
         NTCredentials credentials = new NTCredentials("", "", "", "");
         client.getState().setProxyCredentials(AuthScope.ANY, credentials);
         client.getHostConfiguration().setHost(destinationHost, destinationPort);
         client.getHostConfiguration().setProxy(itsProxyHost, itsProxyPort);
         // ProxyClient opens its own connection to the proxy to send CONNECT; proxySocket is not
         // passed to it.
         ProxyClient.ConnectResponse response = client.connect();
         logProxyResponse(response);
         return response.getSocket();
      }
      catch (HttpException e) {
         e.printStackTrace();  // todo log this better
      }
      catch (IOException e) {
         e.printStackTrace();  // todo log this better
      }
      return null;
   }

  private void logProxyResponse(ProxyClient.ConnectResponse response)
  {
    // only build the message when it will actually be logged
    if(kLogger.isLoggable(Level.FINE))
    {
      try
      {
        // DEBUG proxy's response headers
        ConnectMethod cm = response.getConnectMethod();
        StringBuffer sb = new StringBuffer();
        sb.append("Proxy Responded " + "(status|headers): ").append(
            cm.getStatusLine());
        for (Header header : cm.getResponseHeaders())
        {
          // Headers are trimmed and joined with "|", e.g. "HTTP/1.1 200 OK|Proxy-Agent: x".
          sb.append("|" + header.toString().trim());
        }
        kLogger.fine(sb.toString());
      } catch (Throwable t)
      {
        // we can't take down the app for a debug message!
        kLogger.fine("Error logging http proxy response! " + t);
      }
    }
  }

  public String[] getDefaultCipherSuites()
   {
      return itsSSLSocketFactory.getDefaultCipherSuites();
   }

   public String[] getSupportedCipherSuites()
   {
      return itsSSLSocketFactory.getSupportedCipherSuites();
   }

   public Socket createSocket(String s, int i) throws IOException, UnknownHostException
   {
      // All convenience overloads ignore the local address and port and close the underlying
      // socket with the SSL socket.
      return createSocket(null, s, i, true);
   }

   public Socket createSocket(String s, int i, InetAddress inetAddress, int i1) throws IOException, UnknownHostException
   {
      return createSocket(null, s, i, true);
   }

   public Socket createSocket(InetAddress inetAddress, int i) throws IOException
   {
      // getHostName may do a reverse DNS lookup to get a name for the SSL layer.
      return createSocket(null, inetAddress.getHostName(), i, true);
   }

   public Socket createSocket(InetAddress address, int i, InetAddress address1, int i1) throws IOException
   {
      return createSocket(null, address.getHostName(), i, true);
   }

   public void setProxyType(Proxy.Type type)
   {
      itsProxyType = type;
   }

   public void setProxyHost(String proxyHost)
   {
      itsProxyHost = proxyHost;
   }

   public void setProxyPort(int proxyPort)
   {
      itsProxyPort = proxyPort;
   }

   //==================================================================================================================
   //                                               Inner Classes
   //==================================================================================================================

   /**
    * A socket factory that always connects directly, bypassing any SOCKS proxy.
    * It is passed as the SocketFactory to Commons HttpClient to disable SOCKS.
    */
   private class NoSocksProxyDefaultProtocolSocketFactory extends DefaultProtocolSocketFactory
   {
      @Override
      public Socket createSocket(String host,
                                 int port,
                                 InetAddress clientHost,
                                 int clientPort)
      throws IOException,
             UnknownHostException
      {
         // NO_PROXY keeps HttpClient's connection to the HTTP proxy from being routed through a
         // SOCKS proxy from system properties.
         Socket socket = new Socket(Proxy.NO_PROXY);
         socket.connect(new InetSocketAddress(host, port));
         return socket;
      }
   }

  public class NoProxiedRouteToHostException2 extends RuntimeException
   {
      private static final long serialVersionUID = 297969791756427026L;

      public NoProxiedRouteToHostException2(String message)
      {
         super(message);
      }
   }

}
