/*
 * Keeps a reusable BGR image for screen-video packets and paints each packet's blocks into its
 * pixel array. decode reallocates the image when the packet size changes. It then hands every
 * block the shared Inflater, the palette info, the raw pixel bytes and the size. reset drops the
 * image, so the next packet allocates a new one.
 */
package com.peldevik.client.util.flashsv;

import com.peldevik.client.util.flashsv.v2.ImageBlockV2;
import com.peldevik.client.util.flashsv.v2.ScreenVideo2Packet;

import java.awt.Dimension;
import java.awt.image.BufferedImage;
import java.awt.image.DataBufferByte;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class Decoder {
	private Inflater itsInflater = new Inflater();
	private byte[] itsPixels;
	private Dimension itsImageSize = new Dimension(0, 0);
	private BufferedImage itsImage;

	public void reset() {
		if (itsImage != null) {
			itsImage.flush();
			itsImage = null;
		}
		itsImageSize = new Dimension(0, 0);
		itsPixels = null;
	}
	
	public BufferedImage getImage() {
		return itsImage;
	}

	private void makeImage(Dimension newSize) {
		if (itsImage != null)
			itsImage.flush();
		itsImage = new BufferedImage(newSize.width, newSize.height, BufferedImage.TYPE_3BYTE_BGR);
		// itsPixels points at the image's own backing array, so block writes show through getImage
		// with no copy. Each pixel takes three bytes, in B, G, R order.
		itsPixels = ((DataBufferByte) itsImage.getRaster().getDataBuffer()).getData();
		
		itsImageSize = newSize;
	}
	
	public void decode(ScreenVideo2Packet pkt, long msec) {
		Dimension imageSize = pkt.getImageSize();
		// After reset the stored size is 0x0, so any non-empty packet size forces a new image.
		if (!itsImageSize.equals(imageSize)) {
			makeImage(pkt.getImageSize());
		}
		for (ImageBlockV2 block : pkt.getImageBlocks()) {
			block.addToImage(itsInflater, pkt.getPaletteInfo(), itsPixels, itsImageSize);
		}
	}

	public byte[] inflate(byte[] compressed, int uncompressedLength) {
		// The caller fixes the output length, and inflate fills at most that many bytes. If less
		// data comes out, the remaining bytes stay zero.
		byte[] result = new byte[uncompressedLength];
		itsInflater.reset();
		itsInflater.setInput(compressed);
		try {
			itsInflater.inflate(result);
		} catch (DataFormatException e) {
			throw new RuntimeException("Invalid data block " + e.getMessage());
		}
		return result;
	}
}
