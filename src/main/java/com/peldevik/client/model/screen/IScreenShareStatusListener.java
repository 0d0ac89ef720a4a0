package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * This interface is for all parts of the program that need to be notified when:
 * <ul>
 * <li>Screen sharing starts and ends;</li>
 * <li>A new image of the shared screen has been received</li>
 * </ul>
 * 
 */
public interface IScreenShareStatusListener extends IScreenShareStartStopListener, IShowMeRequestListener {
  /**
   * Called when someone asks to start a share on the conversation. The request can then be
   * accepted or declined.
   */
  void shareRequested(IConversation aConversation, IPendingShareRequest aRequest);

  /**
   * In case control of the remote screen moves between one of the other people
   * and me, then I want to be notified as I might want to change the remote
   * mouse pointer image
   * 
   * @param aConversation
   *          The conversation in question
   * @param aNewControllerOrNull
   *          user who now controls the screen (can be this user), or null
   */
  void controllerChanged(IConversation aConversation,
      IPerson aNewControllerOrNull);

  /**
   * Reports how much of the screen image has been received so far
   * 
   * @param aConversation
   *          The conversation in question
   */
  void imageReceiveProgress(IConversation aConversation, int aPercentage);

  /**
   * A new screen image has been received
   * 
   * @param aConversation
   *          The conversation in question
   */
  void imageReceived(IConversation aConversation, BufferedImage aBufferedImage);  

  /**
   * Gives the sharer's pointer position on the shared image.
   */
  void mousePositionReceived(IConversation aConversation, Point aPoint);  

  /**
   * Gives feedback from a viewer about how it is receiving the share.
   */
  void receiverFeedback(IConversation aConversation,
      IScreenSharePersonStatus aScreenSharePersonStatus);

  /**
   * Called once the share connection for the conversation has been set up.
   */
  void connected(IConversation aConversation);

  void sharePaused(final IConversation aConverstation);

  void shareRestarted(final IConversation aConverstation);
}
