/*
 * Declares popup operations: plain and error messages, each with an optional template parameter
 * and an explicit or default parent component. Also declares OK/Cancel and Yes/No confirmations
 * that return true only for OK or Yes.
 */
package com.peldevik.client.gui.components.popups;

import java.awt.Component;

public interface IPopupMessageDisplayer {
	
	public void showPopup(String aMessage);

	public void showPopup(String aMessage, String aParameter);
	
	public void showPopup(Component aComponent, String aMessage);

	public void showPopup(Component aComponent, String aMessage, String aParameter);
	
	public void showErrorPopup(String aMessage);

	public void showErrorPopup(String aMessage, String aParameter);
	
	public void showErrorPopup(Component aComponent, String aMessage);

	public void showErrorPopup(Component aComponent, String aMessage, String aParameter);

	public boolean showOkCancel(Component aParent, String aMessage, String aTitle);

	public boolean showYesNoPopup(Component aParent, String aMessage, String aTitle);

}
