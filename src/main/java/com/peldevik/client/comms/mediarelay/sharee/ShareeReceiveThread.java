package com.peldevik.client.comms.mediarelay.sharee;

import com.peldevik.client.comms.mediarelay.IMediaRelayConnectionErrorListener;
import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.image.ImageUtils;
import com.peldevik.client.util.flashsv.Decoder;
import com.peldevik.client.util.flashsv.v2.PaletteInfo;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.zip.DataFormatException;

public class ShareeReceiveThread implements Runnable {

	private boolean itsIsStopRequested;
	private IShareeEventHandler itsShareeEventHandler;
	private MediaRelayConnection itsConnection;
	private IMediaRelayConnectionErrorListener itsConnectionErrorListener;
	private BufferedImage itsMixerImage;
	private boolean isFirstFullScreenImageReceived = false;
	private FeedbackSender itsFeedbackSender;
	// Screen video packets are decoded against the frames before them, so one decoder and palette
	// serve the whole stream.
	private final Decoder itsDecoder = new Decoder();
	private final PaletteInfo itsPaletteInfo = new PaletteInfo();

	public ShareeReceiveThread() {
		itsIsStopRequested = false;
	}

	public void setConnection(MediaRelayConnection connection) {
		itsConnection = connection;
	}

	public void setConnectionErrorListener(IMediaRelayConnectionErrorListener errorListener) {
		itsConnectionErrorListener = errorListener;
	}

	public void setShareeEventHandler(IShareeEventHandler handler) {
		itsShareeEventHandler = handler;
	}

	public void setFeedbackSender(FeedbackSender feedbackSender) {
		itsFeedbackSender = feedbackSender;
	}

	public void start() {
		Thread t = new Thread(this);
		t.setName("ShareeReceiveThread");
		t.start();
	}

	public void stopRequested() {
		itsIsStopRequested = true;
	}

	public void run() {

		try {
			while (!itsIsStopRequested) {
				ImagePacketReader imageReader = new ImagePacketReader(itsConnection, itsShareeEventHandler, itsDecoder, itsPaletteInfo);
				imageReader.blockUntilFullPacketRead();

				itsFeedbackSender.sendFeedback(imageReader);

				// Ignore non full-screen packets until we have our first full screen packet
				if (isFirstFullScreenImageReceived || imageReader.isFullScreenPacket()) {
					processImage(imageReader);
					notifyOfUpdate();
				}
			}

		} catch (Exception e) {
			if (!itsIsStopRequested) {
				itsConnectionErrorListener.mediaRelayConnectionError(e);
			}
		}

	}

	private BufferedImage processImage(ImagePacketReader imageReader) throws IOException, DataFormatException {

		BufferedImage newImage = imageReader.getImage();
		if (imageReader.isFullScreenPacket()) {
			processFullScreen(newImage);
		} else {
			processDelta(newImage);
		}

		return itsMixerImage;
	}

	/**
	 * Full screen image was received.  Replace mixer image with new image.
	 */
	private void processFullScreen(BufferedImage newImage) {
		synchronized (this) {
			itsMixerImage = newImage;
		}
		isFirstFullScreenImageReceived = true;
	}

	/**
	 * Delta image was received.  Merge its changed pixels into our mixer image.
	 * 
	 * Unchanged pixels are marked with the value 0x010101 in int RGB images
	 * and with the value 1 in byte images.
	 * 
	 * @return true if any pixel of the mixer image was replaced
	 */
	private boolean processDelta(BufferedImage newImage) {

		boolean imageChanged;
		synchronized (this) {
			// Copy every pixel that is not marked as unchanged into the mixer image
			imageChanged = false;
			if (newImage.getType() == BufferedImage.TYPE_INT_RGB) {
				
				int[] newImageData = ImageUtils.getImageDataUsingRaster(newImage);
				int[] mixerImageData = ImageUtils.getImageDataUsingRaster(itsMixerImage);
				for (int i = 0; i < newImageData.length; i++) {
					int pixel = newImageData[i];
						
					if (pixel != 0x00010101) {
						mixerImageData[i] = newImageData[i];
						imageChanged = true;
					}
				}	
				
				if (imageChanged) {
					ImageUtils.setImageDataUsingRaster(itsMixerImage, mixerImageData);
				}
			} else {
				byte[] newImageData = ImageUtils.getByteImageDataUsingRaster(newImage);
				byte[] mixerImageData = ImageUtils.getByteImageDataUsingRaster(itsMixerImage);
				for (int i = 0; i < newImageData.length; i++) {
					byte pixel = newImageData[i];
	
					if (pixel != 1) {
						mixerImageData[i] = newImageData[i];
						imageChanged = true;
					}
				}	
				
				if (imageChanged) {
					ImageUtils.setByteImageDataUsingRaster(itsMixerImage, mixerImageData);
				}
			}
		}

		return imageChanged;
	}

	private void notifyOfUpdate () {
		itsShareeEventHandler.imageReceived(itsMixerImage);		
	}

}
