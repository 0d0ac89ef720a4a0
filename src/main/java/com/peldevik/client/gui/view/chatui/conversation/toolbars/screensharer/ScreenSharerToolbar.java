/*
 * Toolbar shown to the local user while they are the sharer, offering pause, resume or
 * retake-control, a quality control, a status message and an advice button. Each update shows
 * exactly one of pause/resume/retake and exactly one of the three quality buttons, chosen from the
 * share state. feedbackReceived caches slow-viewer details in fields that showAdviceDialog later
 * reads, updates the status label, shows the advice button only on a warning, and raises a
 * very-slow-viewer notification at most once per share using a flag stored on the share itself.
 * Button clicks come back through BaseScreenShareToolbarButton, which calls getScreenShare and
 * update.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer;

import com.peldevik.client.gui.view.chatui.conversation.toolbars.BaseConversationToolbar;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenShareAdviceButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenShareChangeQualityButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenSharePauseButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenShareQualityBestButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenShareQualityFasterButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenShareResumeButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.screensharer.buttons.ScreenShareRetakeControlButton;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.IShowScreenShareFeedbackAdviceCallback;
import com.peldevik.client.model.impl.NullPerson;
import com.peldevik.client.model.impl.screen.PersonScreenShareStatus;
import com.peldevik.client.model.screen.IScreenShare;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ScreenSharerToolbar extends BaseConversationToolbar {

	private ScreenSharePauseButton itsPauseButton;
	private ScreenShareResumeButton itsResumeButton;
	private ScreenShareRetakeControlButton itsRetakeControlButton;
	private ScreenShareChangeQualityButton itsChangeQualityButton;
	private ScreenShareQualityFasterButton itsQualityFasterButton;
	private ScreenShareQualityBestButton itsQualityBestButton;
	private ScreenSharingStatusMessage itsStatusMessage;
	private ScreenShareAdviceButton itsAdviceButton;
	
	/**
	 * These three fields hold the latest feedback; they stay at defaults (false, 0, null) until
	 * feedbackReceived runs, and showAdviceDialog passes them on unchanged.
	 */
	private boolean itsUsingYG3Protocol;
	private int itsLastNumberOfSlowViewers;
	private List<String> itsLastSlowViewers;

	
	@Override
	protected void initToolbarComponents() {
		itsPauseButton = createButton(ScreenSharePauseButton.class);
		// Each button except the change-quality one is handed this toolbar before init.
		itsPauseButton.setScreenSharerToolbar(this);
		itsPauseButton.init();
		itsResumeButton = createButton(ScreenShareResumeButton.class);
		itsResumeButton.setScreenSharerToolbar(this);
		itsResumeButton.init();
		itsRetakeControlButton = createButton(ScreenShareRetakeControlButton.class);
		itsRetakeControlButton.setScreenSharerToolbar(this);
		itsRetakeControlButton.init();
		itsChangeQualityButton = createButton(ScreenShareChangeQualityButton.class);
		itsChangeQualityButton.init();
		itsQualityFasterButton = createButton(ScreenShareQualityFasterButton.class);
		itsQualityFasterButton.setScreenSharerToolbar(this);
		itsQualityFasterButton.init();
		itsQualityBestButton = createButton(ScreenShareQualityBestButton.class);
		itsQualityBestButton.setScreenSharerToolbar(this);
		itsQualityBestButton.init();
		itsStatusMessage = new ScreenSharingStatusMessage();
		itsStatusMessage.setResources(itsResources);
		itsAdviceButton = createButton(ScreenShareAdviceButton.class);
		itsAdviceButton.setScreenSharerToolbar(this);
		itsAdviceButton.init();
		itsPanel.add(itsPauseButton.getButton());
		itsPanel.add(itsResumeButton.getButton());
		itsPanel.add(itsRetakeControlButton.getButton());
		itsPanel.add(itsQualityFasterButton .getButton());
		itsPanel.add(itsQualityBestButton.getButton());
		// Adding without wrap places components in successive columns matching the column
		// constraints in createPanel; the push here stretches the quality column so the message
		// and advice button sit to the right.
		itsPanel.add(itsChangeQualityButton.getButton(), "push");
		itsPanel.add(itsStatusMessage.getComponent());
		itsPanel.add(itsAdviceButton.getButton());
	}

	
	protected void updateToolbarComponents() {
		if (!shouldDisplay()) {
			// When hidden, the status text is reset so a new share starts from the "sending
			// invites" message.
			itsStatusMessage.reset();
			itsAdviceButton.setVisible(false);
			return;
		}
		
		IScreenShare ss = getScreenShare();
		
		boolean isShowPause = false;
		boolean isShowResume = false;
		boolean isShowRetakeControl = false;
		// Exactly one of the three buttons is shown: another controller gives retake control;
		// otherwise paused gives resume, running gives pause.
		if (!ss.getController().isMe())
			isShowRetakeControl = true;
		else if (ss.isScreenSharingPaused())
			isShowResume = true;
		else
			isShowPause = true;
		
		itsPauseButton.setVisible(isShowPause);
		itsResumeButton.setVisible(isShowResume);
		itsRetakeControlButton.setVisible(isShowRetakeControl);

		boolean isShowChangeQuality = false;
		boolean isShowQualityFaster = false;
		boolean isShowQualityBest = false;
		
		// A YG3 share uses the general change-quality button; otherwise the toggle offers the
		// opposite mode, so fastest mode shows "best" and any other shows "faster".
		if (ss.isYG3Share()) {
			isShowChangeQuality = true;
		} else if (ss.isFastestScreenSharingMode())
			isShowQualityBest = true;
		else 
			isShowQualityFaster = true;

		itsChangeQualityButton.setVisible(isShowChangeQuality);
		itsQualityFasterButton.setVisible(isShowQualityFaster);
		itsQualityBestButton.setVisible(isShowQualityBest);
		
	}
	
	public void feedbackReceived(IScreenSharePersonStatus aStatus) {
		// Cache the feedback details, as we need to pass it to the advice Dialog, 
		// in case it is invoked
		itsUsingYG3Protocol = aStatus.getScreenShareStatus().isUsingYG3Protocol();
		// The count is narrowed to int, which later drives both the status text and whether the
		// warning is cleared.
		itsLastNumberOfSlowViewers = (int)aStatus.getNumberOfSlowViewers();
		// A new list each time, so a list already handed to the advice dialog is never altered.
		itsLastSlowViewers = new ArrayList<String>();

		if (itsConversation != null) {
			IParticipantList recipiants = itsConversation.getRecipients();
			if (recipiants != null) {
				Collection<IPerson> participants;
				participants = recipiants.getParticipants();
				
				// With a single recipient, that person is recorded as the slow viewer whatever the
				// feedback says; with several, names are collected only under YG3, skipping
				// NullPerson entries, so otherwise the list stays empty.
				if (participants != null && participants.size() == 1) {
					itsLastSlowViewers.add(participants.iterator().next().getNickname());
				} else {
					if (itsUsingYG3Protocol) {
						for (PersonScreenShareStatus personStatus : aStatus.getPersonFeedbackInfo()) {
							if (personStatus.getPerson() instanceof NullPerson)
								continue;
							
							itsLastSlowViewers.add(personStatus.getPerson().getNickname());
						}
					}
				}
			}
		}
		
		// The advice button is visible only while the message is a warning, that is with one or
		// more slow viewers.
		boolean isStatusIsWarning = itsStatusMessage.updateScreenShareStatus(aStatus, itsLastNumberOfSlowViewers);
		itsAdviceButton.setVisible(isStatusIsWarning);
		
		// If the feedback is very slow, fire off the notification 
		launchWarningNotificationOnVerySlowFeedback(aStatus);
		
		// If the number of slow viewers is zero, hide any warning shown earlier
		if (itsLastNumberOfSlowViewers == 0) {
			// Example: feedback with 0 slow viewers after an earlier warning clears that
			// notification here.
			itsApplication.hideScreenShareFeedbackWarning();
		}
	}
	

	protected boolean shouldDisplay() {
		// Assumes the manager returns a share for this conversation; a null would throw here.
		return getScreenShare().isMeSharing();
	}

	IScreenShare getScreenShare() {
		return itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
	}

	
	
	private void launchWarningNotificationOnVerySlowFeedback(IScreenSharePersonStatus aStatus) {
		// Only very slow viewers, not plain slow ones, trigger the notification.
		if (aStatus.getNumberOfVerySlowViewers() > 0) {
			IScreenShare ss =  itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
			// The flag lives on the share, so a new share can warn again while repeated feedback
			// for this one cannot.
			if (ss != null && ss.isValid() && !ss.hasShownSlowViewerWarning()) {
				// 1. Change the flag to prevent multiple warnings for the same share
				ss.setHasShownSlowViewerWarning(true);

				// 2. Show the notification
				IShowScreenShareFeedbackAdviceCallback callback = new IShowScreenShareFeedbackAdviceCallback() {
					public void viewAdvice() {
						showAdviceDialog();
					}
				};
				// The callback lets the notification open the same advice dialog the toolbar
				// button uses.
				itsApplication.showScreenShareFeedbackWarning(callback);
			}
		}
	}

	public void showAdviceDialog() {
		// Uses the cached values from the last feedbackReceived call.
		itsGui.viewScreenShareAdviceDialog(itsConversation, itsLastNumberOfSlowViewers, itsLastSlowViewers, itsUsingYG3Protocol);
	}



	@Override
	protected JPanel createPanel() {
		JPanel p = super.createPanel();
		// Hidemode 2 gives hidden buttons zero size and no gaps, so in each group of three columns
		// only the visible button takes space; strict 15px gaps separate the control group, the
		// quality group, the status message and the advice button.
		p.setLayout(new MigLayout("hidemode 2, insets 10, gap 0", "[][][]15px![][][]15px![]15px!"));
		return p;
	}

}
