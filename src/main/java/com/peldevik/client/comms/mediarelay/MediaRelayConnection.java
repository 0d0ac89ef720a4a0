/*
 * Opens a socket to a media relay, logs in under one of six roles, and then hands the raw streams
 * to callers. Each connectAs method follows the same order. First, connectAndGetStreams uses the
 * connection manager and relay details, which must both be set beforehand, to open the socket and
 * keep its streams. Next, the viewer and control roles turn off Nagle buffering. Finally, doLogin
 * writes a role command followed by the relay GUID and a carriage return. disconnect closes the
 * output stream and then the socket, printing any failure instead of throwing it.
 */
package com.peldevik.client.comms.mediarelay;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * API to talk to the media relay servers.  Tries to encapsulate the protocol as much as possible hence
 * the fairly large range of methods provided......
 */
public class MediaRelayConnection {
	
    /**
     * These stay null until a connect method runs, so the stream getters return null before then.
     */
    private Socket itsSocket= null;
    private OutputStream itsOutputStream = null;
    private InputStream itsInputStream = null;
    private MediaRelayDetails itsRelayDetails;
    
    private ProxyAwareConnectionManager itsConnectionManager;

    public void setRelayDetails( MediaRelayDetails itsRelayDetails ) {
		this.itsRelayDetails = itsRelayDetails;
	}

	public void setProxyAwareConnectionManager( ProxyAwareConnectionManager itsConnectionManager ) {
		this.itsConnectionManager = itsConnectionManager;
	}

	public void connectAsSharer() throws IOException {
    	connectAndGetStreams();
    	doLogin("send02");
    }
	
	public void connectAsSVSharer() throws IOException {
    	connectAndGetStreams();
    	doLogin("send03");	
    }
    
    public void connectAsControlSharer() throws IOException {
    	connectAndGetStreams();
    	// Set before login, so the login line and the small messages that follow go out without
    	// Nagle delay.
    	optimiseForSmallRealTimeData();
    	doLogin("cont03");
    }
    
    public void connectAsSharee() throws IOException {
    	connectAndGetStreams();
    	optimiseForSmallRealTimeData();
    	doLogin("peldevik");
    }
    
    public void connectAsSVSharee() throws IOException {
    	connectAndGetStreams();
    	optimiseForSmallRealTimeData();
    	doLogin("yuug03");
    }
	
	public void connectAsControlSharee() throws IOException {
		connectAndGetStreams();
		optimiseForSmallRealTimeData();
		doLogin("ycon03");
	}
	
    public void disconnect() {
        try {
            if ((itsOutputStream != null)) itsOutputStream.close();
        } 
        catch (IOException ex) {
            ex.printStackTrace();
        }
        try {
            if ((itsSocket != null)) itsSocket.close();
        } 
        catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    public InputStream getInputStream() {
    	return itsInputStream;
    }
    
    public OutputStream getOutputStream() {
    	return itsOutputStream;
    }
    
    private void establishSocketConnection() throws IOException {
		try {
			// The URI is built only from the relay's host and port; a URISyntaxException is
			// printed, not rethrown.
			itsSocket = itsConnectionManager.establishConnection( new URI( "https://" + itsRelayDetails.getHost() + ":" + itsRelayDetails.getPort() ));
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
	}

	private void connectAndGetStreams() throws IOException {
		establishSocketConnection();
		itsOutputStream = itsSocket.getOutputStream();
        itsInputStream = itsSocket.getInputStream();
	}

	private void doLogin(String loginCommand) throws IOException {
		DataOutputStream dos = new DataOutputStream( itsOutputStream );
		// writeBytes keeps only the low byte of each char. For example, role send02 with GUID abc
		// sends the ten bytes of send02abc followed by a carriage return.
		dos.writeBytes(loginCommand + itsRelayDetails.getGuid() + "\r" );
		dos.flush();
	}

	private void optimiseForSmallRealTimeData() throws SocketException {
		itsSocket.setTcpNoDelay( true );
	}

}
