/*
 * Callbacks through which the sharee's receiving code reports image download progress, finished
 * images, pointer positions and loss of the connection.
 */
package com.peldevik.client.comms.mediarelay.sharee;

import java.awt.Point;
import java.awt.image.BufferedImage;

public interface IShareeEventHandler {

    public void imageReceiveProgress(int i);

    public void imageReceived(BufferedImage image);

    public void mousePositionReceived(Point mousePositionLoc);
    
    public void connectionLost();
    
}
