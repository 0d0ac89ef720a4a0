/*
 * Wraps a ByteChannel and passes reads, writes and closes straight through, pairing it with a
 * buffer handler that owns the send and receive buffers. The handshake methods return true at
 * once, so a plain channel reports itself as a secure one whose handshake is already done.
 */
package com.peldevik.common.net;

import java.io.IOException;
import java.net.PortUnreachableException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

/**
 * Simple socket wrapper for a byte channel.
 */
public class NioChannel implements ByteChannel
{
    protected ByteChannel                   itsSocket;
    protected IExpandableBufferHandler      itsBufferHandler;

    public NioChannel(ByteChannel theSocket)
    {
        // Uses a handler whose buffers start at 8192 bytes.
        this(theSocket, new ExpandableBufferHandler());
    }

    public NioChannel(ByteChannel theSocket, IExpandableBufferHandler theBufferHandler)
    {
        itsSocket        = theSocket;
        itsBufferHandler = theBufferHandler;
    }

    public IExpandableBufferHandler getBufferHandler()
    {
        return itsBufferHandler;
    }

    /**
     * Clears the send and receive buffers.
     *
     * @throws  IOException     if an error occurs
     */
    public void reset() throws IOException
    {
        // clear resets position and limit but leaves the bytes in place.
        itsBufferHandler.getReceiveBuffer().clear();
        itsBufferHandler.getSendBuffer().clear();
    }

    public boolean isOpen()
    {
        return itsSocket.isOpen();
    }

    public boolean isClosing()
    {
        return !isOpen();
    }

    public boolean isHandshakeComplete()
    {
        return true;
    }

    public boolean performHandshake() throws IOException
    {
        return true;
    }

    public void close() throws IOException
    {
        itsSocket.close();
    }

    public void close(boolean theForceFlag) throws IOException
    {
        // The force flag changes nothing here; the socket is always closed.
        close();
    }

    public int read(ByteBuffer theBuffer) throws IOException
    {
        try
        {
            return itsSocket.read(theBuffer);
        }
        catch (PortUnreachableException ex)
        {
            // An unreachable port closes the socket and is reported as end of stream, -1, instead
            // of as an exception.
            itsSocket.close();
            return -1;
        }
    }

    public int write(ByteBuffer theBuffer) throws IOException
    {
        try
        {
            return itsSocket.write(theBuffer);
        }
        catch (PortUnreachableException ex)
        {
            itsSocket.close();
            return -1;
        }
    }
}
