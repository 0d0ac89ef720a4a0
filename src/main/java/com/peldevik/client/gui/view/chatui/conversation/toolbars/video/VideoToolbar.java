/*
 * Shows the stages of getting a conversation's video call client ready, as a status label above a
 * progress bar. The call is fetched from the IVideoCallManager on every update and display check,
 * so setVideoCallManager must run first. The toolbar displays only for a valid call that is
 * downloading, installing or starting. Each stage's text key is formed by appending the call's
 * backend key, and only the download stage shows the bar.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.video;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.video.VideoCallStatus;

import javax.swing.JLabel;
import javax.swing.JProgressBar;

/**
 * Toolbar that shows the progress of downloading, installing and starting the video call client.
 */
public class VideoToolbar extends BaseConversationToolbar {
    private IVideoCallManager itsVideoCallManager;

    private JLabel itsStatusLabel;
    private JProgressBar itsProgressBar;

    public void setVideoCallManager(IVideoCallManager videoCallManager) {
        itsVideoCallManager = videoCallManager;
    }

    @Override
    protected void initToolbarComponents() {
        itsStatusLabel = new JLabel();
        itsProgressBar = new JProgressBar();

        // wrap ends the row, so the progress bar sits on the line below the label.
        itsPanel.add(itsStatusLabel, "wrap");
        itsPanel.add(itsProgressBar);
    }

    @Override
    protected void updateToolbarComponents() {
        IVideoCall call = getCall();

        // An invalid call leaves the label and bar as they were last set; shouldDisplay hides the
        // toolbar in that case.
        if (!call.isValid()) {
            return;
        }

        // Statuses other than these three change nothing here.
        switch (call.getStatus()) {
            case DownloadingClient:
                itsStatusLabel.setText(itsResources.getString("toolbar.video.downloading." + call.getBackendKey()));
                updateDownloadProgress(call);
                break;
            case InstallingClient:
                itsStatusLabel.setText(itsResources.getString("toolbar.video.installing." + call.getBackendKey()));
                itsProgressBar.setVisible(false);
                break;
            case Starting:
                itsStatusLabel.setText(itsResources.getString("toolbar.video.starting." + call.getBackendKey()));
                itsProgressBar.setVisible(false);
                break;
        }
    }

    private void updateDownloadProgress(IVideoCall call) {
        itsProgressBar.setVisible(true);

        int current = call.getDownloadProgress();
        int max = call.getDownloadSize();

        // A size of -1 switches the bar to indeterminate mode with no text.
        if (max == -1) {
            itsProgressBar.setIndeterminate(true);
            itsProgressBar.setStringPainted(false);
        } else {
            itsProgressBar.setIndeterminate(false);
            itsProgressBar.setValue(current);
            itsProgressBar.setMaximum(max);
            // The percentage is 100 / max * current, truncated; for example, 50 of 200 gives 25.
            itsProgressBar.setString(itsResources.formatString("toolbar.video.download.progress", (int)(100f / (float)max * (float)current)));
            itsProgressBar.setStringPainted(true);
        }
    }

    @Override
    protected boolean shouldDisplay() {
        IVideoCall call = getCall();

        if (!call.isValid()) {
            return false;
        }

        return call.getStatus() == VideoCallStatus.DownloadingClient || call.getStatus() == VideoCallStatus.InstallingClient || call.getStatus() == VideoCallStatus.Starting;
    }

    private IVideoCall getCall() {
        return itsVideoCallManager.getCallForConversation(itsConversation);
    }
}
