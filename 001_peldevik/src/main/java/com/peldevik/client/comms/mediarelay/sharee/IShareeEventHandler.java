/*
 * Callbacks through which the sharee connection reports decoded images, read progress and a lost
 * connection.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import java.awt.image.BufferedImage;

public interface IShareeEventHandler {

	public void imageReceived(BufferedImage image);
	public void imageReceiveProgress(int percentRead);
	public void connectionLost();
}
