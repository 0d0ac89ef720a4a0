/*
 * Receives viewer-side screen-share events and passes each one unchanged to the status listener
 * notifier, tagged with the conversation source this handler was built for. The handler holds no
 * other state, so each event maps directly to one notifier call.
 */
package com.peldevik.client.model.impl.screen;

import com.peldevik.client.comms.mediarelay.sharee.IShareeEventHandler;
import com.peldevik.client.model.impl.notifiers.ScreenShareStatusListenerNotifier;

import java.awt.Point;
import java.awt.image.BufferedImage;

public class ShareeEventHandler implements IShareeEventHandler
{
  private IScreenShareConversationSource itsConversationSource;
  private ScreenShareStatusListenerNotifier itsListenerNotifier;

  public ShareeEventHandler(IScreenShareConversationSource conversationSource, ScreenShareStatusListenerNotifier listenerNotifier)
  {
    itsConversationSource = conversationSource;
    itsListenerNotifier = listenerNotifier;
  }

  @Override
  public void connectionLost()
  {
    itsListenerNotifier.fireConnectionLost(itsConversationSource);
  }

  @Override
  public void imageReceiveProgress(int bytesReceived)
  {
    itsListenerNotifier.fireImageReceiveProgress(itsConversationSource, bytesReceived);
  }

  @Override
  public void imageReceived(BufferedImage image)
  {
    itsListenerNotifier.fireImageReceived(itsConversationSource, image);
  }

  @Override
  public void mousePositionReceived(Point p)
  {
    itsListenerNotifier.fireMousePositionReceived(itsConversationSource, p);
  }
}
