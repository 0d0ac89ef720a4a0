/*
 * Declares a source that returns a BufferedImage from each grabImage call and can be given a
 * running application to grab.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.platform.IApplicationSharingSupport;

import java.awt.image.BufferedImage;

public interface IImageGrabber
{
    BufferedImage grabImage();
    
    void setApplicationToGrab(IApplicationSharingSupport.RunningApplicationData aRunningApplication);
}
