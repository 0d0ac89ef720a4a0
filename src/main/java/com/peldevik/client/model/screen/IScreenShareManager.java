package com.peldevik.client.model.screen;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.notifiers.IShowScreenShareStatusListener;

import java.util.Set;

/**
 * An implementation of this interface contains methods for handling the sharing
 * and viewing of screens (either for meetings or for customer service
 * support).
 * 
 */
public interface IScreenShareManager {

  /**
   * @return true if there is an active screen share
   */
  boolean isSharing();

  /**
   * Also true while a share request is waiting for others to accept.
   */
  boolean isSharingOrWaitingForOthersToAccept();

  /**
   * Initiate a request to screen share to all remaining people in the
   * conversation
   * 
   * @param aConversation
   *          the conversation on which I initiate the request
   */
  void requestToShare(IConversation aConversation);

  /**
   * Initiate a request to screen share between myself and the sharer to be
   * only, e.g. "show me"
   * 
   * @param aConversation
   *          the conversation on which I initiate the request
   * @param aSharerToBe
   *          the person I'm requesting to view
   */
  void showMe(IConversation aConversation, IXmppAddressablePerson aSharerToBe);

  /**
   * Ends every screen share that this manager holds.
   */
  void endAllSharing();

  /**
   * get the specified ScreenShare belonging to the given screen share manager, referenced by the
   * specified IConversation
   */
  IScreenShare getScreenShareFor(IConversation aConversation);

  /**
   * Returns the screen share that is currently active.
   */
  IScreenShare getActiveScreenShare();

  /**
   * @param aListener
   *          the new listener for screen share status details (received image,
   *          ability to control, etc)
   */
  void addShareStatusListener(IScreenShareStatusListener aListener);

  /**
   * @param aListener
   *          the new listener for show me requests that have come in
   */
  void addShowMeRequestListener(IShowMeRequestListener aListener);

  /**
   * @param aListener
   *          the new listener for show me and screen share grab status details and event
   */
  void addShowScreenShareStatusListener(IShowScreenShareStatusListener aListener);

  /**
   * @param aListener
   *          the new listener for screen share start and end events
   */
  void addShareStartStopListener(IScreenShareStartStopListener aListener);

  /**
   * @param aListener
   *          the listener for screen share status details (received image,
   *          ability to control, etc) no longer needed
   */
  void removeShareStatusListener(IScreenShareStatusListener aListener);

  /**
   * @param aListener
   *          the new listener for connectivity loss owing to network
   *          connection issues
   */
  void addScreenShareConnectionLostListener(IScreenShareConnectionLostListener aListener);

  /**
   * Registers a listener that is told when remote users ask for control.
   */
  public void addControlRequestedListener(IControlRequestedListener aListener);

  /**
   * Sets the grabber used to capture images of the local screen.
   */
  void setImageGrabber(IImageGrabber aImageGrabber);

  void setRemoteControlListener(IRemoteControl aRemoteControl);

  /**
   * Returns the conversations that currently have a share.
   */
  public Set<IConversation> getSharingConversations();
}
