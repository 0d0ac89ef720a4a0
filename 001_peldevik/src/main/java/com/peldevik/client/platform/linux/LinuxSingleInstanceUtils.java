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

/**
 * This class handles checking for a running instance of this client
 * 
 * The class has a private thread that starts listens on a random port for PING messages, on receipt if a message pops up
 * the existing frame.
 */
public final class LinuxSingleInstanceUtils
{
    private static final Logger kLogger = PeldevikLogger.getLogger();

    private static final String kPingMessage = "PING";
    private static final String kPongMessage = "PONG";
    /**
     * Kept in the user's home directory, so instances started from different working
     * directories see the same port file.
     */
    private static final File kPortFile = new File(System.getProperty("user.home"), ".peldevik-port");
    /**
     * Listener ports are chosen at random within this range.
     */
    private static final int kMinimumPort = 50000;
    private static final int kMaximumPort = 65535;

    /**
     * This class is a utility and should not be instantiated
     */
    private LinuxSingleInstanceUtils()
    {
    }

    /**
     * Tries to ping the client to see if it is running or not
     * 
     * @param aGui the GUI
     * @return if the client has been pinged
     */
    public static boolean pingExistingClient(Gui aGui)
    {
        if (kPortFile.exists())
        {
            BufferedReader reader = null;
            Socket socket = null;
            try
            {
                reader = new BufferedReader(new FileReader(kPortFile));
                // A blank or garbled file makes parseInt throw; that is logged, and this process
                // then becomes the listener.
                int portToPing = Integer.parseInt(reader.readLine());
                socket = new Socket();
                // The 500 ms limit applies to reading the reply, so an unresponsive port does not
                // block startup.
                socket.setSoTimeout(500);
                socket.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), portToPing));
                socket.getOutputStream().write(kPingMessage.getBytes());
                byte[] b = new byte[kPongMessage.length()];
                // One read may return fewer than four bytes, and a short reply then counts as a
                // failed ping.
                socket.getInputStream().read(b);
                String actual = new String(b);
                // Only a PONG reply proves the port belongs to another client rather than some
                // unrelated service.
                if (kPongMessage.equals(actual))
                {
                    //this is us - ping successfully completed
                    return true;
                }
                //wrong one at this port
            }
            catch (ConnectException e)
            {
                //no listener at this port
            }
            catch (Exception e)
            {
                kLogger.log(Level.WARNING, "Error occurred while trying to ping existing client", e);
            }
            finally
            {
                if (reader != null)
                {
                    try
                    {
                        reader.close();
                    }
                    catch (IOException e)
                    {
                        kLogger.log(Level.WARNING, "Error occurred while cleaning up after pinging existing client", e);
                    }
                }
                if (socket != null)
                {
                    try
                    {
                        socket.close();
                    }
                    catch (IOException e)
                    {
                        kLogger.log(Level.WARNING, "Error occurred while cleaning up after pinging existing client", e);
                    }
                }
            }
        }
        //there was no properly listening instance - so start listening ourselves
        new SingleInstanceListener(aGui).start();
        return false;
    }

    /**
     * This daemon thread listens for run once pings
     */
    private static class SingleInstanceListener extends Thread
    {
        //class members
        private ServerSocket itsServerSocket;
        private Gui itsGui;

        /**
         * Constructor
         * 
         * @param aGui the gui
         */
        public SingleInstanceListener(Gui aGui)
        {
            //intialise thread
            super("Single instance socket listener");
            // Daemon, so this listener never keeps the JVM alive at exit.
            setDaemon(true);

            itsGui = aGui;

            //find listening socket
            int port = -1;
            // Retries random ports until a bind succeeds; a persistent non-bind IOException would
            // keep this loop spinning.
            while (itsServerSocket == null)
            {
                port = generatePortNumber();
                try
                {
                    itsServerSocket = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
                }
                catch (BindException e)
                {
                    //this port is already in use
                }
                catch (IOException e)
                {
                    kLogger.log(Level.WARNING, "Error occurred while trying to bind to " + port, e);
                }
            }
            kLogger.log(Level.INFO, "Listening to run once pings on port " + port);

            //after getting a free port - register it in the temporary file
            BufferedWriter writer = null;
            try
            {
                writer = new BufferedWriter(new FileWriter(kPortFile));
                // Writes the port actually bound, which pingExistingClient later reads back.
                writer.write(Integer.toString(itsServerSocket.getLocalPort()));
            }
            catch (IOException e)
            {
                kLogger.log(Level.SEVERE, "Error occurred while writing out port number to ["
                        + kPortFile.getAbsolutePath() + "]");
            }
            finally
            {
                try
                {
                    if (writer != null)
                    {
                        writer.close();
                    }
                }
                catch (IOException e)
                {
                    kLogger.log(Level.WARNING, "Error occurred while closing port file", e);
                }
            }
        }

        /**
         * @return a random port number bounded by {@link #kMinimumPort} and {@link #kMaximumPort}
         */
        private int generatePortNumber()
        {
            Random random = new Random();
            int port = -1;
            while (port < kMinimumPort)
            {
                // nextInt excludes its bound, so the port falls in 50000 to 65534 and 65535 is
                // never chosen; lower values are redrawn.
                port = random.nextInt(kMaximumPort);
            }
            return port;
        }

        /*
         * (non-Javadoc)
         * 
         * @see java.lang.Runnable#run()
         */
        @Override
        public void run()
        {
            while (true)
            {
                try
                {
                    // accept a connection
                    Socket socket = itsServerSocket.accept();

                    // check if the message is a ping
                    byte[] b = new byte[kPingMessage.length()];
                    socket.getInputStream().read(b);
                    String actual = new String(b);
                    // Only an exact PING gets a reply and shows the GUI; other connections are
                    // simply closed.
                    if (kPingMessage.equals(actual))
                    {
                        socket.getOutputStream().write(kPongMessage.getBytes());
                        kLogger.log(Level.INFO, "Received a run once ping - showing client");
                        // Called on the listener thread, not the Swing event thread.
                        itsGui.showAll();
                    }
                    socket.close();
                }
                catch (IOException e)
                {
                    kLogger.log(Level.SEVERE, "Error occurred while handling run once ping", e);
                }
            }
        }
    }
}
