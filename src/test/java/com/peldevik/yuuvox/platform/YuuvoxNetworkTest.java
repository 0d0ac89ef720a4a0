package com.peldevik.yuuvox.platform;

import static org.junit.Assert.assertArrayEquals;
import static org.mockito.Matchers.any;
import static org.mockito.Matchers.eq;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.timeout;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.peldevik.common.proxy.ProxyAwareConnectionManager;

import java.io.DataInputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;

import org.junit.Test;

/**
 * The call's TCP connection carries the native library's packets both ways, and tells it when a
 * live connection is lost.
 */
public class YuuvoxNetworkTest {

	private final YuuvoxNative itsNative = mock(YuuvoxNative.class);
	private final YuuvoxNetwork itsNetwork = new YuuvoxNetwork(itsNative);

	private Socket connect(ServerSocket aServer) throws Exception {
		ProxyAwareConnectionManager manager = mock(ProxyAwareConnectionManager.class);
		when(manager.establishConnection(any(URI.class))).thenReturn(new Socket(InetAddress.getLoopbackAddress(), aServer.getLocalPort()));
		itsNetwork.connect("voice.server", (short) aServer.getLocalPort(), manager);
		return aServer.accept();
	}

	@Test
	public void packetsGoBothWaysAndALostConnectionIsReported() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket peer = connect(server);
		itsNetwork.sendPacket(new byte[] {1, 2, 3});
		byte[] sent = new byte[3];
		new DataInputStream(peer.getInputStream()).readFully(sent);
		assertArrayEquals(new byte[] {1, 2, 3}, sent);

		peer.getOutputStream().write(new byte[] {4, 5});
		verify(itsNative, timeout(2000)).receivedTcpPacket(any(byte[].class), eq(2));
		peer.close();
		verify(itsNative, timeout(2000)).receivedTcpError();
		server.close();
	}

	@Test
	public void aPortAbove32767IsConnectedToAsItIs() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		ProxyAwareConnectionManager manager = mock(ProxyAwareConnectionManager.class);
		when(manager.establishConnection(new URI("https://voice.server:40000"))).thenReturn(new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort()));
		itsNetwork.connect("voice.server", (short) 40000, manager);
		itsNetwork.disconnect();
		server.close();
	}

	@Test
	public void disconnectingIsNoError() throws Exception {
		ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		Socket peer = connect(server);
		itsNetwork.disconnect();
		Thread.sleep(300);
		verify(itsNative, never()).receivedTcpError();
		peer.close();
		server.close();
	}
}
