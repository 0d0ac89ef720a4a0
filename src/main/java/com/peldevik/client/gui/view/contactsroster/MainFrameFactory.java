/*
 * Creates the resizable main application frame with its icon, title and minimum size, and attaches
 * a listener that enlarges the frame back to that minimum whenever it is resized smaller. Closing
 * the frame does nothing by default, so closing is left to window listeners.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JFrame;
import javax.swing.WindowConstants;

public class MainFrameFactory {
	private IResources itsResources;
	private IPlatform itsPlatform;

	public void setResources(final IResources aResources) {
		itsResources = aResources;
	}

	public void setPlatform(final IPlatform aPlatform) {
		itsPlatform = aPlatform;
	}

	public JFrame create() {
		JFrame frame = new JFrame();
		frame.addComponentListener(new MinimumSizeEnforcer(frame));
		itsPlatform.getWindowIconChanger().setWindowIcon(frame, "icon");
		frame.setResizable(true);
		frame.setTitle(itsResources.getString("app.name"));
		frame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		frame.setMinimumSize(GuiDimensionConstants.getMinimumApplicationSize());
		return frame;
	}

	public class MinimumSizeEnforcer extends ComponentAdapter {
		private JFrame itsFrame;

		public MinimumSizeEnforcer(final JFrame aFrame) {
			itsFrame = aFrame;
		}

		/**
		 * Each dimension is clamped on its own: with a minimum of 300x400, a resize to 250x500
		 * becomes 300x500. setSize is called only when something changed, so the resize event it
		 * fires finds nothing to correct and the cycle stops.
		 */
		@Override
		public void componentResized(final ComponentEvent aE) {
			Dimension minimumSize = itsFrame.getMinimumSize();
			Dimension size = itsFrame.getSize();
			boolean changed = false;
			if (size.width < minimumSize.width) {
				size.width = minimumSize.width;
				changed = true;
			}
			if (size.height < minimumSize.height) {
				size.height = minimumSize.height;
				changed = true;
			}
			if (changed) {
				itsFrame.setSize(size);
				itsFrame.repaint();
			}
		}
	}
}
