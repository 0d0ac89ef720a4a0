/*
 * Holds the recording controls for a video call hosted by the current user: a help link, a start
 * or stop record button, and a link to the recording. buildToolbar rebuilds the layout from
 * scratch and picks start or stop from the call's recording state at that moment.
 * updateToolbarComponents rebuilds whenever that state no longer matches. setVideoCallManager must
 * run before initToolbarComponents, which hands the manager to both record buttons.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.video;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.VidyoRecordStartButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons.VidyoRecordStopButton;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.async.IErrorCallback;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.platform.IBrowserLauncher;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class VidyoRecordingToolbar extends BaseConversationToolbar {
    private VidyoRecordStartButton itsVidyoRecordStartButton;
    private VidyoRecordStopButton itsVidyoRecordStopButton;
    private LinkButton itsHelpLink;
    private LinkButton itsRecordingUrlButton;

    private IVideoCallManager itsVideoCallManager;
    /**
     * The last recording URL seen. Once set, it keeps shouldDisplay true for a hosted, valid call
     * that passes the enablement check, even if the call stops reporting a URL.
     */
    private String itsRecordingUrl = null;
    /**
     * True if the current layout holds the stop button, false if it holds the start button.
     */
    private boolean itsBuiltForRecording;
    private IBrowserLauncher itsBrowserLauncher;

    public void setVideoCallManager(IVideoCallManager videoCallManager) {
        itsVideoCallManager = videoCallManager;
    }

    public void setBrowserLauncher(IBrowserLauncher browserLauncher) {
        itsBrowserLauncher = browserLauncher;
    }

    @Override
    protected void initToolbarComponents() {
        itsVidyoRecordStartButton = createButton(VidyoRecordStartButton.class);
        itsVidyoRecordStartButton.setCallManager(itsVideoCallManager);
        itsVidyoRecordStartButton.init();

        itsVidyoRecordStopButton = createButton(VidyoRecordStopButton.class);
        itsVidyoRecordStopButton.setCallManager(itsVideoCallManager);
        itsVidyoRecordStopButton.init();

        // Created hidden with an empty URL; it is replaced once the call reports a recording URL.
        itsRecordingUrlButton = itsButtonFactory.createHyperLinkButton("toolbar.conversation.vidyo.recording.url", "");
        itsRecordingUrlButton.setVisible(false);

        buildToolbar();
    }

    private void buildToolbar() {
        // Clears the outer panel so that repeated rebuilds do not stack inner panels.
        itsPanel.removeAll();

        // Two columns with wrap put the help link and record button on one row and the URL link on
        // the next. hidemode 3 lets hidden components take no space.
        JPanel panel = new JPanel(new MigLayout("wrap, insets 0, gap 5, hidemode 3", "[500]push[]", "[][]"));
        panel.setBackground(NewStyleConstants.kNormalBackgroundGrey);
        IVideoCall callForConversation = itsVideoCallManager.getCallForConversation(itsConversation);
        // A new help link is made on every rebuild, so itsHelpLink refers to the one now in the
        // panel.
        itsHelpLink = itsButtonFactory.createLinkButton("toolbar.conversation.vidyo.help", new VideoCallHelpLinkAction());
        panel.add(itsHelpLink);

        itsBuiltForRecording = callForConversation.isRecording();
        if (!itsBuiltForRecording) {
            panel.add(itsVidyoRecordStartButton.getButton());
        } else {
            panel.add(itsVidyoRecordStopButton.getButton());
        }

        panel.add(itsRecordingUrlButton);
        itsPanel.add(panel);
    }

    @Override
    protected void updateToolbarComponents() {
        itsVidyoRecordStartButton.update();
        itsVidyoRecordStopButton.update();

        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        IVideoCall callForConversation = itsVideoCallManager.getCallForConversation(itsConversation);

        // With a URL and recording enabled, the link is recreated and the toolbar rebuilt on every
        // update, not only when the URL changes.
        if (callForConversation.hasRecordingUrl() && profile.hasVidyoRecordingEnabled()) {
            itsRecordingUrlButton.setVisible(true);
            itsRecordingUrl = callForConversation.getRecordingUrl();
            itsRecordingUrlButton = itsButtonFactory.createHyperLinkButton("toolbar.conversation.vidyo.recording.url", itsRecordingUrl);
            buildToolbar();
        } else {
            itsRecordingUrlButton.setVisible(false);
            if (callForConversation.isRecording() != itsBuiltForRecording) {
                buildToolbar();
            }
        }

        // This runs after any rebuild, so it sets visibility on the newly created help link.
        if (!callForConversation.isInProgress()) {
            itsHelpLink.setVisible(false);
        }
    else {
            itsHelpLink.setVisible(true);
        }
    }

    @Override
    protected boolean shouldDisplay() {
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        IVideoCall callForConversation = itsVideoCallManager.getCallForConversation(itsConversation);

        if (!callForConversation.isValid()) {
            return false;
        }

        if (!callForConversation.getHost().isMe()) {
            return false;
        }

        // Without recording enabled, the toolbar shows only during a call in progress.
        if (!profile.hasVidyoRecordingEnabled() && !callForConversation.isInProgress()) {
            return false;
        }

        // With no URL reported or cached, display follows whether the call is in progress. For
        // example, an ended call that earlier reported a URL stays shown.
        if (!callForConversation.hasRecordingUrl() &&  itsRecordingUrl == null) {
            return callForConversation.isInProgress();
        } else {
            return true;
        }
    }

    public void triggerVideoRecordingCooldown() {
        itsVidyoRecordStartButton.triggerButtonCooldown();
    }

    /**
     * Asks the profile for the help URL asynchronously. On a timeout or error it opens the
     * fallback URL stored under the resource key instead.
     */
    public class VideoCallHelpLinkAction extends AbstractAction {
        public void actionPerformed(ActionEvent event) {
            final String key = "video.call.help.fall.back.url";
            itsApplication.getCurrentUser().getProfile().getVidyoHelpUrl(
                    new IStringValueCallback() {
                        public void onResponse(String url) {
                            itsBrowserLauncher.openUrl(url);
                        }
                    },
                    new IErrorCallback() {
                        public void onTimeout() {
                            itsBrowserLauncher.openUrl(itsResources.getString(key));
                        }

                        public void onError(Exception e) {
                            itsBrowserLauncher.openUrl(itsResources.getString(key));
                        }
            });
        }
    }
}
