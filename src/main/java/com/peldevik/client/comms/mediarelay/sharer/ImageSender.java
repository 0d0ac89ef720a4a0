package com.peldevik.client.comms.mediarelay.sharer;

import com.objectplanet.image.PngEncoder;
import com.peldevik.application.logic.screensharing.ScreenSharingConstants;
import com.peldevik.client.comms.mediarelay.image.FastestScreenSharing8BitImageUtils;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.Deflater;

/**
 * Encodes captured frames as full or delta images and writes them with a packet header.
 */
public class ImageSender {

	private long itsBytesSent = 0;

	private long itsStartTimeInMs = 0;

	private BufferedImage itsPriorImage = null;

	private BufferedImage itsImageDifferences = null;

	private PngEncoder itsPngEncoder = null;

	private OutputStream itsOutputStream;

	private long itsLastStartOfSendingTime;

	private int itsFramesSent;

	// 0 = 24 bit PNG, 1 = 8 bit Peldevik palette
	private int itsImageFormat = ScreenSharingConstants.kImageFormatType8BitPeldevikPalette;

	// Uses Peldevik specific palette entries instead of RGB values.
	private byte[] itsImagePeldevikPaletteEntries;

	public ImageSender() {
		itsStartTimeInMs = System.currentTimeMillis();
	}

	public void setOutputStream(final OutputStream aOutputStream) {
		itsOutputStream = aOutputStream;
	}

	public void setImageFormat(final int aImageFormat) {
		itsImageFormat = aImageFormat;
	}

	public int getImageFormat() {
		return itsImageFormat;
	}

	public long getLastStartOfSendingTime() {
		return itsLastStartOfSendingTime;
	}

	public byte[] sendImageIfNeeded(final BufferedImage aImageAfterRedaction, final boolean aForceFullFrame,
									final boolean aForceUpdate) throws IOException {

		byte[] previousFrame = null;

		if (is24bitPng()) {
			// The 24-bit PNG path needs the pixels moved off the alpha channel before encoding.
			ImageUtils.moveAnyPixelsOnTheAlphaChannel(aImageAfterRedaction);
		}

		// A size change forces a full frame, because a delta needs a prior image of the same size.
		if (aForceFullFrame || isScreenSizeChanged(aImageAfterRedaction)) {

			if (is8bitPeldevik()) {
				// Converting a 24 bit image into an 8 bit Peldevik palette.
				convertImageToPeldevikPaletteEntries(aImageAfterRedaction);
			}

			// Sending a full screen image (packet type 0).
			previousFrame = writeData(aImageAfterRedaction, 0);

			// The new image is now the prior image. 
			itsPriorImage = new BufferedImage(aImageAfterRedaction.getWidth(), aImageAfterRedaction.getHeight(), aImageAfterRedaction.getType());
			// The differences buffer is sized to the new frame so that later deltas can be written
			// into it.
			itsImageDifferences = new BufferedImage(aImageAfterRedaction.getWidth(), aImageAfterRedaction.getHeight(), aImageAfterRedaction.getType());
			saveCapturedImageAsPriorImage(aImageAfterRedaction);

		} else if (compareImages(aImageAfterRedaction) || aForceUpdate) {

			// Sending a delta image (packet type 1).
			previousFrame = writeData(aImageAfterRedaction, 1);

			saveCapturedImageAsPriorImage(aImageAfterRedaction);
		}

		// The result is null when nothing was sent.
		return previousFrame;
	}

	private boolean is8bitPeldevik() {
		return (itsImageFormat == ScreenSharingConstants.kImageFormatType8BitPeldevikPalette);
	}

	private boolean is24bitPng() {
		return (itsImageFormat == ScreenSharingConstants.kImageFormatType24BitRgbPng);
	}

	// Uses the Fastest Screen Sharing algorithm. The resulting
	// entries are stored in itsImagePeldevikPaletteEntries.
	private void convertImageToPeldevikPaletteEntries(final BufferedImage aImage) {
		itsImagePeldevikPaletteEntries = FastestScreenSharing8BitImageUtils.getPeldevikPaletteEntriesFromImage(aImage);
	}

	private boolean isScreenSizeChanged(final BufferedImage aImage) {
		if (itsPriorImage != null && aImage != null) {

			if (itsPriorImage.getWidth() != aImage.getWidth()) {
				return true;
			}

			if (itsPriorImage.getHeight() != aImage.getHeight()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * This method compares an image with a prior image and returns true if the
	 * images are different and false if they are the same.
	 * @param aCapturedImage The new image to be processed.
	 * @return True if the image has changed from the prior image.
	 */
	private boolean compareImages(final BufferedImage aCapturedImage) {
		synchronized (this) {

			boolean isDeltaImageNeeded = false;

			// All three images must hold the same number of pixels; a full frame after a size
			// change ensures this.
			final int[] capturedImageData = ImageUtils.getImageData(aCapturedImage);
			final int[] capturedPriorImageData = ImageUtils.getImageData(itsPriorImage);
			final int[] imageDifferencesData = ImageUtils.getImageData(itsImageDifferences);

			for (int i = 0; i < capturedImageData.length; ++i) {
				if (capturedImageData[i] != capturedPriorImageData[i]) {
					if (is24bitPng()) {
						imageDifferencesData[i] = capturedImageData[i];
					} else if (is8bitPeldevik()) {
						// The 8-bit palette entries are updated in place, so they carry over from
						// the last full frame.
						itsImagePeldevikPaletteEntries[i] = FastestScreenSharing8BitImageUtils.getPaletteEntryFromPixel(capturedImageData[i]);
					}
					isDeltaImageNeeded = true;
				} else {
					// These pixels haven't changed "since last time". We make
					// them transparent in order to reduce the size of the
					// uploaded image.
					if (is24bitPng()) {
						// This value marks an unchanged pixel to the receiver.
						imageDifferencesData[i] = 16843009;
					} else if (is8bitPeldevik()) {
						itsImagePeldevikPaletteEntries[i] = -1;
					}
				}
			}

			return isDeltaImageNeeded;
		}
	}

	private void saveCapturedImageAsPriorImage(final BufferedImage aCapturedImage) {
		// Keep the image from this frame for comparing with the next frame.
		if (itsPriorImage != null) {
			itsPriorImage.flush();
		}
		// The caller's image itself is kept, not a copy, so the caller must not change it later.
		itsPriorImage = aCapturedImage;
	}

	public byte[] writeSVData(final ByteArrayOutputStream m_baos, final int length, final int aPacketType) throws IOException {

		itsLastStartOfSendingTime = System.currentTimeMillis();

		// Screen video packet header: {2, packet type, size, size, size, size}
		final byte headers[] = new byte[6];
		headers[0] = 2;
		headers[1] = (byte) aPacketType;
		// The length is written big-endian; 300 becomes the bytes 0, 0, 1, 44.
		headers[2] = (byte) (length >> 24);
		headers[3] = (byte) (length >> 16);
		headers[4] = (byte) (length >> 8);
		headers[5] = (byte) (length >> 0);

		itsOutputStream.write(headers, 0, 6);
		itsBytesSent += 6L;

		// Write the SV data.
		m_baos.writeTo(itsOutputStream);
		itsBytesSent += length;

		++itsFramesSent;

		final long time = System.currentTimeMillis() - itsStartTimeInMs;
		final long divisor = 1;
		// A zero elapsed time would make this divide by zero.
		final long bitsPerSecond = 8L * itsBytesSent * 1000 / time;
		if (0 == (itsFramesSent % divisor))
			PeldevikLogger.getLogger().fine("Screen sharing: after " + (time / 1000) + " seconds " +
			itsBytesSent + " bytes sent (" + bitsPerSecond + " bits per second)");

		itsOutputStream.flush();

		// Returns the packet type and the four length bytes, without the leading 2.
		byte[] ret = new byte[headers.length - 1];
		System.arraycopy(headers, 1, ret, 0, ret.length);
		return ret;
	}

	private byte[] writeData(final BufferedImage aBufferedImage, final int aPacketType) throws IOException {

		final ByteArrayOutputStream compressedImage = new ByteArrayOutputStream();

		int imageCompressedSize = 0;

		if (is24bitPng()) {

			if (itsPngEncoder == null) {
				itsPngEncoder = new PngEncoder();
			}

			itsPngEncoder.setCompression(Deflater.BEST_COMPRESSION);
			itsPngEncoder.setColorType(2);

			if (0 == aPacketType) {
				itsPngEncoder.encode(aBufferedImage, compressedImage);
			} else if (1 == aPacketType) {
				itsPngEncoder.encode(itsImageDifferences, compressedImage);
			}

			imageCompressedSize = compressedImage.size();

		} else if (is8bitPeldevik()) {
			// The contents of the image.
			
			final Deflater deflater = new Deflater();
			deflater.setLevel(Deflater.BEST_COMPRESSION);
			deflater.setInput(itsImagePeldevikPaletteEntries);
			deflater.finish();

			final byte[] buffer = new byte[8 * 1024];
			// Deflating into 8 KB chunks until finished handles output of any size.
			while (!deflater.finished()) {
				final int bytesDeflated = deflater.deflate(buffer);
				compressedImage.write(buffer, 0, bytesDeflated);
			}

			// The size in the header also covers the 8 bytes that follow it:
			// the palette image identifier (4), the width (2) and the height (2).
			imageCompressedSize = compressedImage.size() + 8;
		}

		itsLastStartOfSendingTime = System.currentTimeMillis();

		// The 24-bit format sends only the first 6 header bytes; the 8-bit format sends all 14.
		final byte headers[] = new byte[14];
		headers[0] = 2;
		headers[1] = (byte) aPacketType;
		headers[2] = (byte) (imageCompressedSize >> 24);
		headers[3] = (byte) (imageCompressedSize >> 16);
		headers[4] = (byte) (imageCompressedSize >> 8);
		headers[5] = (byte) (imageCompressedSize >> 0);

		if (is24bitPng()) {

			itsOutputStream.write(headers, 0, 6);
			itsBytesSent += 6L;

		} else if (is8bitPeldevik()) {

			headers[6] = ScreenSharingConstants.kPeldevikPaletteImageIdentifier[0];
			headers[7] = ScreenSharingConstants.kPeldevikPaletteImageIdentifier[1];
			headers[8] = ScreenSharingConstants.kPeldevikPaletteImageIdentifier[2];
			headers[9] = ScreenSharingConstants.kPeldevikPaletteImageIdentifier[3];
			int width = aBufferedImage.getWidth();
			int height = aBufferedImage.getHeight();
			// Width and height are each written as 2 bytes, so values above 65535 are cut down.
			headers[10] = (byte) (width >> 8);
			headers[11] = (byte) (width >> 0);
			headers[12] = (byte) (height >> 8);
			headers[13] = (byte) (height >> 0);

			itsOutputStream.write(headers);
			itsBytesSent += 14L;
		}

		// Write the compressed image
		compressedImage.writeTo(itsOutputStream);
		itsBytesSent += compressedImage.size();

		++itsFramesSent;

		final long time = System.currentTimeMillis() - itsStartTimeInMs;
		final long divisor = 60;
		// A zero elapsed time would make this divide by zero.
		final long bitsPerSecond = 8L * itsBytesSent * 1000 / time;
		if (0 == (itsFramesSent % divisor))
			PeldevikLogger.getLogger().fine("Screen sharing: after " + (time / 1000) + " seconds " +
			itsBytesSent + " bytes sent (" + bitsPerSecond + " bits per second)");

		itsOutputStream.flush();

		// Packet type and size bytes of the header.
		final byte[] ret = new byte[5];
		System.arraycopy(headers, 1, ret, 0, ret.length);
		return ret;
	}
}
