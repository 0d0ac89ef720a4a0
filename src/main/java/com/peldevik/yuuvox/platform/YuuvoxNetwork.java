package com.peldevik.yuuvox.platform;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;
import com.peldevik.yuuvox.exceptions.YuuvoxException;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The TCP connection of a Yuuvox call. The native library asks for it to be opened, closed and
 * written to; every chunk read from it is handed back to the native library as it arrives, and a
 * read failure on a live connection is reported to it as an error.
 */
class YuuvoxNetwork
{
	private static final Logger kLogger = Logger.getLogger( "yuuvox" );
	private static final int kReadBufferSize = 8192;

	private final YuuvoxNative itsNative;
	private volatile Socket itsSocket;
	private OutputStream itsOutputStream;

	YuuvoxNetwork( YuuvoxNative aNative )
	{
		itsNative = aNative;
	}

	/**
	 * Opens the connection through the proxy aware connection manager, as the media relay does,
	 * and starts handing what arrives to the native library.
	 */
	synchronized void connect( String aHost, short aPort, ProxyAwareConnectionManager aConnectionManager ) throws YuuvoxException
	{
		disconnect();
		try
		{
			Socket socket = aConnectionManager.establishConnection( new URI( "https://" + aHost + ":" + (aPort & 0xFFFF) ) );
			if (socket == null )
			{
				throw new YuuvoxException( "Failed to connect to " + aHost + ":" + aPort );
			}
			socket.setTcpNoDelay( true );
			itsOutputStream = socket.getOutputStream();
			itsSocket = socket;
			startReading( socket );
		}
		catch(URISyntaxException t)
		{
			throw new YuuvoxException( "Invalid host " + aHost, t );
		}
		catch(IOException t)
		{
			throw new YuuvoxException( "Failed to connect to " + aHost + ":" + aPort, t );
		}
	}

	synchronized void disconnect()
	{
		Socket socket = itsSocket;
		itsSocket = null;
		if (socket != null )
		{
			try
			{
				socket.close();
			}
			catch(IOException t)
			{
				kLogger.log( Level.FINE, "Failed to close TCP connection", t );
			}
		}
	}

	boolean isConnected()
	{
		Socket socket = itsSocket;
		return socket != null && socket.isConnected() && !socket.isClosed();
	}

	synchronized void sendPacket( byte[] aDataToSend ) throws YuuvoxException
	{
		if (!isConnected() )
		{
			throw new YuuvoxException( "Not connected" );
		}
		try
		{
			itsOutputStream.write( aDataToSend );
			itsOutputStream.flush();
		}
		catch(IOException t)
		{
			throw new YuuvoxException( "Failed to send packet", t );
		}
	}

	private void startReading( final Socket aSocket ) throws IOException
	{
		final InputStream in = aSocket.getInputStream();
		Thread reader = new Thread( "Yuuvox TCP Reader" )
		{
			@Override
			public void run()
			{
				byte[] buffer = new byte[kReadBufferSize];
				try
				{
					int read;
					while( (read = in.read( buffer )) != -1 )
					{
						itsNative.receivedTcpPacket( buffer, read );
					}
				}
				catch(IOException t)
				{
					kLogger.log( Level.FINE, "TCP read failed", t );
				}
				// A connection closed by disconnect is not an error; one lost while in use is.
				if (itsSocket == aSocket )
				{
					itsNative.receivedTcpError();
				}
			}
		};
		reader.setDaemon( true );
		reader.start();
	}
}
