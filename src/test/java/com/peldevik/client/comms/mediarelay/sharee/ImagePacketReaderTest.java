package com.peldevik.client.comms.mediarelay.sharee;

import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.when;

import com.peldevik.client.comms.mediarelay.MediaRelayConnection;
import com.peldevik.client.comms.mediarelay.sharer.ImageSender;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.zip.DataFormatException;

import org.junit.Test;

public class ImagePacketReaderTest {

	@Test(timeout = 5000, expected = DataFormatException.class)
	public void aPaletteImageCutShortIsRefusedInsteadOfSpinningForever() throws Exception {
		BufferedImage frame = new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB);
		frame.setRGB(3, 2, Color.RED.getRGB());
		ByteArrayOutputStream sent = new ByteArrayOutputStream();
		ImageSender sender = new ImageSender();
		sender.setOutputStream(sent);
		sender.sendImageIfNeeded(frame, true, false);

		// The packet loses the last ten bytes of its compressed data; its header says so.
		byte[] packet = Arrays.copyOf(sent.toByteArray(), sent.size() - 10);
		ByteBuffer.wrap(packet).putInt(2, packet.length - 6);
		MediaRelayConnection connection = mock(MediaRelayConnection.class);
		when(connection.getInputStream()).thenReturn(new ByteArrayInputStream(packet));

		ImagePacketReader reader = new ImagePacketReader(connection, mock(IShareeEventHandler.class), null, null);
		reader.blockUntilFullPacketRead();
		reader.getImage();
	}
}
