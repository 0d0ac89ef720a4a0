/*
 * Stand-in for the media relay ("datapump") that screen sharing goes through. The real relay is a
 * server of the vendor's that can't be had here; this small one does the relay's work on this
 * machine: it takes the client's connections, pairs a sharer with the viewers of the same session
 * and forwards their bytes both ways. Of its own it tells the sharer of a screen stream, in band,
 * each viewer that joins or leaves it (events screensharejoined and screenshareleft, from the
 * viewer's connection id), as SharerScreenReceiveThread reads them: the sharer then sends the
 * newcomer a whole frame. When a viewer that gave its participant id in screen video feedback
 * leaves, it also tells the sharer that this participant left (tag 6), so it counts it no more.
 *
 * Each connection starts with a login line, as MediaRelayConnection writes it: a role word, the
 * session guid and a carriage return. Sharer words and the viewer words they pair with:
 * send02 / peldevik and send03 / yuug03 (the screen stream), cont03 / ycon03 (control).
 *
 * Usage: MediaRelayStandIn PORT [KEYSTORE PASSWORD]; with a keystore the port speaks SSL, as the
 * client's ProxyAwareSSLSocketFactory expects, otherwise plain TCP.
 */
package standin.mediarelay;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class MediaRelayStandIn {

	private static final Map<String, String> kViewerWordToSharerWord = Map.of( "peldevik", "send02", "yuug03", "send03", "ycon03", "cont03" );

	/** The sharer's stream of each channel ("send03" + guid...), and the viewers joined to it. */
	private final Map<String, Socket> itsSharers = new ConcurrentHashMap<String, Socket>();
	private final Map<String, List<Socket>> itsViewers = new ConcurrentHashMap<String, List<Socket>>();
	/** The participant id each screen stream viewer last gave in its screen video feedback. */
	private final Map<Socket, byte[]> itsParticipantIds = new ConcurrentHashMap<Socket, byte[]>();
	private final ServerSocket itsServerSocket;

	public MediaRelayStandIn( ServerSocket aServerSocket ) {
		itsServerSocket = aServerSocket;
	}

	public static void main( String[] args ) throws Exception {
		int port = Integer.parseInt( args[0] );
		ServerSocket socket;
		if( args.length > 2 ) {
			KeyStore keyStore = KeyStore.getInstance( "JKS" );
			keyStore.load( new FileInputStream( args[1] ), args[2].toCharArray() );
			KeyManagerFactory keys = KeyManagerFactory.getInstance( KeyManagerFactory.getDefaultAlgorithm() );
			keys.init( keyStore, args[2].toCharArray() );
			SSLContext context = SSLContext.getInstance( "TLS" );
			context.init( keys.getKeyManagers(), null, null );
			socket = context.getServerSocketFactory().createServerSocket( port );
		}
		else {
			socket = new ServerSocket( port );
		}
		System.out.println( "Media relay stand-in listening on port " + socket.getLocalPort() );
		new MediaRelayStandIn( socket ).run();
	}

	public void run() throws IOException {
		while( !itsServerSocket.isClosed() ) {
			final Socket connection = itsServerSocket.accept();
			new Thread( () -> serve( connection ), "relay-" + connection.getPort() ).start();
		}
	}

	private void serve( Socket aConnection ) {
		try {
			aConnection.setTcpNoDelay( true );
			InputStream in = aConnection.getInputStream();
			String login = readLogin( in );
			String word = roleWord( login );
			String guid = login.substring( word.length() );
			String sharerWord = kViewerWordToSharerWord.get( word );
			if( sharerWord != null ) {
				String channel = sharerWord + guid;
				itsViewers.computeIfAbsent( channel, k -> new CopyOnWriteArrayList<Socket>() ).add( aConnection );
				tellSharer( channel, "screensharejoined", aConnection );
				try {
					if( channel.startsWith( "cont03" ) ) {
						pump( in, channel, false );
					}
					else {
						pumpViewerFrames( new DataInputStream( in ), channel, aConnection );
					}
				}
				finally {
					itsViewers.get( channel ).remove( aConnection );
					tellSharer( channel, "screenshareleft", aConnection );
					tellSharerParticipantLeft( channel, itsParticipantIds.remove( aConnection ) );
				}
			}
			else if( kViewerWordToSharerWord.containsValue( word ) ) {
				String channel = word + guid;
				itsSharers.put( channel, aConnection );
				for( Socket viewer : itsViewers.getOrDefault( channel, List.of() ) ) {
					tellSharer( channel, "screensharejoined", viewer );
				}
				try {
					pump( in, channel, true );
				}
				finally {
					itsSharers.remove( channel, aConnection );
				}
			}
		}
		catch( IOException e ) {
			// the connection has gone; its partners carry on
		}
		finally {
			try {
				aConnection.close();
			}
			catch( IOException e ) {
			}
		}
	}

	private static String roleWord( String aLogin ) {
		for( Map.Entry<String, String> pair : kViewerWordToSharerWord.entrySet() ) {
			if( aLogin.startsWith( pair.getKey() ) ) return pair.getKey();
			if( aLogin.startsWith( pair.getValue() ) ) return pair.getValue();
		}
		return "";
	}

	/** The login line ends at the first carriage return. */
	private static String readLogin( InputStream anInput ) throws IOException {
		ByteArrayOutputStream line = new ByteArrayOutputStream();
		for( int b = anInput.read(); b != '\r'; b = anInput.read() ) {
			if( b < 0 ) throw new IOException( "closed before login" );
			line.write( b );
		}
		return line.toString( "US-ASCII" );
	}

	/**
	 * An in-band message to the sharer of a screen stream (the control stream carries none): tag 4,
	 * subtype 1 (control message), the length and the signal, as InBandMessageReader reads it.
	 */
	private void tellSharer( String aChannel, String anEvent, Socket aViewer ) {
		Socket sharer = itsSharers.get( aChannel );
		if( sharer == null || aChannel.startsWith( "cont03" ) ) return;
		byte[] signal = ( "<signal xmlns=\"http://relay.example/xmpp/extension/signal\"><version>3</version><event>" + anEvent
				+ "</event><from connectionid=\"" + aViewer.getRemoteSocketAddress() + "\"/></signal>" ).getBytes( StandardCharsets.UTF_8 );
		ByteBuffer message = ByteBuffer.allocate( 6 + signal.length ).put( (byte)4 ).put( (byte)1 ).putInt( signal.length ).put( signal );
		write( sharer, message.array(), message.capacity() );
	}

	/**
	 * Tag 6, the screen video participant that left, as SharerScreenReceiveThread reads it: a type
	 * byte, the length, a timestamp and the participant id.
	 */
	private void tellSharerParticipantLeft( String aChannel, byte[] aParticipantId ) {
		Socket sharer = itsSharers.get( aChannel );
		if( sharer == null || aParticipantId == null ) return;
		ByteBuffer frame = ByteBuffer.allocate( 14 + aParticipantId.length ).put( (byte)6 ).put( (byte)2 ).putInt( 8 + aParticipantId.length ).putLong( 0 ).put( aParticipantId );
		write( sharer, frame.array(), frame.capacity() );
	}

	/**
	 * A screen stream viewer's frames go to the sharer whole, framed as SharerScreenReceiveThread
	 * reads them: an image ack (tag 3) is five more bytes, a remote control event (tag 9) three
	 * ints, any other tag a type byte, the length and that many bytes. Screen video feedback
	 * (tag 5) ends in the viewer's participant id, after an eight-byte timestamp.
	 */
	private void pumpViewerFrames( DataInputStream anInput, String aChannel, Socket aViewer ) throws IOException {
		for( int tag = anInput.read(); tag >= 0; tag = anInput.read() ) {
			ByteArrayOutputStream frame = new ByteArrayOutputStream();
			frame.write( tag );
			frame.write( anInput.readNBytes( tag == 9 ? 12 : 5 ) );
			if( tag != 3 && tag != 9 ) {
				byte[] body = anInput.readNBytes( ByteBuffer.wrap( frame.toByteArray(), 2, 4 ).getInt() );
				frame.write( body );
				if( tag == 5 && body.length > 8 ) {
					itsParticipantIds.put( aViewer, Arrays.copyOfRange( body, 8, body.length ) );
				}
			}
			Socket sharer = itsSharers.get( aChannel );
			if( sharer != null ) write( sharer, frame.toByteArray(), frame.size() );
		}
	}

	/** A sharer's bytes go to every viewer of its channel; a viewer's go to the sharer. */
	private void pump( InputStream anInput, String aChannel, boolean isSharer ) throws IOException {
		byte[] buffer = new byte[65536];
		for( int n = anInput.read( buffer ); n >= 0; n = anInput.read( buffer ) ) {
			if( isSharer ) {
				for( Socket viewer : itsViewers.getOrDefault( aChannel, List.of() ) ) {
					write( viewer, buffer, n );
				}
			}
			else {
				Socket sharer = itsSharers.get( aChannel );
				if( sharer != null ) write( sharer, buffer, n );
			}
		}
	}

	private static void write( Socket aTarget, byte[] aBuffer, int aLength ) {
		try {
			OutputStream out = aTarget.getOutputStream();
			synchronized( aTarget ) {
				out.write( aBuffer, 0, aLength );
				out.flush();
			}
		}
		catch( IOException e ) {
			// a gone partner is dropped when its own read fails
		}
	}
}
