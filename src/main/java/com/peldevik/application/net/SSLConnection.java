package com.peldevik.application.net;

import com.peldevik.client.comms.xmpp.ServerException;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.net.SocketFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * <p>This class is responsible for initiating an SSL connection to a server.
 * </p>
 * 
 */
public class SSLConnection {

    /**
     * One shared factory, built once when the class loads. Its constructor throws ServerException
     * if the SSL context cannot be created.
     */
    private static SSLSocketFactory itsSocketFactory = new DummySSLSocketFactory();

    /*
     * <p>This method initiates connection to an SSL server using a socket factory that
     * validates the server certificate and host name.
     * Once the connection is initiated successfully this returns an SSL socket.
     * </p>
     * 
     * @param aHostName The name of the server to connect to.
     * @param aPort The port to connect the socket to.
     * @return An SSL socket.
     */
    public static SSLSocket connect(String aHostName, int aPort) {

        SSLSocket itsSocket;

        try {
            itsSocket = (SSLSocket)itsSocketFactory.createSocket(aHostName, aPort);
            // Setting the endpoint identification algorithm to "HTTPS" makes the handshake check
            // the server's name against its certificate.
            SSLParameters i_params = itsSocket.getSSLParameters();
            i_params.setEndpointIdentificationAlgorithm("HTTPS");
            // The parameters are a copy, so they must be set back on the socket to take effect.
            itsSocket.setSSLParameters(i_params);
        }
        catch (UnknownHostException e) {
            throw new ServerException(e);
        }
        catch (IOException e) {
            throw new ServerException(e);
        }

        return itsSocket;
    }


    /**
    * <p>This class defines the creation of a new SSL socket factory using
    * the SSL protocol and the platform's default trust managers.
    * </p>
    *
    *
    */
    private static class DummySSLSocketFactory extends SSLSocketFactory {
        private SSLSocketFactory itsFactory;

        /**
        * Creates a new socket factory which uses the default trust managers.
        */
        public DummySSLSocketFactory() {
            SSLContext italf_context = null;

            try {
                italf_context = SSLContext.getInstance("SSL");

                italf_context.init(null,
                                   null,
                                   new SecureRandom());

                itsFactory = italf_context.getSocketFactory();
            }
            catch (NoSuchAlgorithmException e) {
                throw new ServerException(e);
            }
            catch (KeyManagementException e) {
                throw new ServerException(e);
            }

        }



        /**
        * Returns a new SSL socket factory, which uses the default
        * trust managers.
        */
        public static SocketFactory getDefault() {
            // Builds a new context on every call instead of reusing the shared instance.
            return new DummySSLSocketFactory();
        }


        /*
         * This method creates an SSL socket.
         * 
         * @param aSocket The socket wrapped by the SSL socket.
         * @param aHost The name of the host.
         * @param aPort The port to connect the socket to.
         * @param aAutoClose Whether the wrapped socket is closed when the SSL socket is closed.
         * @return The SSL socket.
         */
        public Socket createSocket(Socket aSocket, String aHost, int aPort, boolean aAutoClose)
        throws IOException {
            // aAutoClose decides whether closing the SSL socket also closes aSocket.
            return itsFactory.createSocket(aSocket, aHost, aPort, aAutoClose);
        }

        /*
         * This method creates an SSL socket.
         * 
         * @param anAddress The address of the host.
         * @param aPort The port to connect the socket to.
         * @param anIpAddress The local address to bind the socket to.
         * @param aLocalPort The local port.
         * @return The SSL socket.
         */
        public Socket createSocket(InetAddress anAddress, int aPort,
                                   InetAddress anIpAddress, int aLocalPort) throws IOException {
            return itsFactory.createSocket(anAddress, aPort, anIpAddress, aLocalPort);
        }

        /*
         * This method creates an SSL socket.
         * 
         * @param anAddress The address of the host.
         * @param aPort The port to connect the socket to.
         * @return The SSL socket.
         */
        public Socket createSocket(InetAddress anAddress, int aPort) throws IOException {
            return itsFactory.createSocket(anAddress, aPort);
        }

        /*
         * This method creates an SSL socket.
         * 
         * @param aHost The host address.
         * @param aPort The port to connect the socket to.
         * @param ipAddress The local address to bind the socket to.
         * @param aLocalPort The local port.
         * @return The SSL socket.
         */
        public Socket createSocket(String aHost, int aPort,
                                   InetAddress ipAddress, int aLocalPort)
        throws IOException {
            return itsFactory.createSocket(aHost, aPort, ipAddress, aLocalPort);
        }

        /*
         * This method creates an SSL socket.
         * 
         * @param aHost The host address.
         * @param aPort The port to connect the socket to.
         * @return The SSL socket.
         */
        public Socket createSocket(String aHost, int aPort) throws IOException {
            return itsFactory.createSocket(aHost, aPort);
        }

        /*
         * This method provides the default cipher suites.
         * 
         * @return The default cipher suites.
         */
        public String[] getDefaultCipherSuites() {
            return itsFactory.getSupportedCipherSuites();
        }

        /*
         * This method provides the supported cipher suites.
         * 
         * @return The supported cipher suites.
         */
        public String[] getSupportedCipherSuites() {
            return itsFactory.getSupportedCipherSuites();
        }

    }

}
