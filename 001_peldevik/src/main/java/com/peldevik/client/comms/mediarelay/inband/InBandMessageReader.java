/*
 * Reads one framed in-band message from a stream: a subtype byte, a big-endian length, then that
 * many payload bytes. The payload becomes an InBandMessage when the subtype is 1 and the text
 * parses; otherwise the problem is logged and null is returned.
 */
package com.peldevik.client.comms.mediarelay.inband;

import com.peldevik.common.logging.PeldevikLogger;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class InBandMessageReader {
	public static InBandMessage parse(InputStream is) throws IOException {
		int version = is.read();
		DataInputStream data = new DataInputStream(is);
		int len = data.readInt();
		if (len < 0) {
			throw new IOException("Invalid in-band media relay message length: " + len);
		}
		// The payload is read before the subtype check, so the stream is left at the next frame
		// even when this one is skipped.
		byte[] buffer = readBytes(data, len);

		if (version != 1) {
			PeldevikLogger.getLogger()
					.warning("Unknowm subtype in in-band media relay message: " + String.valueOf(version));
			return null;
		}

		try {
			String string = new String(buffer, "UTF-8");

			return new InBandMessage(string);
		} catch (Throwable e) {
			logUnparsableBuffer(buffer);
		}

		return null;
	}

	private static byte[] readBytes(DataInputStream data, int len) throws IOException {
		// The buffer grows in 8 KB chunks, so a large declared length is not allocated up front; a
		// stream that ends early throws EOFException.
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(len, 8192));
		byte[] chunk = new byte[8192];
		int remaining = len;
		while (remaining > 0) {
			int n = data.read(chunk, 0, Math.min(chunk.length, remaining));
			if (n < 0) {
				throw new EOFException();
			}
			out.write(chunk, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	private static void logUnparsableBuffer(byte[] buffer) {
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < buffer.length; i++) {
			buf.append(buffer[i]).append(' ');
		}
		PeldevikLogger.getLogger().warning("Unparsable in-band media relay message: " + buf.toString());
	}
}
