/* Stand-in for the Vidyo Desktop video client (a host program): see the class comment. */
package com.peldevik.vidyo;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.UUID;

/**
 * STAND-IN for the Vidyo Desktop video client (a host program). Like the real client it listens
 * on localhost port 63457 and takes the login command that the client sends there as an HTTP
 * GET; it accepts the login by redirecting to a location whose query gives this installation's
 * entity id and version. No video is carried. Run it on its own (main) or let the client start it.
 */
public class VidyoDesktop implements HttpHandler {

	public static final int kPort = 63457;
	private static final String kVersion = "stand-in";

	private final String itsEntityId = UUID.randomUUID().toString();

	public static void main(String[] theArgs) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), kPort), 0);
		server.createContext("/", new VidyoDesktop());
		server.start();
	}

	public void handle(HttpExchange theExchange) throws IOException {
		theExchange.getResponseHeaders().set("Location",
				"http://localhost:" + kPort + "/loggedin?id=" + itsEntityId + "&version=" + kVersion);
		theExchange.sendResponseHeaders(302, -1);
		theExchange.close();
	}
}
