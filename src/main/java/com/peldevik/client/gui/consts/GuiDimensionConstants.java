/*
 * Supplies fixed pixel sizes for the main window and dialogs, some as public Dimension constants
 * and some through getters. The getters for the main window, the screen share toolbar and the
 * conversations frame pass their widths through widthBodge, which adds 12 pixels on every platform
 * except Mac. Dialog sizes and the minimum conversation frame size are used as written.
 */
package com.peldevik.client.gui.consts;

import com.peldevik.client.platform.PlatformInfo;

import java.awt.Dimension;

public final class GuiDimensionConstants {

    private static final int kApplicationWidth = 800;
    private static final int kApplicationHeight = 650;
    private static final int kApplicationMinimumHeight = 580;

    /**
     * Public and read directly, so this width is never adjusted by widthBodge.
     */
    public static final int kRosterWidth = 320;

    private static final int kScreenShareViewerTopPanelWidth = 500;

    private static final int kConversationsFrameWidth = 420;

    private static final int kDefaultDialogWidth = 300;
    private static final int kDefaultDialogHeight = 350;
    private static final int kShortDialogHeight = 200;
    private static final int kMediumDialogHeight = 300;
    private static final int kTallerDialogHeight = 450;

    private GuiDimensionConstants() {
        // Prevent instantiation
    }

    public static Dimension getDefaultApplicationSize() {
        // Gives 800x650 on Mac and 812x650 elsewhere.
        return new Dimension(widthBodge(kApplicationWidth), kApplicationHeight);
    }

    public static Dimension getMinimumApplicationSize() {
        // Shares the default width, so only the height differs (580 against 650).
        return new Dimension(widthBodge(kApplicationWidth), kApplicationMinimumHeight);
    }

    public static Dimension getDefaultDialogSize() {
        return new Dimension(kDefaultDialogWidth, kDefaultDialogHeight);
    }

    public static int getScreenShareViewerToolBarWidth() {
        return widthBodge(kScreenShareViewerTopPanelWidth);
    }

    public static int getConversationsFrameWidth() {
        return widthBodge(kConversationsFrameWidth);
    }

    public static Dimension getMinimumConversationFrameSize() {
        // This width is not adjusted, so on non-Mac platforms the minimum (420) is 12 below the
        // 432 that getConversationsFrameWidth returns.
        return new Dimension(kConversationsFrameWidth, 350);
    }

    /**
     * Returns the width unchanged on Mac and adds 12 elsewhere; for example the toolbar's 500
     * becomes 512.
     */
    private static int widthBodge(int width) {
        return PlatformInfo.isMac() ? width : width + 12;
    }

    public static final Dimension kWizardDialogSize = new Dimension(580, 580);
    public static final Dimension kAboutDialogSize = new Dimension(200, 200);

    public static final Dimension kScreenShareAdviceDialogSize = new Dimension(360, 280);

    public static final Dimension kSkypeConnectionsHelperSize = new Dimension(500, 450);

    public static final Dimension kEditContactDialogSize = new Dimension(350, 300);

    public static final Dimension kSurveyAtEndOfSessionDialogSize = new Dimension(600, 350);

    public static final Dimension kExternalAccountDialogSize = new Dimension(300, 230);

    public static final Dimension kScreenShareHelperDialogSize = new Dimension(575, 354);

    public static final Dimension kConfCallChooserDialogSize = new Dimension(350, 450);

    public static final Dimension kHostScheduledWebShareDialogSize = new Dimension(220, 300);

    public static final Dimension kWebShareStartOptionsDialogSize = new Dimension(420, 350);

    public static final Dimension kSwitchToWebShareDialogSize = new Dimension(420, 400);

    public static final Dimension kWebShareStartOptionsSize = new Dimension(420, 350);

    public static final Dimension kScheduleMeetingDialogSize = new Dimension(300, 430);

    /**
     * Static fields initialise in textual order, so kWizardDialogSize must stay declared above
     * this line; moved below, it would still be null here and class initialisation would fail.
     */
    public static final Dimension kSecondWebShareDialogSize = new Dimension(kWizardDialogSize.width, 450);

    public static final Dimension kSettingsDialogSize = new Dimension(600, 450);

    public static final Dimension kPasswordChangeDialogSize = new Dimension(300, 200);

    /**
     * Refers to the same Dimension object as kWizardDialogSize, so changing one changes both.
     */
    public static final Dimension kAvatarChangeDialogSize = kWizardDialogSize;
}
