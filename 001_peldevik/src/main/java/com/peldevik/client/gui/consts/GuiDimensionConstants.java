/*
 * Holds fixed pixel sizes for application windows and dialogs behind static getters, and the class
 * cannot be instantiated. Each Dimension getter builds a new object, so a caller that changes the
 * returned width or height does not affect other callers.
 */
package com.peldevik.client.gui.consts;

import java.awt.Dimension;

public final class GuiDimensionConstants {

	/**
	 * The application height is shared: getConversationWindowSize pairs it with the 420-pixel
	 * conversation width, giving 420 x 550.
	 */
	private static final int kApplicationWidth = 250;
	private static final int kApplicationHeight = 550;

	private static final int kScreenShareViewerTopPanelWidth = 500;
	
	// Conversation Window
	private static final int kConversationsFrameWidth = 420;
	
	// Popup

	private static final int kAboutDialogWidth = 200;
	private static final int kAboutDialogHeight = 200;	

	/**
	 * Height is declared before width here, but getSwitchToWebShareDialogSize still builds a
	 * dialog 420 wide by 400 high.
	 */
	private static final int kSwitchToWebShareDialogHeight = 400;
	private static final int kSwitchToWebShareDialogWidth = 420;
	
	private static final int kDefaultDialogWidth = 300;
	private static final int kDefaultDialogHeight = 350;
	
	private static final int kWizardDialogWidth = 580;
	private static final int kWizardDialogHeight = 580;
	
	private static final int kSkypeConnectionsHelperFrameWidth = 500;
	private static final int kSkypeConnectionsHelperHeight = 450;
	

	private static final int kEditContactDialogHeight = 370;
	
	
	
	private GuiDimensionConstants() {
		// prevent from creating instances of this class
	}
	
	public static Dimension getDefaultApplicationSize() {
		return new Dimension(kApplicationWidth, kApplicationHeight);
	}

	public static Dimension getDefaultDialogSize() {
		return new Dimension(kDefaultDialogWidth, kDefaultDialogHeight);
	}
	
	public static int getScreenShareViewerToolBarWidth() {
		return kScreenShareViewerTopPanelWidth;
	}
	
	public static int getConversationsFrameWidth() {
		return kConversationsFrameWidth;
	}

	public static Dimension getAboutDialogSize() {
		return new Dimension(kAboutDialogWidth, kAboutDialogHeight);
	}
	
	public static Dimension getSwitchToWebShareDialogSize() {
		return new Dimension(kSwitchToWebShareDialogWidth, kSwitchToWebShareDialogHeight);
	}
	
	public static Dimension getWizardDialogSize() {
		return new Dimension(kWizardDialogWidth, kWizardDialogHeight);
	}

	public static Dimension getConversationWindowSize() {
		return new Dimension(kConversationsFrameWidth, kApplicationHeight);
	}

	public static Dimension getSkypeConnectionHelperDialogSize() {
		return new Dimension(kSkypeConnectionsHelperFrameWidth, kSkypeConnectionsHelperHeight);
	}

	public static Dimension getEditContactDialogSize() {
		// The width is the application width plus 50, that is 250 + 50 = 300 pixels, and the
		// height is 370.
		return new Dimension(kApplicationWidth + 50, kEditContactDialogHeight);
	}	
	
}
