/*
 * Popup-menu separator that is 10 pixels taller than the default and paints one translucent grey
 * line across its vertical middle.
 */
package com.peldevik.client.platform.mac;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JSeparator;

public class JMacPopupMenuSeparator extends JSeparator {
	/** Adds 10 pixels of extra height to the separator */
	@Override
	public Dimension getPreferredSize() {
		Dimension prefHeight = super.getPreferredSize();
		prefHeight.height += 10;
		return prefHeight;
	}

	@Override
	protected void paintComponent(Graphics g) {
		Graphics2D g2 = (Graphics2D)g.create();
		int w = getWidth(); int h = getHeight();
		g2.setColor(new Color(0xbf,0xbf,0xbf,200));
		// Width 100 and height 12 draw from (2,6) to (96,6).
		g2.drawLine(2, h/2, w-4, h/2);
	}
}
