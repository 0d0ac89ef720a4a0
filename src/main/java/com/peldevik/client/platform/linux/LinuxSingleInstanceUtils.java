/*
 * Lets only one client run on Linux by using a loopback socket and a port file in the user's home
 * directory. pingExistingClient reads the port from that file, connects on the loopback address,
 * sends PING and returns true if PONG comes back. If no client answers, it starts a daemon
 * SingleInstanceListener and returns false. The listener binds a random loopback port from 50000
 * up to 65534, writes that port to the file, and answers each PING with PONG before calling
 * Gui.showAll. The listener is started only after the ping fails, so the file is overwritten only
 * when no client answered.
 */
package com.peldevik.client.platform.linux;

import com.peldevik.client.gui.Gui;
import com.peldevik.common.logging.PeldevikLogger;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.BindException;
import java.net.ConnectException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public final class LinuxSingleInstanceUtils {

  private static final Logger kLogger = PeldevikLogger.getLogger();

  /**
   * Each side reads a fixed-length buffer sized from the other side's message, so both messages
   * must stay the same length as the reads expect.
   */
  private static final String kPingMessage = "PING";
  private static final String kPongMessage = "PONG";

  /**
   * Kept in the user's home directory, so clients started from different working directories see
   * the same port file.
   */
  private static final File kPortFile = new File(System.getProperty("user.home"), ".peldevik-port");

  /**
   * Random ports are drawn at or above this value; see generatePortNumber.
   */
  private static final int kMinimumPort = 50000;
  private static final int kMaximumPort = 65535;

  private LinuxSingleInstanceUtils() {

    // Utility Class
  }

  /**
   * Returns true only when a running client replied with PONG. A missing file, an empty or
   * non-numeric port, a refused connection or a wrong reply all lead to starting the listener. An
   * empty file makes readLine return null, which parseInt rejects.
   */
  public static boolean pingExistingClient(final Gui gui) {

    if (kPortFile.exists()) {

      BufferedReader reader = null;
      Socket socket = null;

      try {

        reader = new BufferedReader(new FileReader(kPortFile));

        int port = Integer.parseInt(reader.readLine());
        socket = new Socket();

        // Limits the blocking read below to 500 ms, so a silent process on that port can't hang
        // start-up. The SocketTimeoutException is logged by the general catch.
        socket.setSoTimeout(500);
        // Uses the loopback address, the same address the listener binds.
        socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));

        socket.getOutputStream().write(kPingMessage.getBytes());

        byte[] pongMessage = new byte[kPongMessage.length()];

        socket.getInputStream().read(pongMessage);
        
        if (kPongMessage.equals(new String(pongMessage))) {

          return true;
        }
      }
      catch (ConnectException e) {

        // Can't connect, probably nothing is listening
      }
      catch (Exception e) {

        kLogger.log(Level.WARNING, "Error occurred while trying to ping existing client", e);
      }
      finally {

        // The reader and the socket are closed in separate try blocks, so a failure closing one
        // still lets the other close.
        if (reader != null) {

          try {

            reader.close();
          }
          catch (IOException e) {

            kLogger.log(Level.WARNING, "Error occurred while cleaning up after pinging existing client", e);
          }
        }
        if (socket != null) {

          try {

            socket.close();
          }
          catch (IOException e) {

            kLogger.log(Level.WARNING, "Error occurred while cleaning up after pinging existing client", e);
          }
        }
      }
    }

    // If we've reached the end of the run, there must be no existing client - so start listening for run once pings

    new SingleInstanceListener(gui).start();

    return false;
  }

  /**
   * This thread is responsible for listening on a port, and telling the
   * client GUI to show if we receive a run once ping from a secondary client.
   */
  private static class SingleInstanceListener extends Thread {

    /**
     * Bound in the constructor before the port is written out, so run can accept as soon as the
     * thread starts.
     */
    private ServerSocket itsServerSocket;
    private Gui itsGui;

    public SingleInstanceListener(final Gui gui) {

      super("Single instance socket listener");

      // As a daemon, this thread doesn't keep the JVM alive once other threads end.
      setDaemon(true);

      itsGui = gui;

      int portNumber = -1;

      // Draws a fresh random port until a bind succeeds. A BindException means the port is taken,
      // and other IO errors are logged before the next try.
      while (itsServerSocket == null) {

        portNumber = generatePortNumber();

        try {

          itsServerSocket = new ServerSocket(portNumber, 0, InetAddress.getLoopbackAddress());
        }
        catch (BindException e) {
          // Port is in use, try again
        }
        catch (IOException e) {

          kLogger.log(Level.WARNING, "Error occurred while trying to bind to " + portNumber, e);
        }
      }

      kLogger.log(Level.INFO, "Listening to run once pings on port " + portNumber);

      // Now write out the port number this listener is listening on

      BufferedWriter writer = null;

      try {

        // FileWriter truncates the file, which replaces any port left there by an earlier client.
        writer = new BufferedWriter(new FileWriter(kPortFile));

        // The port is written as bare text with no newline, for example 51234.
        // pingExistingClient's readLine still returns it.
        writer.write(Integer.toString(itsServerSocket.getLocalPort()));
      }
      catch (IOException e) {

        kLogger.log(Level.SEVERE, "Error occurred while writing out port number to [" + kPortFile.getAbsolutePath() + "]");
      }
      finally {

        try {

          if (writer != null) {

            writer.close();
          }
        }
        catch (IOException e) {

          kLogger.log(Level.WARNING, "Error occurred while closing port file", e);
        }
      }
    }

    private int generatePortNumber() {

      Random random = new Random();

      int portNumber = -1;

      // Generate a random number between kMinimumPort and kMaximumPort

      while (portNumber < kMinimumPort) {

        // nextInt(kMaximumPort) yields 0 to 65534, and values below kMinimumPort are redrawn. For
        // example, 1234 is rejected and 52000 is returned.
        portNumber = random.nextInt(kMaximumPort);
      }

      return portNumber;
    }

    @Override
    public void run() {

      // Handles one connection at a time, forever. An IOException on one connection is logged, and
      // the loop goes on to the next accept.
      while (true) {

        try {

          Socket socket = itsServerSocket.accept();

          byte[] pingMessage = new byte[kPingMessage.length()];

          socket.getInputStream().read(pingMessage);

          // A connection that sends anything else gets no reply and is closed, so the pinging side
          // sees no PONG.
          if (kPingMessage.equals(new String(pingMessage))) {

            socket.getOutputStream().write(kPongMessage.getBytes());

            kLogger.log(Level.INFO, "Received a run once ping - showing client");

            // Called on the listener thread, not on the Swing event thread.
            itsGui.showAll();
          }

          socket.close();
        }
        catch (IOException e) {

          kLogger.log(Level.SEVERE, "Error occurred while handling run once ping", e);
        }
      }
    }
  }
}
