package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.impl.screen.IScreenShareSource;

import java.util.List;

/**
 * This interface represents a single instance of screen sharing between the
 * current user and a (non-inclusive) range of other persons.
 * 
 */
public interface IScreenShare {

  /**
   * @return true except for after the screen share has been ended, after which
   *         you should dereference the object
   */
  boolean isValid();
  
  /**
   * @return true if the share has been started
   */
  boolean isSharing();

  /**
   * True while the share is shutting down.
   */
  boolean isClosing();

  /**
   * Unlike isSharing, this is also true before the other people have accepted.
   */
  boolean isSharingOrWaitingForOthersToAccept();

  /**
   * @return true if the current user is sharing their screen (as
   *         opposed to someone else)
   */
  boolean isMeSharing();

  /**
   * @return the person who can control the sharing screen (could be the sharer
   *         or one of the other users)
   */
  IPerson getController();

  /**
   * @return the person who is sharing
   */
  IPerson getSharer();

  /**
   * This ends all screen sharing
   */
  void end();

  /**
   * Ends the share after telling the user, whereas end() stops it straight away.
   */
  void informUserThenEnd();

  /**
   * @return the pending screen share request if there is one
   */
  IPendingShareRequest getPendingRequest();

  /**
   * The current user would like to request control of the sharing screen
   */
  void requestControl();

  /**
   * Release control of the sharing screen; if I am controlling, then someone
   * else will, if no-one's controlling then no-one will
   */
  void releaseControl();

  /**
   * @return allows the user to send remote control commands to someone else's
   *         screen within the context of this screen share
   */
  IRemoteControl getRemoteControlSender();

  /**
   * Switches between full screen and windowed viewing of the shared screen.
   */
  void setScreenMode(boolean aWantFullScreen);

  /**
   * @return a list of all pending requests of someone else to control your
   *         screen (can sometimes be more than one if there are multiple
   *         viewers)
   */
  List<IPendingControlRequest> getPendingControlRequests();

  /**
   * Lets the sharer take back control from whoever holds it.
   */
  void retakeControl();

  void pause();

  void resume();

  boolean isFastestScreenSharingMode();

  boolean isScreenSharingPaused();

  boolean isYG3Share();

  void sendRequestToJoinShareIfPersonNotInIt(IPerson aPerson);

  /**
   * Both a set and a change of the share source are offered. Use the change method for a share
   * that is already running.
   */
  void setScreenShareSource(IScreenShareSource aScreenShareSource);
  IScreenShareSource getScreenShareSource();

  void changeScreenShareSource(IScreenShareSource aScreenShareSource);
  
  IConversation getConversation();

  /**
   * Present mode has its own flag on each share.
   */
  void setPresentMode(boolean aPresentMode);
  
  boolean isPresentMode();

  /**
   * If we have shown the "slow viewer" warning to the user, then we should not show it again
   */
  boolean hasShownSlowViewerWarning();
  /**
   * Set this after the slow viewer warning is shown so that it is not shown twice.
   */
  void setHasShownSlowViewerWarning(boolean aHaveShown);

  boolean isAutomaticallyBeginShare();

}
