/*
 * Lets the settings dialog tell its owner that the window was closed.
 */
package com.peldevik.client.gui.view.settings;

public interface ICloseSettingsDialogCallback
{
	public void onClose();
}
