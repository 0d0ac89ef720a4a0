/*
 * Builds and lays out the call and screen-share buttons for a conversation. Managers and helpers
 * arrive through setters. initToolbarComponents creates each button with createButton, hands it
 * its own managers, calls init, then places the buttons on the panel. updateToolbarComponents asks
 * all thirteen buttons to refresh. updateToolbarOrder refills the panel in one of two orders,
 * chosen by the current user's use case. The remaining public methods pass remote requests and
 * cooldowns to the matching button.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation;

import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.ConfCallStartButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.ScreenShareInProgressButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.ScreenShareStartToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.SkypeEndCallToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.SkypeStartCallToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.VideoEndCallButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.VideoLeaveCallButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.VideoStartCallButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.WebConferenceEndButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.WebConferenceLeaveButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.YuuvoxEndCallButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.YuuvoxLeaveCallButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.YuuvoxStartCallButton;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.yuuvox.IYuuvoxCallManager;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.util.environment.IDisplayManager;

import java.awt.Color;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConversationToolbar extends BaseConversationToolbar {

    /**
     * These setters must be called before initToolbarComponents, which passes their values on to
     * the buttons.
     */
    private ScreenShareStarter itsScreenShareStarter;
    private IConversationsViewListener itsConversationsViewListener;
    private IYuuvoxCallManager itsYuuvoxCallManager;
    private IVideoCallManager itsVideoCallManager;
    private ScreenShareSourceSupport itsScreenShareSourceSupport;
    private IDisplayManager itsDisplayManager;

    private ScreenShareStartToolbarButton itsScreenShareStartButton;
    private ScreenShareInProgressButton itsScreenShareInProgressButton;
    private ConfCallStartButton itsConfCallStartButton;
    private WebConferenceEndButton itsWebConferenceEndButton;
    private WebConferenceLeaveButton itsWebConferenceLeaveButton;
    private SkypeStartCallToolbarButton itsSkypeStartButton;
    private SkypeEndCallToolbarButton itsSkypeEndButton;
    private YuuvoxStartCallButton itsYuuvoxStartButton;
    private YuuvoxLeaveCallButton itsYuuvoxLeaveButton;
    private YuuvoxEndCallButton itsYuuvoxEndButton;
    private VideoStartCallButton itsVideoStartButton;
    private VideoLeaveCallButton itsVideoLeaveButton;
    private VideoEndCallButton itsVideoEndButton;
    /**
     * Read by createPanel. If it is still null at that point, setBackground(null) makes the panel
     * take its parent's background.
     */
    private Color itsToolbarBackgroundColour;

    public void setToolbarBackgroundColour(Color aColour) {
        itsToolbarBackgroundColour = aColour;
    }

    public void setScreenShareStarter(ScreenShareStarter aScreenShareStarter) {
        itsScreenShareStarter = aScreenShareStarter;
    }

    public void setConversationsViewListener(IConversationsViewListener aConversationsViewListener) {
        itsConversationsViewListener = aConversationsViewListener;
    }

    public void setYuuvoxCallManager(IYuuvoxCallManager aYuuvoxCallManager) {
        itsYuuvoxCallManager = aYuuvoxCallManager;
    }

    public void setVideoCallManager(IVideoCallManager aVideoCallManager) {
        itsVideoCallManager = aVideoCallManager;
    }

    public void setScreenShareSourceSupport(ScreenShareSourceSupport aSourceSupport) {
        itsScreenShareSourceSupport = aSourceSupport;
    }

    public void setDisplayManager(IDisplayManager aDisplayManager) {
        itsDisplayManager = aDisplayManager;
    }

    @Override
    protected void initToolbarComponents() {
        // Each button gets its extra collaborators before init, so they are in place when the
        // button is built.
        itsScreenShareStartButton = createButton(ScreenShareStartToolbarButton.class);
        itsScreenShareStartButton.setScreenShareStarter(itsScreenShareStarter);
        // The screen share manager is read from the application at this point and is not looked up
        // again later.
        itsScreenShareStartButton.setScreenShareManager(itsApplication.getScreenShareManager());
        itsScreenShareStartButton.setScreenShareSourceSupport(itsScreenShareSourceSupport);
        itsScreenShareStartButton.setDisplayManager(itsDisplayManager);
        itsScreenShareStartButton.init();

        itsScreenShareInProgressButton = createButton(ScreenShareInProgressButton.class);
        itsScreenShareInProgressButton.setScreenShareManager(itsApplication.getScreenShareManager());
        itsScreenShareInProgressButton.setScreenShareStarter(itsScreenShareStarter);
        itsScreenShareInProgressButton.init();

        itsConfCallStartButton = createButton(ConfCallStartButton.class);
        itsConfCallStartButton.setPopupMessageDisplayer(itsPopupMessageDisplayer);
        itsConfCallStartButton.init();

        itsWebConferenceEndButton = createButton(WebConferenceEndButton.class);
        itsWebConferenceEndButton.setConversationsViewListener(itsConversationsViewListener);
        itsWebConferenceEndButton.init();

        itsWebConferenceLeaveButton = createButton(WebConferenceLeaveButton.class);
        itsWebConferenceLeaveButton.setConversationsViewListener(itsConversationsViewListener);
        itsWebConferenceLeaveButton.init();

        itsSkypeStartButton = createButton(SkypeStartCallToolbarButton.class);
        itsSkypeStartButton.init();

        itsSkypeEndButton = createButton(SkypeEndCallToolbarButton.class);
        itsSkypeEndButton.init();

        itsYuuvoxStartButton = createButton(YuuvoxStartCallButton.class);
        itsYuuvoxStartButton.setCallManager(itsYuuvoxCallManager);
        itsYuuvoxStartButton.setVideoCallManager(itsVideoCallManager);
        itsYuuvoxStartButton.init();

        itsYuuvoxLeaveButton = createButton(YuuvoxLeaveCallButton.class);
        itsYuuvoxLeaveButton.setCallManager(itsYuuvoxCallManager);
        itsYuuvoxLeaveButton.init();

        itsYuuvoxEndButton = createButton(YuuvoxEndCallButton.class);
        itsYuuvoxEndButton.setCallManager(itsYuuvoxCallManager);
        itsYuuvoxEndButton.init();

        itsVideoStartButton = createButton(VideoStartCallButton.class);
        // The video start button gets the Yuuvox call manager as its call manager as well as the
        // video call manager, while the video leave and end buttons get only the video call
        // manager.
        itsVideoStartButton.setCallManager(itsYuuvoxCallManager);
        itsVideoStartButton.setVideoCallManager(itsVideoCallManager);
        itsVideoStartButton.init();

        itsVideoLeaveButton = createButton(VideoLeaveCallButton.class);
        itsVideoLeaveButton.setCallManager(itsVideoCallManager);
        itsVideoLeaveButton.init();

        itsVideoEndButton = createButton(VideoEndCallButton.class);
        itsVideoEndButton.setCallManager(itsVideoCallManager);
        itsVideoEndButton.init();

        // Update toolbar order.
        updateToolbarOrder();
    }

    /**
     * Calls update on all thirteen buttons, which are null until initToolbarComponents has run, so
     * this must not run before it.
     */
    @Override
    protected void updateToolbarComponents() {
        itsScreenShareStartButton.update();

        itsScreenShareInProgressButton.update();

        itsConfCallStartButton.update();

        itsWebConferenceLeaveButton.update();

        itsWebConferenceEndButton.update();

        itsSkypeStartButton.update();

        itsSkypeEndButton.update();

        itsYuuvoxStartButton.update();

        itsYuuvoxLeaveButton.update();

        itsYuuvoxEndButton.update();

        itsVideoStartButton.update();

        itsVideoLeaveButton.update();

        itsVideoEndButton.update();
    }

    /**
     * Only lays out the existing buttons again; it neither recreates them nor calls update on
     * them.
     */
    public void onFeaturePackageChange() {
        updateToolbarOrder();
    }

    /**
     * Clears the panel and adds all thirteen buttons back, so each button appears once whichever
     * branch runs. Whether a button shows is left to the button itself, and because of hidemode 3
     * a hidden button takes no space.
     */
    private void updateToolbarOrder() {
        itsPanel.removeAll();
        // With the VideoConferencing use case the video buttons come first and Skype comes last.
        // With any other use case screen share comes first and video comes last. A null use case
        // would throw here, because equals is called on it.
        if (itsApplication.getCurrentUser().getProfile().getUseCase().equals(IUserProfile.UseCase.VideoConferencing)) {
            itsPanel.add(itsVideoStartButton.getButton());
            itsPanel.add(itsVideoLeaveButton.getButton());
            itsPanel.add(itsVideoEndButton.getButton());

            itsPanel.add(itsConfCallStartButton.getButton());

            itsPanel.add(itsYuuvoxStartButton.getButton());
            itsPanel.add(itsYuuvoxLeaveButton.getButton());
            itsPanel.add(itsYuuvoxEndButton.getButton());

            itsPanel.add(itsScreenShareStartButton.getButton());
            itsPanel.add(itsScreenShareInProgressButton.getButton());

            itsPanel.add(itsWebConferenceEndButton.getButton());
            itsPanel.add(itsWebConferenceLeaveButton.getButton());

            itsPanel.add(itsSkypeStartButton.getButton());
            itsPanel.add(itsSkypeEndButton.getButton());
        } else {
            itsPanel.add(itsScreenShareStartButton.getButton());
            itsPanel.add(itsScreenShareInProgressButton.getButton());

            itsPanel.add(itsWebConferenceEndButton.getButton());
            itsPanel.add(itsWebConferenceLeaveButton.getButton());

            itsPanel.add(itsConfCallStartButton.getButton());

            itsPanel.add(itsSkypeStartButton.getButton());
            itsPanel.add(itsSkypeEndButton.getButton());

            itsPanel.add(itsYuuvoxStartButton.getButton());
            itsPanel.add(itsYuuvoxLeaveButton.getButton());
            itsPanel.add(itsYuuvoxEndButton.getButton());

            itsPanel.add(itsVideoStartButton.getButton());
            itsPanel.add(itsVideoLeaveButton.getButton());
            itsPanel.add(itsVideoEndButton.getButton());
        }
    }

    @Override
    protected boolean shouldDisplay() {
        // This toolbar is shown in every case.
        return true;
    }

    @Override
    protected JPanel createPanel() {
        // Replaces the base panel's layout. hidemode 3 makes invisible buttons take no room, so
        // hidden call buttons leave no gaps, and insets 10 pads all four sides.
        JPanel panel = super.createPanel();
        // Separate columns using the gap property.
        // Insets specifies top, left, bottom, and right insets.
        panel.setLayout(new MigLayout("hidemode 3, insets 10, gap 5"));
        // Uses whatever colour has been set by now. A colour set after the panel is created does
        // not reach it through this method.
        panel.setBackground(itsToolbarBackgroundColour);
        return panel;
    }

    public void onRemoteRequestForScreenShareEnd() {
        /**
         * Trigger screen share in progress button to end the screen share.
         */
        itsScreenShareInProgressButton.onRemoteRequestToEndScreenShare();
    }

    public void onRemoteRequestForShowMe(IXmppAddressablePerson aPerson) {
        // Passes the requesting person through unchanged to the start button.
        itsScreenShareStartButton.onRemoteRequestToShowMe(aPerson);
    }

    public void onRemoteRequestForScreenShareStart(boolean aRequestAccepted) {
        /**
         * Trigger the screen share start button to start screen sharing.
         */
        itsScreenShareStartButton.onRemoteRequestToStartScreenShare(aRequestAccepted);
    }

    /**
     * Forwards to the video start button only; the Yuuvox buttons are not involved.
     */
    public void onRemoteRequestForVideoCallStart() {
        itsVideoStartButton.onRemoteRequestForVideoCallStart();
    }

    /**
     * Each trigger method disables only its start button for two seconds; the leave, end and
     * in-progress buttons are not affected.
     */
    public void triggerScreenShareCooldown() {
        itsScreenShareStartButton.triggerButtonCooldown();
    }

    public void triggerYuuvoxCooldown() {
        itsYuuvoxStartButton.triggerButtonCooldown();
    }

    public void triggerVideoCooldown() {
        itsVideoStartButton.triggerButtonCooldown();
    }
}
