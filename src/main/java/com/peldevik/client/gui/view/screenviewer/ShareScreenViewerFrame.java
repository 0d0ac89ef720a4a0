package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.client.gui.WindowSizerAndLocator;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.WindowConstants;

/**
 * The window that holds the screen viewer panel. It is placed by the WindowSizerAndLocator,
 * switches between a movable window and full screen, and closing it leaves the share.
 */
public class ShareScreenViewerFrame implements IShareScreenViewerAreaController {

	private IApplication itsApplication;
	private WindowSizerAndLocator itsWindowSizerAndLocator;
	private IResources itsResources;
	private IConversation itsConversation;
	private JComponent itsShareScreenViewerPanel;
	private IPlatform itsPlatform;
	private JFrame itsFrame;
	// The movable window's bounds, kept while the viewer is full screen.
	private Rectangle itsMovableBounds;

	public void setApplication(IApplication aApplication) {
		itsApplication = aApplication;
	}

	public void setWindowSizerAndLocator(WindowSizerAndLocator aWindowSizerAndLocator) {
		itsWindowSizerAndLocator = aWindowSizerAndLocator;
	}

	public void setResources(IResources aResources) {
		itsResources = aResources;
	}

	public void setConversation(IConversation aConversation) {
		itsConversation = aConversation;
		if (itsFrame != null) {
			itsFrame.setTitle(createTitle());
		}
	}

	public void setShareScreenViewerPanel(JComponent aPanel) {
		itsShareScreenViewerPanel = aPanel;
	}

	public void setPlatform(IPlatform aPlatform) {
		itsPlatform = aPlatform;
	}

	/**
	 * Expects every setter to have been called; shows the frame.
	 */
	public void build() {
		itsFrame = new JFrame(createTitle());
		itsFrame.setIconImage(itsResources.getImage("icon"));
		itsFrame.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		itsFrame.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent e) {
				// Closing the window is leaving the share; the share's end closes the window.
				IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
				if (screenShare != null) {
					screenShare.end();
				} else {
					dispose();
				}
			}
		});
		itsFrame.getContentPane().add(itsShareScreenViewerPanel);
		itsWindowSizerAndLocator.locateScreenShareViewerWindow(itsFrame);
		itsPlatform.showFrame(itsFrame);
	}

	private String createTitle() {
		IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
		String sharer = screenShare == null ? "" : screenShare.getSharer().getNickname();
		return itsResources.formatString("dialog.screenview.title", sharer);
	}

	public void makeFullScreen() {
		if (itsMovableBounds != null) {
			return;
		}
		itsMovableBounds = itsFrame.getBounds();
		Rectangle screen = itsFrame.getGraphicsConfiguration().getBounds();
		// Decorations can only be dropped while the frame is not displayable.
		itsFrame.dispose();
		itsFrame.setUndecorated(true);
		itsFrame.setBounds(screen);
		itsFrame.setVisible(true);
		itsFrame.toFront();
	}

	public void makeMovableScreen() {
		if (itsMovableBounds == null) {
			return;
		}
		itsFrame.dispose();
		itsFrame.setUndecorated(false);
		itsFrame.setBounds(itsMovableBounds);
		itsMovableBounds = null;
		itsFrame.setVisible(true);
	}

	public void makeFrameVisible() {
		if ((itsFrame.getExtendedState() & Frame.ICONIFIED) != 0) {
			itsFrame.setExtendedState(itsFrame.getExtendedState() & ~Frame.ICONIFIED);
		}
		itsPlatform.bringFrameToFront(itsFrame);
	}

	public void storeWindowPositions() {
		Rectangle bounds = itsMovableBounds != null ? itsMovableBounds : itsFrame.getBounds();
		itsWindowSizerAndLocator.storeScreenShareViewerSettings(bounds.getLocation(), bounds.getSize());
	}

	public void dispose() {
		itsFrame.dispose();
	}
}
