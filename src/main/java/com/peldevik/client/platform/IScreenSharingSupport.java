package com.peldevik.client.platform;

import com.peldevik.client.comms.mediarelay.sharer.MouseCoordinateHandler;
import com.peldevik.client.model.impl.screen.IScreenShareSource;

import java.awt.image.BufferedImage;

/*
 * Screen sharing support
 */
public interface IScreenSharingSupport {
  /**
   * Grab screen image
   *
   * @param aShareSource   the source of the screen to grab
   * @param aIncludePointer include the pointer
   *
   * @return image captured as java BufferedImage
   */
  BufferedImage grabImage(IScreenShareSource aShareSource, boolean aIncludePointer);

  /**
   * Set the mouse coordinate handler.  How a platform gets mouse coordinates varies so the coordinate handling
   * is left to the relevant {@see IScreenSharingSupport} implementation.  This method should be called after the grabber
   * object is created.
   *
   * @param aHandler handles mouse coordinates
   */
  void setMouseCoordinateHandler(MouseCoordinateHandler aHandler);

  /**
   * Creates an empty rectangle.
   *
   * @param aWidth  width
   * @param aHeight height
   *
   * @return an empty rectangle
   */
  BufferedImage createEmptyRectangle(int aWidth, int aHeight);

  /**
   * Adds mouse position to the specified image.
   *
   * @param aImage bufferedimage to which cursor is added
   */
  void addMousePointerPosition(BufferedImage aImage);

  /**
   * On key press
   *
   * @param aKey key
   */
  void onKeyPress(int aKey);

  /**
   * On key release
   *
   * @param aKey key
   */
  void onKeyRelease(int aKey);

  /**
   * On mouse move
   *
   * @param x x coordinate
   * @param y y coordinate
   */
  void onMouseMove(int x, int y);

  /**
   * On mouse press
   *
   * @param aMouseButton mouse button being pressed
   */
  void onMousePress(int aMouseButton);

  /**
   * On mouse release
   *
   * @param aMouseButton mouse button being released
   */
  void onMouseRelease(int aMouseButton);

  /**
   * On mouse wheel
   *
   * @param amount wheel rotatation amount
   */
  void onMouseWheel(int amount);

  /**
   * Get the name of the screen share support
   *
   * @return name
   */
  String getName();
}
