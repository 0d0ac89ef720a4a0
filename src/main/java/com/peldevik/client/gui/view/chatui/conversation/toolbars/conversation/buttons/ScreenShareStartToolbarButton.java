/*
 * Runs the toolbar drop-down for starting a screen share, shown only while no share is active or
 * pending. Its menu offers either a direct full-screen share or a source-chooser dialog, never
 * both, plus a show-me request or its upgrade prompt. The direct path checks with the starter,
 * starts the share, and attaches a source for the default monitor. The chooser path checks, opens
 * a dialog, and its callback starts the share with the chosen source. Remote requests reuse these
 * same paths, based on which items the last update made visible.
 */
package com.peldevik.client.gui.view.chatui.conversation.toolbars.conversation.buttons;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.screen.ScreenShareSourceSupport;
import com.peldevik.client.gui.screen.ScreenShareStarter;
import com.peldevik.client.gui.view.applicationsharing.IScreenShareSourceCallback;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.DropDownToolbarButton;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.buttons.SimpleToolbarButton;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.impl.IXmppAddressablePerson;
import com.peldevik.client.model.impl.screen.IScreenShareSource;
import com.peldevik.client.model.impl.screen.ScreenShareSource;
import com.peldevik.client.model.screen.IScreenShare;
import com.peldevik.client.model.screen.IScreenShareManager;
import com.peldevik.client.util.environment.IDisplayManager;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;

public class ScreenShareStartToolbarButton extends DropDownToolbarButton {

	private IDisplayManager itsDisplayManager;
	private IScreenShareManager itsScreenShareManager;
	private ScreenShareStarter itsScreenShareStarter;
	private ScreenShareSourceSupport itsScreenShareSourceSupport;
	private JMenuItem itsScreenShareDirectItem;
	private JMenuItem itsScreenShareChooseItem;
	private JMenuItem itsShowMeItem;
	private JMenuItem itsShowMeUpgradeItem;

    public void setDisplayManager(IDisplayManager itsDisplayManager) {
        this.itsDisplayManager = itsDisplayManager;
    }

    /**
     * Relies on visibility set by the last update. A visible show-me item sends the request
     * straight to the asking person, without ShowMeAction's participant checks. A visible upgrade
     * item is clicked to show its prompt. With neither visible, the request is ignored.
     */
    public void onRemoteRequestToShowMe(IXmppAddressablePerson xmppAddressablePerson) {
		if (itsShowMeItem.isVisible()) {
			itsScreenShareStarter.requestShare(itsConversation, xmppAddressablePerson);
		} else if (itsShowMeUpgradeItem.isVisible()) {
			itsShowMeUpgradeItem.doClick();
		}
	}

	/**
	 * A chooser request is dropped when the chooser item is hidden, which happens when the direct
	 * item is shown. A direct request always starts a share, whichever item is visible.
	 */
	public void onRemoteRequestToStartScreenShare(boolean chooseSource) {
		if (chooseSource) {
			if (itsScreenShareChooseItem.isVisible()) {
				itsScreenShareChooseItem.doClick();
			}
		} else {
			performAction();
		}
	}

	public void setScreenShareSourceSupport(ScreenShareSourceSupport itsScreenShareSourceSupport) {
		this.itsScreenShareSourceSupport = itsScreenShareSourceSupport;
	}

	public void setScreenShareManager(IScreenShareManager itsScreenShareManager) {
		this.itsScreenShareManager = itsScreenShareManager;
	}

	public void setScreenShareStarter(ScreenShareStarter itsScreenShareStarter) {
		this.itsScreenShareStarter = itsScreenShareStarter;
	}

	public void update() {
		IScreenShare screenShare = itsScreenShareManager.getScreenShareFor(itsConversation);

		// Uses the same share state as ScreenShareInProgressButton, negated, so for one share at
		// most one of the two buttons is visible.
		setVisible(!screenShare.isSharingOrWaitingForOthersToAccept());

		IUserProfile userProfile = itsApplication.getCurrentUser().getProfile();

		// The chooser and direct items are always opposites, so the menu offers exactly one way to
		// start.
		boolean screenShareChooseToBeShown = itsScreenShareSourceSupport.isScreenShareChooseToBeShown();
		itsScreenShareChooseItem.setVisible(screenShareChooseToBeShown);
		itsScreenShareDirectItem.setVisible(!screenShareChooseToBeShown);

		boolean showMe = false;
		boolean showMeUpgrade = false;
		// Same show-me rule as the in-progress button, except that no one needs to be sharing.
		if (userProfile.isToSeeShowMe() && hasParticipantsAbleToRespondToShowMeRequest()) {
			if (userProfile.hasShowMeSupport()) {
				showMe = true;
			} else {
				showMeUpgrade = true;
			}
		}
		itsShowMeItem.setVisible(showMe);
		itsShowMeUpgradeItem.setVisible(showMeUpgrade);

        // In a one-to-one conversation the item names the single participant by nickname.
        // Otherwise it uses the generic label.
        if (itsConversation.getRecipients().isOneToOne()) {
            IPerson person = itsConversation.getRecipients().getParticipants().iterator().next();
            itsShowMeItem.setText(itsResources.formatString("action.toolbar.conversation.screenshare.start.showme.short.singular", person.getNickname()));
        }
        else {
            itsShowMeItem.setText(itsResources.getString("action.toolbar.conversation.screenshare.start.showme.name"));
        }
	}

	/**
	 * Callers stop when this returns false, so no share is started and no dialog opens.
	 */
	private boolean checkStartScreenShare() {
		return itsScreenShareStarter.checkStartShareOrDisplayErrorMessge(
				itsConversationPanel.getPanel(),
				itsConversation);
	}

	private boolean hasParticipantsAbleToRespondToShowMeRequest() {
		return (itsConversation.isExternalConversation() || itsConversation.isSkypeConversation()) ? false : true;
	}

	private void startScreenShare() {
		itsScreenShareStarter.startShare(itsConversation);
		// Refreshes the panel right after starting so its toolbars reflect the new share state.
		itsConversationPanel.update();
	}
	protected String getBaseI18nKey() {
		return "toolbar.conversation.screenshare.start.main";
	}

    protected ButtonFactory.ButtonType getButtonType() {
        return ButtonFactory.ButtonType.Normal;
    }

    protected void initDropDownMenu() {
		itsScreenShareChooseItem = addMenuItem("toolbar.conversation.screenshare.choose.display", new ChooseScreenShareSourceAction());

		itsScreenShareDirectItem = addMenuItem("toolbar.conversation.screenshare.start.full",new SimpleToolbarButton.SimpleToolbarAction());

		itsShowMeItem = addMenuItem("toolbar.conversation.screenshare.start.showme", new ShowMeAction(
		        itsPopupMessageDisplayer, itsGui, itsConversation, itsConversationPanel, itsScreenShareStarter, "showme"));

		itsShowMeUpgradeItem = addMenuItem(
				"toolbar.conversation.screenshare.start.showme.upgrade",
				new UpgradeAction("showme.upgrade.text",
						"website.show.me.learn.more.url", itsResources,
                        itsGui, itsConversationPanel.getPanel()));

	}

	/**
	 * The share is started before the source is set, because the share object is looked up
	 * afterwards and may be missing. If it is missing, no source is attached.
	 */
	protected void performAction() {
	    if (!checkStartScreenShare())
	        return;

		startScreenShare();

		IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
		if (screenShare != null) {
			ScreenShareSource source = new ScreenShareSource();
            source.setDisplay(itsDisplayManager.getValidDefaultMonitor());

            screenShare.setScreenShareSource(source);
		}
	}

	/**
	 * The check is not repeated when the callback fires. It ran once before the dialog was opened.
	 */
	private IScreenShareSourceCallback getAppShareCallback() {
		return new IScreenShareSourceCallback() {
			public void setSharingSource(IScreenShareSource source) {
				startScreenShare();

				IScreenShare screenShare = itsApplication.getScreenShareManager().getScreenShareFor(itsConversation);
				if (screenShare != null)
					screenShare.setScreenShareSource(source);
			}
		};
	}

	private class ChooseScreenShareSourceAction extends AbstractAction {
		public void actionPerformed(ActionEvent ae) {
		    if (checkStartScreenShare())
		        itsGui.showChooseScreenSharingSourceDialog(getAppShareCallback());
		}
	}
}
