/*
 * Switches the hovered component's cursor to a hand on entry and back to the default on exit,
 * reading the component from each event.
 */
package com.peldevik.client.gui.lookandfeel;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class HyperLinkMouseAdapter extends MouseAdapter {
	@Override
	public void mouseEntered(MouseEvent aMouseEvent)
	{
		aMouseEvent.getComponent().setCursor(new Cursor(Cursor.HAND_CURSOR));
	}
	
	@Override
	public void mouseExited(MouseEvent aMouseEvent)
	{
		aMouseEvent.getComponent().setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
	}
	

}
