/*
 * Opens a screen viewer window when someone else starts sharing the screen in a conversation, and
 * relays later model events to it. shareStarted wires a new ShareScreenViewerGui and
 * ShareScreenViewerFrame together. Only one gui is held, so a later start replaces the reference.
 * Image, mouse, progress and controller events reach the gui only while one exists and the
 * conversation's share is valid and not shared by the local user. shareEnded closes the gui for
 * its own conversation and clears it.
 */
package com.peldevik.client.gui.view.screenviewer;

import com.peldevik.client.gui.WindowSizerAndLocator;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.Point;
import java.awt.image.BufferedImage;

/**
 * Passes messages from the model to the implementing gui object. The gui object
 * runs the interface of the screen viewer screens.
 */
public class ShareScreenViewerView {

	private IApplication itsApplication;

	private ButtonFactory itsButtonFactory;

	private WindowSizerAndLocator itsWindowSizerAndLocator;

	private IResources itsResources;

	private ShareScreenViewerGui itsScreenShareViewerGui;

	private IPlatform itsPlatform;

	public ShareScreenViewerView() {

	}

	public void setPlatform(IPlatform thePlatform) {
		itsPlatform = thePlatform;
	}

	public void setApplication(IApplication theApplication) {
		itsApplication = theApplication;
	}

	public void setButtonFactory(ButtonFactory theButtonFactory) {
		itsButtonFactory = theButtonFactory;
	}

	public void setResources(IResources theResources) {
		itsResources = theResources;
	}

	public void setWindowSizerAndLocator(WindowSizerAndLocator theWindowSizerAndLocator) {
		itsWindowSizerAndLocator = theWindowSizerAndLocator;
	}

	public void shareStarted(IConversation theConversation) {
		IScreenShare theScreenShare = itsApplication.getScreenShareManager().getScreenShareFor(
				theConversation);
		// With no share for the conversation, or with the local user as sharer, there is nothing
		// to view, so no window is opened.
		if (theScreenShare == null) {
			return;
		}
		if (theScreenShare.getSharer().isMe()) {
			return;
		}

		// The gui needs its factory, resources and application before buildPanel, and the frame
		// needs that panel before build, so this order must be kept.
		itsScreenShareViewerGui = new ShareScreenViewerGui();

		ShareScreenViewerFrame theFrame = new ShareScreenViewerFrame();

		// The frame serves as the gui's area controller, which the gui calls for full screen,
		// movable screen, storing positions and disposal.
		itsScreenShareViewerGui
				.setShareScreenViewerAreaController(theFrame);

		itsScreenShareViewerGui.setConversation(theConversation);

		itsScreenShareViewerGui.setButtonFactory(itsButtonFactory);

		itsScreenShareViewerGui.setResources(itsResources);

		itsScreenShareViewerGui.setApplication(itsApplication);

		theFrame.setApplication(itsApplication);

		theFrame.setWindowSizerAndLocator(itsWindowSizerAndLocator);

		theFrame.setResources(itsResources);

		theFrame.setConversation(theConversation);

		theFrame.setShareScreenViewerPanel(itsScreenShareViewerGui.buildPanel());

		theFrame.setPlatform(itsPlatform);

		theFrame.build();

	}

	public void shareEnded(IConversation theConversation) {
		if (itsScreenShareViewerGui != null && itsScreenShareViewerGui.getConversation().equals(theConversation)) {
			itsScreenShareViewerGui.shareEnded();
			// Cleared so later image, mouse and progress events are dropped instead of reaching a
			// disposed window. Only the viewed conversation's share ends the viewer.
			itsScreenShareViewerGui = null;
		}
	}

	/**
	 * The share is looked up by the event's conversation, not the gui's. The image is dropped when
	 * that share is invalid or the local user is the one sharing.
	 */
	public void imageReceived(IConversation theConversation, BufferedImage theImage) {
		if (itsScreenShareViewerGui != null) {
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(theConversation);
			if (theScreenShare.isValid()) {
				if (!theScreenShare.isMeSharing()) {
					itsScreenShareViewerGui.update(theImage);
				}
			}
		}
	}

	public void mousePositionReceived(IConversation theConversation, Point theMousePos) {
		if (itsScreenShareViewerGui != null) {
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(theConversation);
			if (theScreenShare.isValid()) {
				if (!theScreenShare.isMeSharing()) {
					itsScreenShareViewerGui.updateMousePosition(theMousePos);
				}
			}
		}
	}

	public void imageReceiveProgress(IConversation theConversation, int theProgress) {
		if (itsScreenShareViewerGui != null) {
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(theConversation);
			if (theScreenShare.isValid()) {
				if (!theScreenShare.isMeSharing()) {
					itsScreenShareViewerGui.updateProgress(theProgress);
				}
			}
		}

	}

	/**
	 * Whether the local user controls is read from the share's current controller; theController
	 * is not used.
	 */
	public void controllerChanged(IConversation theConversation, IPerson theController) {
		if (itsScreenShareViewerGui != null) {
			IScreenShare theScreenShare = itsApplication.getScreenShareManager()
					.getScreenShareFor(theConversation);
			if (theScreenShare.isValid()) {
				if (!theScreenShare.isMeSharing()) {
					boolean theControllerIsMe = theScreenShare.getController().isMe();
					itsScreenShareViewerGui.controllerChanged(theControllerIsMe);
				}
			}
		}
	}

	public void switchConversation(IConversation theOldConversation,
			IConversation theNewConversation) {
		// The gui itself checks whether the switch concerns the conversation it is showing.
		if (itsScreenShareViewerGui != null) {
			itsScreenShareViewerGui.switchConversation(theOldConversation, theNewConversation);
		}
	}

	public void bringToFront() {
		if (itsScreenShareViewerGui != null) {
			itsScreenShareViewerGui.bringToFront();
		}
	}

}
