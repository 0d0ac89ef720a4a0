/*
 * Reads one framed in-band message from a stream and turns its UTF-8 XML body into an
 * InBandMessage. A frame with an unknown subtype or a body that cannot be parsed is logged and
 * returned as null instead of throwing. Stream errors and a negative length still throw
 * IOException.
 */
package com.peldevik.client.comms.mediarelay.inband;

import com.peldevik.common.logging.PeldevikLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;

public class InBandMessageReader {

    /**
     * The stream must sit on the subtype byte, with the four-byte big-endian length after it. At
     * end of stream, read returns -1 and readInt then throws EOFException.
     */
    public static InBandMessage parse(InputStream in) throws IOException {
        int type = in.read();
        DataInputStream din = new DataInputStream(in);
        int length = din.readInt();
        if(length < 0) {
            throw new IOException("Invalid in-band media relay message length: " + length);
        }
        // The body is read before the subtype is checked, so even a skipped frame is fully
        // consumed and the next read starts at the following frame.
        byte[] bytes = readBytes(din, length);
        
        int kControlMessage = 1;
        if(kControlMessage != type) {
            PeldevikLogger.getLogger().warning(
                    "Unknowm subtype in in-band media relay message: " + type);
            return null;
        }
        
        try {
            String msg = new String(bytes, "UTF-8");
            return new InBandMessage(msg);
        } catch (Throwable t) {
            // Don't propagate problem messages up the chain; log them and move on.
            logUnparsableBuffer(bytes);
        }
        return null;
    }

    private static byte[] readBytes(DataInputStream din, int length) throws IOException {
        // Reading in blocks of at most 4096 bytes lets the buffer grow only as bytes actually
        // arrive, however large the declared length. A length of 0 skips the loop and gives an
        // empty array, and a short stream makes readFully throw EOFException.
        ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(length, 4096));
        byte[] chunk = new byte[Math.min(length, 4096)];
        int remaining = length;
        while(remaining > 0) {
            int count = Math.min(chunk.length, remaining);
            din.readFully(chunk, 0, count);
            out.write(chunk, 0, count);
            remaining -= count;
        }
        return out.toByteArray();
    }

    private static void logUnparsableBuffer(byte[] bytes) {
        StringBuffer buffer = new StringBuffer();
        for(int i = 0; i < bytes.length; i++) {
            // Bytes are logged as signed decimal numbers, so 0xC3 appears as -61.
            buffer.append(bytes[i]);
            buffer.append(' ');
        }
        PeldevikLogger.getLogger().warning("Unparsable in-band media relay message: " + buffer.toString());
    }
}
