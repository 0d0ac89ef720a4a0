/*
 * Reads one screen share packet from the relay connection's input stream and decodes its image.
 * blockUntilFullPacketRead must run first: it reads a 6-byte header (type byte 2, a full-screen
 * flag, a 4-byte big-endian length), then the body in chunks while reporting progress, and stores
 * header, body and format type. getImage then decodes the stored body through ImageIO or as
 * zlib-compressed palette values.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.application.logic.screensharing.ScreenSharingUtils;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.image.FastestScreenSharing8BitImageUtils;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

import javax.imageio.ImageIO;

public class ImagePacketReader {

	/**
	 * Upper bound on each body read and on the initial buffer capacity.
	 */
	private static final int kReadChunkSize = 1000;

	private InputStream itsInputStream;
	private IShareeEventHandler itsShareeEventHandler;

	private byte[] itsImageBuffer;
	private int itsImageFormatType;
	private byte[] itsHeaderBytes;
	private boolean itsIsFullScreenPacket;

	public ImagePacketReader(MediaRelayConnection connection, IShareeEventHandler eventHandler) {
		itsInputStream = connection.getInputStream();
		itsShareeEventHandler = eventHandler;
	}
	
	public byte[] getImageBuffer() {
		return itsImageBuffer;
	}

	public byte[] getPacketHeader() {
		return itsHeaderBytes;
	}
	
	public int getImageFormatType() {
		return itsImageFormatType;
	}

	public boolean isFullScreenPacket() {
		return itsIsFullScreenPacket;
	}

	public BufferedImage getImage() throws IOException, DataFormatException {

		BufferedImage result;
		// Format 0: the whole body goes to ImageIO and the result is converted to an RGB image.
		if (0 == itsImageFormatType) {
			ByteArrayInputStream inputStream = new ByteArrayInputStream(itsImageBuffer);
			result = ImageUtils.convertImageToAcceleratedRgbImage(ImageIO.read(inputStream));
		} else if (1 == itsImageFormatType) {
			// ZLIB
			int x = (itsImageBuffer[4] & 0xFF) << 8 | (itsImageBuffer[5] & 0xFF);
			int y = (itsImageBuffer[6] & 0xFF) << 8 | (itsImageBuffer[7] & 0xFF);
			int imageDataLen = itsImageBuffer.length - 8;

			Inflater decompressor = new Inflater();
			decompressor.setInput(itsImageBuffer, 8, imageDataLen);
			ByteArrayOutputStream bos = new ByteArrayOutputStream(imageDataLen);
			byte[] buf = new byte[8196];
			while (!decompressor.finished()) {
				try {
					int count = decompressor.inflate(buf);
					// A zero-byte inflate that still needs input or a dictionary means the data
					// ended early; throwing stops an endless loop.
					if (0 == count && (decompressor.needsInput() || decompressor.needsDictionary())) {
						throw new DataFormatException("Compressed image data incomplete.");
					}
					bos.write(buf, 0, count);
				} catch (DataFormatException e) {
					throw e;
				}
			}

			result = FastestScreenSharing8BitImageUtils.getPalette()
				.getImageFromPaletteValueArray(x, y, bos.toByteArray());
		} else {
			throw new IOException("Error: Unable to read image.  Unknown image format.");
		}
		return result;
	}

	public void blockUntilFullPacketRead() throws IOException {

		// One read may return fewer bytes than asked, so reading loops until all six arrive or the
		// stream ends.
		itsHeaderBytes = new byte[6];
		
		int totalRead = 0;
		while (totalRead < itsHeaderBytes.length) {
			int readInThisTime = itsInputStream.read(itsHeaderBytes, totalRead, itsHeaderBytes.length - totalRead);
			if (-1 == readInThisTime) {
				throw new IOException("Screen share header not read.");
			}
			totalRead += readInThisTime;
		}

		if (2 != itsHeaderBytes[0]) {
			throw new IOException("Input is not a screen share image.");
		}

		itsIsFullScreenPacket = (0 == itsHeaderBytes[1]);

		// Big-endian 32-bit length, e.g. 00 00 03 E8 gives 1000; a set top bit makes it negative
		// and it is rejected below.
		int imageLength = (itsHeaderBytes[2] & 0xFF) << 24 | (itsHeaderBytes[3] & 0xFF) << 16
			| (itsHeaderBytes[4] & 0xFF) << 8 | (itsHeaderBytes[5] & 0xFF);

		if (imageLength < 0) {
			throw new IOException("Screen share image length invalid.");
		}

		// Buffer grows with the data actually received rather than the announced length
		ByteArrayOutputStream imageStream = new ByteArrayOutputStream(Math.min(imageLength, kReadChunkSize));
		byte[] chunk = new byte[kReadChunkSize];
		totalRead = 0;
		while (totalRead < imageLength) {
			// Never asks for more than the body has left, so bytes of the next packet stay in the
			// stream.
			int toRead = Math.min(kReadChunkSize,imageLength - totalRead);
			
			int readInThisTime = itsInputStream.read(chunk, 0, toRead);
			if (-1 == readInThisTime) {
				throw new IOException("Screen share image not read.");
			}
			imageStream.write(chunk, 0, readInThisTime);
			totalRead += readInThisTime;

			// Notify of image progress
			int percentRead = (int) (((long) totalRead * 100) / imageLength);
			itsShareeEventHandler.imageReceiveProgress(percentRead);
		}
		itsImageBuffer = imageStream.toByteArray();

		// Determine image format
		itsImageFormatType = ScreenSharingUtils.getImageFormatTypeFromImageBuffer(itsImageBuffer);
	}

}
