/*
 * Remembers the latest screen share image and its conversation as a status listener, and writes
 * that image to disk as a PNG on request. A share ending or a lost connection clears both fields;
 * every other listener callback does nothing. saveSnapShotFile builds a file name from the
 * sharer's nickname and the current time, places it in a folder under the platform's personal
 * writable directory, and returns the absolute path.
 */
package com.peldevik.client.model.screen.snapshot;

import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareConnectionLostListener;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.model.screen.IScreenShareStatusListener;
import com.peldevik.client.platform.IPlatform;

import java.awt.Point;
import java.awt.image.BufferedImage;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.imageio.ImageIO;

public class SnapShotManager implements IScreenShareStatusListener,
    ISnapShotManager,
    IScreenShareConnectionLostListener {
  private BufferedImage itsLastImage;
  private IConversation itsConversation;
  private IScreenShareManager itsScreenShareManager;
  /**
   * The underscored year-to-second pattern keeps the file name free of colons and spaces.
   */
  private final SimpleDateFormat itsFormat = new SimpleDateFormat(
      "yyyy_MM_dd_HH_mm_ss");
  private IPlatform itsPlatform;

  public void setPlatfrom(IPlatform aPlatform) {
    itsPlatform = aPlatform;
  }

  public void setScreenShareManager(IScreenShareManager aScreenShareManager) {
    itsScreenShareManager = aScreenShareManager;
  }

  public void connected(IConversation aNotificationAgent) {
  }

  // Connection has been lost, so forget the last image
  public void connectionLost(IConversation aConversation) {
    clear();
  }

  public void controllerChanged(IConversation aConversation,
      IPerson aNewControllerOrNull) {
  }

  public void imageReceiveProgress(IConversation aConversation, int aPercentage) {
  }

  // Keep the latest image so it can be saved as a snapshot
  public void imageReceived(IConversation aConversation,
      BufferedImage aBufferedImage) {
    // Each new image replaces the previous one whatever its conversation. The conversation is
    // recorded so the save step can find the sharer's name.
    itsLastImage = aBufferedImage;
    itsConversation = aConversation;
  }

  public void receiverFeedback(IConversation aConversation,
      IScreenSharePersonStatus aScreenSharePersonStatus) {
  }

  public void shareRequested(IConversation aConversation,
      IPendingShareRequest aRequest) {
  }

  public void shareEnded(IConversation aConersation) {
    clear();
  }

  public void shareStarted(IConversation aConversation, boolean anIsAuto) {
  }

  public void showMeDeclined(IPendingShowMeRequest aRequest) {
  }

  public void showMeRequested(IPendingShowMeRequest aRequest) {
  }

  private void clear() {
    itsLastImage = null;
    itsConversation = null;
  }

  public String saveSnapShotFile() {
    String path = null;
    try {
      StringBuffer stringBuffer = new StringBuffer();
      // Without a manager or a received image, the file name is just the timestamp with no name
      // prefix.
      if (itsScreenShareManager != null && itsConversation != null) {
        IPerson sharer = itsScreenShareManager.getScreenShareFor(itsConversation)
            .getSharer();
        String name = sharer.getNickname();
        // Drops every character outside ASCII letters and digits, so a nickname such as "Team A-1"
        // becomes the prefix "TeamA1_".
        name = name.replaceAll("[^a-zA-Z0-9]", "");
        stringBuffer.append(name + "_");
      }
      stringBuffer.append(itsFormat.format(new Date()));
      stringBuffer.append(".png");

      File folder = new File(itsPlatform.getPersonalWritableDirectory(),
          "Peldevik/SavedScreenSnapShots");
      // Creates any missing folders in the chain and leaves an existing folder as it is.
      folder.mkdirs();

      File file = new File(folder, stringBuffer.toString());

      // When no image is held, nothing is written, but the path below is still returned.
      if (itsLastImage != null) {
        ImageIO.write(itsLastImage, "png", file);
      }

      path = file.getAbsolutePath();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return path;
  }
  
  public void mousePositionReceived(IConversation aConversation, Point aPoint) {
  }

  public void sharePaused(IConversation aConverstation) {
  }

  public void shareRestarted(IConversation aConverstation) {
  }


}
