/*
 * Runs TLS in client mode over a byte channel with an SSLEngine, turning the handler's plaintext
 * send and receive buffers into encrypted records and back. Two private direct buffers, sized to
 * the engine's packet size, hold ciphertext in transit. reset starts a handshake, which the caller
 * drives by calling performHandshake until it returns true; after that, read unwraps and write
 * wraps. A partial socket write can leave ciphertext pending, and later calls flush it first.
 * Closing has two stages: close sends close_notify, and close(boolean) decides whether the socket
 * is closed.
 */
package com.peldevik.common.net;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.ByteChannel;

import javax.net.ssl.SSLEngine;
import javax.net.ssl.SSLEngineResult;
import javax.net.ssl.SSLEngineResult.HandshakeStatus;
import javax.net.ssl.SSLEngineResult.Status;
import javax.net.ssl.SSLSession;

/**
 * Simple SSL/TLS socket wrapper.
 */
public class SecureNioChannel extends NioChannel
{
    private SSLEngine                           itsSslEngine;
    /**
     * Holds ciphertext read from the socket, kept in fill mode between calls; compact keeps the
     * bytes of an incomplete record at its start.
     */
    private ByteBuffer                          itsReceiveNetworkBuffer;
    /**
     * Kept in read mode; its remaining bytes are ciphertext still waiting to be written to the
     * socket.
     */
    private ByteBuffer                          itsSendNetworkBuffer;
    /**
     * Set only by the FINISHED branch of performHandshake and cleared by reset.
     */
    private boolean                             itsHandshakeComplete;
    private HandshakeStatus                     itsHandshakeStatus;
    /**
     * Set as soon as close starts or the peer's close is seen; from then on read returns -1 and
     * write throws.
     */
    private boolean                             itsClosing;
    /**
     * True once close_notify has been fully sent or the connection has ended, which lets
     * close(false) close the socket.
     */
    private boolean                             itsClosed;

    public SecureNioChannel(ByteChannel theSocket, SSLEngine theSslEngine) throws IOException
    {
        this(theSocket, theSslEngine, new ExpandableBufferHandler());
    }

    public SecureNioChannel(ByteChannel theSocket, SSLEngine theSslEngine, IExpandableBufferHandler theBufferHandler)
        throws IOException
    {
        super(theSocket, theBufferHandler);

        itsSslEngine = theSslEngine;
        // Forces client mode, whatever mode the engine came in.
        itsSslEngine.setUseClientMode(true);

        SSLSession mySession = itsSslEngine.getSession();
        itsSendNetworkBuffer = ByteBuffer.allocateDirect(mySession.getPacketBufferSize());
        itsReceiveNetworkBuffer = ByteBuffer.allocateDirect(mySession.getPacketBufferSize());
        // May replace the handler's buffers with larger ones, so callers must take them from the
        // handler after construction, because read and write check buffer identity.
        itsBufferHandler.ensureMinimumCapacity(mySession.getApplicationBufferSize());

        // Starts the first handshake, so the constructor throws if the engine refuses
        // beginHandshake.
        reset();
    }

    @Override
    public void reset() throws IOException
    {
        super.reset();

        itsHandshakeComplete = false;
        itsClosed = false;
        itsClosing = false;

        // Position and limit of 0 leave the send buffer in read mode with nothing pending, so the
        // first flush does nothing and returns true.
        itsSendNetworkBuffer.position(0);
        itsSendNetworkBuffer.limit(0);

        // This empty state has position equal to limit, so the first handshake unwrap clears the
        // buffer before reading into it.
        itsReceiveNetworkBuffer.position(0);
        itsReceiveNetworkBuffer.limit(0);

        itsSslEngine.beginHandshake();
        itsHandshakeStatus = itsSslEngine.getHandshakeStatus();
    }

    public boolean isClosing()
    {
        return itsClosing;
    }

    public boolean isHandshakeComplete()
    {
        return itsHandshakeComplete;
    }

    /**
     * Returns true once the handshake is complete, and false when it must be called again: when
     * ciphertext could not all be sent, or when a full record has not yet arrived. It loops on the
     * stored handshake status, which performHandshakeWrap and performHandshakeUnwrap update as a
     * side effect.
     */
    public boolean performHandshake() throws IOException
    {
        if (itsHandshakeComplete)
        {
            return true;
        }

        // Try to flush temporary buffer first (SSL data).
        if (!flush(itsSendNetworkBuffer))
        {
            return false;
        }

        SSLEngineResult myResult = null;
        while (!itsHandshakeComplete)
        {
            switch (itsHandshakeStatus)
            {
                case NOT_HANDSHAKING:
                {
                    throw new IOException("Unexpected NOT_HANDSHAKING status during handshake");
                }

                case NEED_WRAP:
                {
                    // The wrap has already flushed once; the flush below returns true at once if
                    // that write sent everything, and retries only when bytes remain.
                    SSLEngineResult myWrapResult = performHandshakeWrap();
                    if (myWrapResult.getStatus() == Status.OK)
                    {
                        if (itsHandshakeStatus == HandshakeStatus.NEED_TASK)
                        {
                            itsHandshakeStatus = performHandshakeTasks();
                        }

                        // Only go on to the next step once the wrapped data has been fully sent.
                        if (!flush(itsSendNetworkBuffer))
                        {
                            return false;
                        }
                    }
                    else
                    {
                        throw new IOException("Unexpected status [" + myWrapResult.getStatus() + "] during handshake");
                    }

                    break;
                }

                case NEED_UNWRAP:
                {
                    // Can unwrap several records in a row while the engine keeps asking for
                    // NEED_UNWRAP.
                    myResult = performHandshakeUnwrap();
                    if (myResult.getStatus() == Status.OK)
                    {
                        if (itsHandshakeStatus == HandshakeStatus.NEED_TASK)
                        {
                            itsHandshakeStatus = performHandshakeTasks();
                        }
                    }
                    else if (myResult.getStatus() == Status.BUFFER_UNDERFLOW)
                    {
                        // Need more data.
                        return false;
                    }
                    else
                    {
                        throw new IOException("Unexpected status [" + myResult.getStatus() + "] during handshake");
                    }

                    break;
                }

                case NEED_TASK:
                {
                    itsHandshakeStatus = performHandshakeTasks();
                    break;
                }

                case FINISHED:
                {
                    // The engine is done, but the handshake counts as complete only once its last
                    // records have left the socket; otherwise false is returned, and the next call
                    // flushes first, then finds FINISHED again.
                    itsHandshakeComplete = !itsSendNetworkBuffer.hasRemaining();
                    return itsHandshakeComplete;
                }

                default:
                {
                    throw new IOException("Unexpected status [" + myResult.getStatus() + "] during handshake");
                }
            }
        }

        return itsHandshakeComplete;
    }

    public void close() throws IOException
    {
        if (itsClosing)
        {
            return; // Already closing
        }

        itsClosing = true;

        // Closes the engine's outbound side, so the next wrap yields the close_notify alert.
        itsSslEngine.closeOutbound();

        // Try to send remaining pending data
        if (!flush(itsSendNetworkBuffer))
        {
            // itsClosing is already set, so a second close() returns at once; close(true) still
            // closes the socket through its finally block.
            throw new IOException("Failed to send remaining data. Please force socket closure with close(true)");
        }

        itsSendNetworkBuffer.clear();

        // An empty source is enough: with outbound closed, the engine writes close_notify and
        // reports CLOSED.
        SSLEngineResult myResult = itsSslEngine.wrap(ByteBuffer.allocate(0), itsSendNetworkBuffer);
        if (myResult.getStatus() != Status.CLOSED)
        {
            throw new IOException("Unexpected SSL status during close operation");
        }

        itsSendNetworkBuffer.flip();
        flush(itsSendNetworkBuffer);

        // Counts as closed only if the whole alert was written and the engine asks for no further
        // wrap.
        itsClosed = !itsSendNetworkBuffer.hasRemaining() &&
                    myResult.getHandshakeStatus() != HandshakeStatus.NEED_WRAP;
    }

    public void close(boolean theForceFlag) throws IOException
    {
        try
        {
            close();
        }
        finally
        {
            // Runs even when close threw. Without the force flag, the socket is closed only after
            // close_notify was fully sent; otherwise it stays open.
            if (theForceFlag || itsClosed)
            {
                itsClosed = true;
                itsSocket.close();
            }
        }
    }

    @Override
    public int read(ByteBuffer theBuffer) throws IOException
    {
        // Identity check: plaintext must go into the handler's current receive buffer, which
        // unwrap fills from its position onward.
        if (theBuffer != itsBufferHandler.getReceiveBuffer())
        {
            throw new IllegalArgumentException("You must use the receive buffer created by the supplied buffer handler");
        }

        if (itsClosing || itsClosed)
        {
            // Closing/closed
            return -1;
        }

        if (!isHandshakeComplete())
        {
            throw new IllegalStateException("Still performing handshake. Please wait until the handshake is complete");
        }

        // One socket read per call; a read of 0 bytes still lets ciphertext left over from earlier
        // reads be unwrapped below.
        if (itsSocket.read(itsReceiveNetworkBuffer) == -1)
        {
            itsClosed = true;
            itsClosing = true;
            return -1;
        }

        // Counts plaintext bytes placed in theBuffer by this call; 0 is possible when only part of
        // a record arrived, or when theBuffer has no room for the next record.
        int myTotalBytesWritten = 0;
        do
        {
            // flip exposes the collected ciphertext to unwrap, and compact moves any unconsumed
            // tail, such as half a record, to the front for the next socket read.
            itsReceiveNetworkBuffer.flip();
            SSLEngineResult myResult = itsSslEngine.unwrap(itsReceiveNetworkBuffer, theBuffer);
            itsReceiveNetworkBuffer.compact();

            if (myResult.getStatus() == Status.OK || myResult.getStatus() == Status.BUFFER_UNDERFLOW)
            {
                myTotalBytesWritten += myResult.bytesProduced();
            }
            else if (myResult.getStatus() == Status.BUFFER_OVERFLOW)
            {
                // Destination buffer is full; return what has been unwrapped so far, 0 if nothing.
                return myTotalBytesWritten;
            }
            else if (myResult.getStatus() == Status.CLOSED)
            {
                itsClosing = true;
                itsClosed = true;
                itsSocket.close();
                return myTotalBytesWritten;
            }
            else
            {
                throw new IOException("Unable to unwrap data, invalid status: " + myResult.getStatus());
            }

            if (myResult.getHandshakeStatus() == HandshakeStatus.NEED_TASK)
            {
                // Handshake was requested due to a rehandshake message.
                performHandshakeTasks();
            }

            // Example: two whole records and half of a third arrive. The first two unwraps return
            // OK and leave bytes behind, so the loop goes on. The third returns BUFFER_UNDERFLOW
            // and adds 0, and the loop stops with the plaintext of two records counted. A position
            // of 0 after compact means every byte was consumed.
            if (myResult.getStatus() == Status.BUFFER_UNDERFLOW || itsReceiveNetworkBuffer.position() == 0)
            {
                // No more data to be unwrapped.
                break;
            }
        }
        while (true);

        return myTotalBytesWritten;
    }

    @Override
    public int write(ByteBuffer theBuffer) throws IOException
    {
        if (theBuffer != itsBufferHandler.getSendBuffer())
        {
            throw new IllegalArgumentException("You must use the send buffer created by the supplied buffer handler");
        }

        if (itsClosed || itsClosing)
        {
            throw new IOException("Channel is closed or is closing");
        }

        // Returns the plaintext bytes taken from the send buffer, or 0 when earlier ciphertext is
        // still pending and nothing new was wrapped.
        int myTotalWritableBytes = 0;

        // Try to flush temporary buffer first (SSL data).
        if (!flush(itsSendNetworkBuffer))
        {
            return myTotalWritableBytes;
        }

        itsSendNetworkBuffer.clear();

        // The engine wraps at most one record per call, so a large send buffer can need several
        // write calls; the bytes not consumed stay remaining in theBuffer.
        SSLEngineResult myResult = itsSslEngine.wrap(theBuffer, itsSendNetworkBuffer);
        myTotalWritableBytes = myResult.bytesConsumed();

        itsSendNetworkBuffer.flip();

        if (myResult.getStatus() == Status.OK)
        {
            if (myResult.getHandshakeStatus() == HandshakeStatus.NEED_TASK)
            {
                performHandshakeTasks();
            }

            // The result is not checked; unsent ciphertext stays in the buffer, and the next write
            // or handshake call flushes it first.
            flush(itsSendNetworkBuffer);
        }
        else
        {
            throw new IOException("Unable to wrap data, invalid engine state: " + myResult.getStatus());
        }

        return myTotalWritableBytes;
    }

    private SSLEngineResult performHandshakeWrap() throws IOException
    {
        itsSendNetworkBuffer.clear();
        // Gives the engine the handler's send buffer as its source while it produces the next
        // handshake message into the network buffer.
        SSLEngineResult myResult = itsSslEngine.wrap(itsBufferHandler.getSendBuffer(), itsSendNetworkBuffer);
        itsHandshakeStatus = myResult.getHandshakeStatus();

        itsSendNetworkBuffer.flip();
        flush(itsSendNetworkBuffer);

        return myResult;
    }

    private SSLEngineResult performHandshakeUnwrap() throws IOException
    {
        // The buffer is cleared only when everything read earlier was consumed; otherwise the
        // unread ciphertext stays, and new bytes are appended after it.
        if (itsReceiveNetworkBuffer.position() == itsReceiveNetworkBuffer.limit())
        {
            // All previous data has been read. No need to compact
            itsReceiveNetworkBuffer.clear();
        }

        if (itsSocket.read(itsReceiveNetworkBuffer) == -1)
        {
            throw new IOException("Socket closed during handshake");
        }

        SSLEngineResult myResult;
        boolean mustUnwrap = false;
        do
        {
            itsReceiveNetworkBuffer.flip();

            // Handshake unwraps write into the handler's application receive buffer.
            myResult = itsSslEngine.unwrap(itsReceiveNetworkBuffer, itsBufferHandler.getReceiveBuffer());
            itsReceiveNetworkBuffer.compact();
            itsHandshakeStatus = myResult.getHandshakeStatus();

            if (myResult.getStatus() == Status.OK)
            {
                if (myResult.getHandshakeStatus() == HandshakeStatus.NEED_TASK)
                {
                    itsHandshakeStatus = performHandshakeTasks();
                }

                // Keeps unwrapping without another socket read while the last unwrap succeeded and
                // the engine still wants input; BUFFER_UNDERFLOW ends the loop and is passed back
                // to performHandshake.
                mustUnwrap = itsHandshakeStatus == HandshakeStatus.NEED_UNWRAP;
            }
        }
        while (myResult.getStatus() == Status.OK && mustUnwrap);

        return myResult;
    }

    private HandshakeStatus performHandshakeTasks()
    {
        Runnable myTask = null;
        // Tasks are started on new threads without waiting for them. The status below is read
        // right after, and while it still reads NEED_TASK, the handshake loop comes back here.
        while ((myTask = itsSslEngine.getDelegatedTask()) != null)
        {
            // Each delegated task runs on its own thread.
            new Thread(myTask).start();
        }

        return itsSslEngine.getHandshakeStatus();
    }

    private boolean flush(ByteBuffer theBuffer) throws IOException
    {
        // Example: 100 bytes are pending and the socket takes 60, so false is returned and the
        // other 40 stay in place for the next flush. Nothing pending counts as success.
        int myRemaining = theBuffer.remaining();
        if (myRemaining > 0)
        {
            return itsSocket.write(theBuffer) >= myRemaining;
        }

        return true;
    }
}
