package com.peldevik.common.net;

import static org.junit.Assert.assertEquals;

import java.io.FileInputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.channels.SocketChannel;
import java.security.KeyStore;
import java.util.concurrent.CountDownLatch;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;

public class SecureNioChannelTest {

	@Test
	public void readsAgainBeforeTheLastRecordIsTakenFromTheBuffer() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		keyStore.load(new FileInputStream("stubs/standin/standin.jks"), "standin".toCharArray());
		KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keys.init(keyStore, "standin".toCharArray());
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keys.getKeyManagers(), trust.getTrustManagers(), null);

		// The server sends two 10000-byte messages, each one record, and stays open until the end.
		CountDownLatch sent = new CountDownLatch(1);
		CountDownLatch done = new CountDownLatch(1);
		ServerSocket serverSocket = context.getServerSocketFactory().createServerSocket(0);
		new Thread(() -> {
			try (Socket socket = serverSocket.accept()) {
				OutputStream out = socket.getOutputStream();
				out.write(new byte[10000]);
				out.write(new byte[10000]);
				out.flush();
				sent.countDown();
				done.await();
			}
			catch (Exception e) {
				sent.countDown();
			}
		}).start();

		SocketChannel socketChannel = SocketChannel.open(new InetSocketAddress("localhost", serverSocket.getLocalPort()));
		socketChannel.configureBlocking(false);
		SecureNioChannel channel = new SecureNioChannel(socketChannel, context.createSSLEngine("localhost", serverSocket.getLocalPort()));
		try {
			while (!channel.performHandshake()) {
				Thread.sleep(1);
			}
			sent.await();
			ByteBuffer buffer = channel.getBufferHandler().getReceiveBuffer();
			while (buffer.position() < 10000) {
				channel.read(buffer);
			}
			// The first message is still in the buffer, so the second does not fit yet.
			assertEquals(0, channel.read(buffer));
			buffer.clear();
			while (buffer.position() < 10000) {
				channel.read(buffer);
			}
			assertEquals(10000, buffer.position());
		}
		finally {
			done.countDown();
			socketChannel.close();
			serverSocket.close();
		}
	}
}
