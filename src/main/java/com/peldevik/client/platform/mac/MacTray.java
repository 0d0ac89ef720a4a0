/*
 * Mac tray icon built on the JDIC tray base. install builds a popup menu of platform actions,
 * loads each status icon with its colours premultiplied by alpha, and installs an icon that starts
 * in the disconnected state. The schedule-a-meeting action starts disabled and is switched through
 * setScheduleAMeetingEnabled. dontShowStatusChange makes every status look the same, and it needs
 * install to have run first.
 */
package com.peldevik.client.platform.mac;

import com.peldevik.client.platform.BaseJdicTray;

import java.awt.image.BufferedImage;

import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JPopupMenu;

import net.miginfocom.swing.MigLayout;

import org.jdesktop.jdic.tray.TrayIcon;

public class MacTray extends BaseJdicTray
{
  private Action itsScheduleAMeetingAction;

  @Override
  public void install()
  {
    this.itsScheduleAMeetingAction = this.itsPlatformDrivenActions.getScheduleAMeetingAction();
    // It starts disabled until setScheduleAMeetingEnabled is called; that method uses this field,
    // so it only works after install.
    this.itsScheduleAMeetingAction.setEnabled(false);
    JPopupMenu menu = new JPopupMenu();
    menu.setLayout(new MigLayout("wrap, insets 4 0 4 0, gapy 2:2:2", "[fill]", ""));
    menu.add(this.itsPlatformDrivenActions.getShowPeldevikAction());
    menu.add(this.itsScheduleAMeetingAction);
    menu.add(this.itsPlatformDrivenActions.getSignOutAction());
    menu.addSeparator();
    menu.add(this.itsPlatformDrivenActions.getHelpAction());
    menu.add(this.itsPlatformDrivenActions.getQuitAction());
    this.itsNormalIcon = getPremultipliedAlphaImage("tray_icon_mac");
    this.itsUnreadMessageIcon = getPremultipliedAlphaImage("tray_icon_mac_unread");
    this.itsDisconnectedIcon = getPremultipliedAlphaImage("tray_icon_mac_disconnected");
    this.itsScreenShareGoodIcon = getPremultipliedAlphaImage("tray_icon_mac_screen_share_good");
    this.itsScreenShareBadIcon = getPremultipliedAlphaImage("tray_icon_mac_screen_share_bad");
    this.itsScreenShareUglyIcon = getPremultipliedAlphaImage("tray_icon_mac_screen_share_ugly");
    // The icon starts in the disconnected state until the base class displays another one.
    TrayIcon trayIcon = new TrayIcon(this.itsDisconnectedIcon);
    trayIcon.setPopupMenu(menu);
    trayIcon.setIconAutoSize(false);
    installTrayIcon(trayIcon);
  }

  public void dontShowStatusChange()
  {
    // The chained assignment points every status icon at the normal icon, so later status changes
    // show the same image.
    this.itsScreenShareUglyIcon = (this.itsScreenShareBadIcon = this.itsScreenShareGoodIcon = this.itsDisconnectedIcon = this.itsUnreadMessageIcon = this.itsNormalIcon);
    displayNormalIcon();
  }

  private ImageIcon getPremultipliedAlphaImage(String imageName)
  {
    BufferedImage image = this.itsResources.getImage(imageName);
    int width = image.getWidth();
    int height = image.getHeight();
    // The pixels are read as packed ARGB ints in row order, with a scan width equal to the image
    // width.
    int[] pixels = image.getRGB(0, 0, width, height, null, 0, width);
    // Multiply each colour channel by the pixel's alpha
    for (int index = 0; index < pixels.length; ++index)
    {
      int alpha = ((0xFF000000 & pixels[index]) >>> 24);
      // Each channel is scaled by alpha/255 with integer division; for example alpha 128 and red
      // 200 give 200*128/255 = 100. Alpha 255 leaves a channel unchanged and alpha 0 makes it 0.
      int red = ((0xFF0000 & pixels[index]) >> 16) * alpha / 255;
      int green = ((0xFF00 & pixels[index]) >> 8) * alpha / 255;
      int blue = (0xFF & pixels[index] >> 0) * alpha / 255;
      pixels[index] = (alpha << 24 | red << 16 | green << 8 | blue);
    }
    // The image is changed in place and then wrapped, so the BufferedImage returned by the
    // resources now holds the premultiplied pixels.
    image.setRGB(0, 0, width, height, pixels, 0, width);
    return new ImageIcon(image);
  }

  @Override
  public void setScheduleAMeetingEnabled(boolean enabled)
  {
    this.itsScheduleAMeetingAction.setEnabled(enabled);
  }
}
