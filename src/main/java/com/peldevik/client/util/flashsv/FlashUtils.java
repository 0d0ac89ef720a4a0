/*
 * Big-endian integer readers and writers for FLV streams, plus helpers that pull 4-bit and 12-bit
 * fields out of 16-bit values or OR them in. The readers throw EOFException when nothing could be
 * read and IOException on a short read. The writers print and swallow IOExceptions.
 */
package com.peldevik.client.util.flashsv;

import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;

public class FlashUtils {
	public static int readInt24(InputStream istream) throws IOException {
		byte[] bytes = readN(istream, 3);
		// Masking with 0xFF stops sign extension: the bytes 0x01, 0x02, 0x03 give 0x010203, which
		// is 66051.
		return ((bytes[0] & 0xFF) << 16) | ((bytes[1] & 0xFF) << 8) | (bytes[2] & 0xFF);
	}

	public static int readInt32(InputStream istream) throws IOException {
		byte[] bytes = readN(istream, 4);
		// A top byte of 0x80 or more yields a negative int; for example FF FF FF FE gives -2.
		return ((bytes[0] & 0xFF) << 24) | ((bytes[1] & 0xFF) << 16) | ((bytes[2] & 0xFF) << 8) | (bytes[3] & 0xFF);
	}

	public static byte[] readN(InputStream istream, int num) throws IOException {
		byte[] bytes = new byte[num];
		// readNBytes blocks until it has num bytes or the stream ends, so a short count means the
		// stream ended.
		int numRead = istream.readNBytes(bytes, 0, num);
		// Zero bytes read signals a clean end of stream, while a partial read counts as
		// truncation. When num is 0 nothing is read and an empty array is returned.
		if (numRead == 0 && bytes.length > 0)
			throw new EOFException();
		if (numRead != bytes.length)
			throw new IOException("truncated expected " + bytes.length + " got " + numRead);
		return bytes;
	}

	// //////////////////////////////////////////////////
	// BYTE READERS
	// //////////////////////////////////////////////////

	public static int read4(byte value, boolean high) {
		if (high) {
			int v = (int) value;
			// The shift keeps the sign, but the mask keeps only the old bits 4 to 7: 0xAB gives
			// 0xA here, and 0xB in the low branch.
			v = v >> 4;
			return v & 0x0f;
		} else {
			return value & 0x0f;
		}
	}

	public static byte read4(short value, int numBytesFromStart) {
		// numBytesFromStart acts as a bit offset: 0 takes bits 12 to 15 and 4 takes bits 8 to 11.
		// For example, 0x1234 with 4 gives 2.
		return (byte) ((value >> (12 - numBytesFromStart)) & 0x0f);
	}

	public static short pack4IntoShort(short input, int numBytesFromStart, byte value) {
		// This only ORs, so the target bits must already be zero, and value must fit in 4 bits or
		// it reaches the higher bits.
		return (short) (input | (value << (12 - numBytesFromStart)));
	}

	// //////////////////////////////////////////////////
	
	public static short read12(short value, int numBytesFromStart) {
		// An offset of 0 takes the top 12 bits and 4 takes the low 12; 0x1234 with 0 gives 0x123.
		return (short) ((value >> (4 - numBytesFromStart)) & 0x0fff);
	}
	
	public static short pack12IntoShort(short input, int numBytesFromStart, short value) {
		// Same OR-only rule as pack4IntoShort, applied to 12-bit values.
		return (short) (input | (value << (4 - numBytesFromStart)));
	}

	// //////////////////////////////////////////////////
	// BYTE WRITERS
	// //////////////////////////////////////////////////
	public static void writeN(DataOutputStream os, byte[] data) {
		try {
			os.write(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void write32(DataOutputStream os, int data) {
		byte[] bytes = new byte[4];
		// The most significant byte goes first, which matches readInt32.
		bytes[0] = (byte) ((data >> 24) & 0xFF);
		bytes[1] = (byte) ((data >> 16) & 0xFF);
		bytes[2] = (byte) ((data >> 8) & 0xFF);
		bytes[3] = (byte) (data & 0xFF);

		try {
			os.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void write8(DataOutputStream os, byte data) {
		try {
			os.writeByte(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void write24(DataOutputStream os, int data) {
		byte[] bytes = new byte[3];
		// Only the low 24 bits are written; any higher bits are dropped.
		bytes[0] = (byte) ((data & 0xFF0000) >> 16);
		bytes[1] = (byte) ((data & 0xFF00) >> 8);
		bytes[2] = (byte) (data & 0xFF);

		try {
			os.write(bytes);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void write16(DataOutputStream os, short data) {
		try {
			os.writeShort(data);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
