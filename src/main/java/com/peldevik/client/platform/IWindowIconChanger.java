package com.peldevik.client.platform;

import com.peldevik.client.util.resources.IResources;

import java.awt.Window;

/*
 * Provides a way to set the icon of a particular window.
 */
public interface IWindowIconChanger {
  /**
   * Provide the instance of the resources implementation to be used to
   * retrieve images from.
   *
   * @param aResources the resources implementation to be used to retreive images from.
   */
  void setResources(IResources aResources);

  /**
   * Sets the icon of the for aWin to be the same as the icon of iconName.  This must be a key that can
   * be used to retrieve the icon from the resources implementation.
   *
   * @param aWin the window to have the icons applied to.
   * @param aIconName the name of the icon to be used on the specified window.
   */
  void setWindowIcon(Window aWin, String aIconName);
}
