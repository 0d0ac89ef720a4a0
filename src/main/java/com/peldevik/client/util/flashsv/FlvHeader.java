/*
 * Reads and writes the FLV file header: three signature bytes, a version byte, a flags byte and a
 * four-byte data offset. decode checks the signature and skips any header bytes past the usual
 * nine. encode always writes an offset of nine, so it never produces extra header bytes.
 */
package com.peldevik.client.util.flashsv;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

public class FlvHeader {
	private int itsVersion;
	private boolean itsHasAudio;
	private boolean itsHasVideo;
	private int itsOffsetToDataStart;
	
	/**
	 * Used only by decode, which fills the fields straight from the stream.
	 */
	private FlvHeader() {
	}
	
	public FlvHeader(int version, boolean hasAudio, boolean hasVideo) {
		itsVersion = version;
		itsHasAudio = hasAudio;
		itsHasVideo = hasVideo;
	}
	
	public static FlvHeader decode(InputStream istream) throws IOException {
		FlvHeader result = new FlvHeader();
		byte[] flvStr = FlashUtils.readN(istream, 3);
		if (!Arrays.equals(flvStr, new byte[] { 'F', 'L', 'V' }))
			throw new IOException("Invalid header");
		// At end of stream read returns -1, and that value is stored as the version.
		result.itsVersion = istream.read();
		int flags = istream.read();
		// Bit 2 (0x04) marks audio and bit 0 (0x01) marks video, so flags of 0x05 mean both.
		result.itsHasAudio = (flags & 0x04) != 0;
		result.itsHasVideo = (flags & 0x01) != 0;
		result.itsOffsetToDataStart = FlashUtils.readInt32(istream);
		// Skip any header bytes beyond the standard 9
		int skip = result.itsOffsetToDataStart - 9;
		// An offset below nine skips nothing. skip may move fewer bytes than asked, and any
		// shortfall is reported as truncation.
		if ((skip > 0) && (istream.skip(skip) != skip)) {
			throw new IOException("truncated");
		}
		return result;
	}

	public boolean hasAudio() {
		return itsHasAudio;
	}

	public boolean hasVideo() {
		return itsHasVideo;
	}

	public int getVersion() {
		return itsVersion;
	}
	
	public int getOffsetToDataStart() {
		return itsOffsetToDataStart;
	}

	@Override
	public String toString() {
		return "FLV v" + itsVersion + " audio=" + itsHasAudio 
			+ " video=" + itsHasVideo + " dataOffset=" + itsOffsetToDataStart;
	}

	public void encode(DataOutputStream os) {
		// Encode FLV
		FlashUtils.writeN(os, new byte[] { 'F', 'L', 'V' });
		
		// Encode Version
		FlashUtils.write8(os, (byte) itsVersion);
		
		// Encode flags
		byte flags = 0;
		if (itsHasAudio)
			flags |= 0x04;
		if (itsHasVideo)
			flags |= 0x01;
		FlashUtils.write8(os, flags);
		
		// Nine covers the three signature bytes, the version byte, the flags byte and this
		// four-byte field.
		FlashUtils.write32(os, 9);
	}
}
