package com.peldevik.client.comms.mediarelay;

import com.peldevik.application.logic.HttpProxyFinder;
import com.peldevik.application.logic.SSLTunnelSocketFactory;
import com.peldevik.application.net.SSLConnection;
import com.peldevik.client.platform.PlatformInfo;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * <p>This class is responsible for establishing the media relay connection for the screen sharer and the
 * sharee.
 * </p>
 * 
 */
public class MediaRelayConnection  {

    private MediaRelayDetails   itsRelayDetails;
    private Socket              itsSocket;
    private OutputStream        itsOutputStream;
    private InputStream         itsInputStream;

    /**
     * <p> Creates a new instance of MediaRelayConnection.
     * </p>
     *
     */
    public MediaRelayConnection() {
        super();
    }


    public void setRelayDetails(MediaRelayDetails aRelayDetails) {
        itsRelayDetails = aRelayDetails;
    }

    public void connectAsSharer() throws IOException {
        connectAndGetStreams();
        loginAsSharer();
    }

    public void connectAsSharee() throws IOException {
        connectAndGetStreams();
        // Only the sharee turns off Nagle's algorithm.
        itsSocket.setTcpNoDelay(true);
        loginAsSharee();
    }

    /**
     * Closes the output stream before the socket and logs any failure instead of throwing it, so
     * both close steps are always tried. Calling it before connecting does nothing.
     */
    public void disconnect() {
        try {
            if (itsOutputStream != null) {
                itsOutputStream.close();
            }
        }
        catch (IOException anException) {
            anException.printStackTrace();
        }

        try {
            if (itsSocket != null) {
                itsSocket.close();
            }
        }
        catch (IOException anException) {
            anException.printStackTrace();
        }
    }

    public InputStream getInputStream() {
        return itsInputStream;
    }
    public OutputStream getOutputStream() {
        return itsOutputStream;
    }

    private void loginAsSharer() throws IOException {
        // Sharer login line: the "send02" prefix, then the guid, then a carriage return. The
        // sharee uses "peldevik" instead, so the relay can tell the two roles apart.
        String field = "send02";
        DataOutputStream os = new DataOutputStream (itsOutputStream);
        os.writeBytes (field + itsRelayDetails.getGuid() + "\r");
        // Flushes so the login reaches the relay before the caller reads any response.
        os.flush ();
    }

    private void loginAsSharee() throws IOException {
        DataOutputStream os = new DataOutputStream (itsOutputStream);
        os.writeBytes (new String ("peldevik") + itsRelayDetails.getGuid() + "\r");
        os.flush ();
    }

    private void establishSocketConnection() throws IOException {
        // Tries the proxy tunnel first only on platforms that support proxy detection. If the
        // proxy is missing or the tunnel fails, it falls back to a direct SSL connection.
        if (PlatformInfo.isSupportsHttpProxyDetection()) {
            if (connectViaProxy()) {
                return;
            }
        }
        connectUsingSslSocket();
    }
    private void connectAndGetStreams() throws IOException {
        establishSocketConnection();
        // The streams come from whichever socket the path above set.
        itsOutputStream = itsSocket.getOutputStream();
        itsInputStream = itsSocket.getInputStream();
    }

    /**
    * Connects directly to the relay host using the SSLConnection class.
    */
    private void connectUsingSslSocket() {
        itsSocket = SSLConnection.connect(itsRelayDetails.getHost(), itsRelayDetails.getPort());
    }


    /**
    * Connects to the relay host through the detected HTTP proxy.
    * Returns false if no proxy is found or the connection fails.
    */
    private boolean connectViaProxy() {
        try {
            HttpProxyFinder i_proxy_finder = new HttpProxyFinder();
            // An empty proxy hostname means no proxy was found.
            if ("".equals(i_proxy_finder.getHostname())) {
                return false;
            }
            SSLTunnelSocketFactory i_ssl_socket_factory = new SSLTunnelSocketFactory(i_proxy_finder.getHostname(), i_proxy_finder.getPort());
            itsSocket = i_ssl_socket_factory.createSocket(itsRelayDetails.getHost(), itsRelayDetails.getPort());
            return true;
        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}
