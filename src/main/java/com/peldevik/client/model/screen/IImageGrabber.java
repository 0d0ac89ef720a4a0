/*
 * Contract for capturing an image from a screen share source, with or without the cursor, plus
 * setters for a mouse coordinate handler and an end-of-share callback.
 */
package com.peldevik.client.model.screen;

import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.model.impl.screen.IEndShareCallback;
import com.peldevik.client.model.impl.screen.IScreenShareSource;

import java.awt.image.BufferedImage;

public interface IImageGrabber {

  BufferedImage grabImage(IScreenShareSource aScreenShareSource,
      boolean aShouldGrabCursor);

  void setMouseCoordinateHandler(MouseCoordinateHandler aMouseCoordinateHandler);

  void setEndShareCallback(IEndShareCallback aEndShareCallback);
}
