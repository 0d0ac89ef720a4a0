/*
 * Builds the main start drop-down button and fills its menu with actions chosen from the user
 * profile; each action calls into the Gui to open a dialog or start a session. initComponents must
 * run after the setters, because it creates the actions and the button and then calls update().
 * update() can be called again to rebuild the menu from the current profile.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.buttons.ButtonFactory.ButtonSize;
import com.peldevik.client.gui.components.buttons.ButtonFactory.ButtonType;
import com.peldevik.client.gui.lnf.components.buttons.dropdown.DropDownButton;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.IUserProfile.UseCase;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenuItem;

public class StartButtonGui {
	private IApplication itsApplication;
	private ButtonFactory itsButtonFactory;
	private IUserProfile itsUserProfile;
	private Gui itsGui;

	private DropDownButton itsDropDownButton;
	private StartVideoCallAction itsStartVideoCallAction;
	private StartScreenShareAction itsStartScreenShareAction;
	private StartChatAction itsStartChatAction;
	private StartWebShareAction itsStartWebShareAction;
	private ScheduleMeetingAction itsScheduleMeetingAction;
	private StartScheduledMeetingAction itsStartScheduledMeetingAction;
	private LaunchFindContactsAction itsLaunchFindContactsAction;
	private ShowDropDownAction itsShowDropDownAction;
	/**
	 * Kept apart from itsStartWebShareAction because setStartAction sets the main.start key on
	 * whatever action the button uses, while the menu item's action keeps its own key.
	 */
	private StartWebShareAction itsStartWebShareFromStartButtonAction;

	public void setApplication(final IApplication aApplication) {
		itsApplication = aApplication;
	}

	public void setButtonFactory(final ButtonFactory aButtonFactory) {
		itsButtonFactory = aButtonFactory;
	}

	public void setUserProfile(final IUserProfile aUserProfile) {
		itsUserProfile = aUserProfile;
	}

	public void setGui(final Gui aGui) {
		itsGui = aGui;
	}

	/**
	 * The actions must exist before update() runs, since update() hands them to the button and the
	 * menu items.
	 */
	public void initComponents() {
		itsStartVideoCallAction = new StartVideoCallAction();
		itsStartScreenShareAction = new StartScreenShareAction();
		itsStartChatAction = new StartChatAction();
		itsStartWebShareAction = new StartWebShareAction();
		itsStartWebShareFromStartButtonAction = new StartWebShareAction();
		itsScheduleMeetingAction = new ScheduleMeetingAction();
		itsStartScheduledMeetingAction = new StartScheduledMeetingAction();
		itsLaunchFindContactsAction = new LaunchFindContactsAction();

		itsShowDropDownAction = new ShowDropDownAction();

		itsDropDownButton =
				itsButtonFactory
					.createDropDownButton("main.start", itsStartWebShareFromStartButtonAction, ButtonType.Important, ButtonSize.Normal);

		update();
	}


	public void setButtonEnabled(final boolean aEnabled) {
		itsDropDownButton.setEnabled(aEnabled);
	}

	/**
	 * The menu is cleared first so that repeated calls do not duplicate items. In the video
	 * conferencing use case the button only opens the menu and the items are fixed, except that
	 * the video call entry also depends on a further profile flag. Otherwise the button starts an
	 * instant meeting directly and each extra item depends on a profile flag.
	 */
	public void update() {
		itsDropDownButton.removeAllMenuItems();
		if (itsUserProfile.getUseCase().equals(UseCase.VideoConferencing)) {
			setStartAction(itsShowDropDownAction);
			if (itsUserProfile.isVidyoEnabled()) {
				addMenuItem(itsDropDownButton, "main.start.drop.down.start.videocall", itsStartVideoCallAction);
			}
			addMenuItem(itsDropDownButton, "main.start.drop.down.start.screenshare", itsStartScreenShareAction);
			addMenuItem(itsDropDownButton, "main.start.drop.down.start.chat", itsStartChatAction);
			addMenuItem(itsDropDownButton, "main.start.drop.down.start.an.instant.meeting", itsStartWebShareAction);
			addMenuItem(itsDropDownButton, "main.start.drop.down.schedule.a.meeting", itsScheduleMeetingAction);
		} else {
			setStartAction(itsStartWebShareFromStartButtonAction);
			addMenuItem(itsDropDownButton, "main.start.drop.down.start.an.instant.meeting", itsStartWebShareAction);
			addMenuItem(itsDropDownButton, "main.start.drop.down.schedule.a.meeting", itsScheduleMeetingAction);
			if (itsUserProfile.isMeetingOrganiser()) {
				addMenuItem(itsDropDownButton, "main.start.drop.down.start.a.scheduled.meeting", itsStartScheduledMeetingAction);
			}
			if (itsUserProfile.isStartChatEnabled()) {
				addMenuItem(itsDropDownButton, "main.start.drop.down.start.chat", itsStartChatAction);
			}
			if (itsUserProfile.isStartScreenShareEnabled()) {
				addMenuItem(itsDropDownButton, "main.start.drop.down.start.screenshare", itsStartScreenShareAction);
			}
			// Find contacts is left out for the team collaboration use case even when the profile
			// enables it.
			if (itsUserProfile.isFindContactsEnabled() && !itsUserProfile.getUseCase().equals(UseCase.TeamCollaboration)) {
				addMenuItem(itsDropDownButton, "main.start.find.contacts", itsLaunchFindContactsAction);
			}
		}
	}

	/**
	 * The key is updated before setAction so that the button, which configures itself from the
	 * action it is given, sees the updated key.
	 */
	private void setStartAction(final Action aAction) {
		itsButtonFactory.updateActionI18nKey(aAction, "main.start");
		itsDropDownButton.setAction(aAction);
	}

	public JButton getButton() {
		return itsDropDownButton;
	}

	private void addMenuItem(final DropDownButton aButton, final String aI18nKey, final Action aAction) {
		final JMenuItem menuItem = itsButtonFactory.createMenuItem(aI18nKey, aAction);
		aButton.addMenuItem(menuItem);
	}

	/**
	 * Always returns a new empty list, so the actions below choose their branch only by whether
	 * there are any contacts.
	 */
	@Deprecated
	private List<IPerson> getSelected() {
		return new ArrayList<IPerson>();
	}

	private boolean hasContacts() {
		return !itsApplication.getContacts().isEmpty();
	}


	private class LaunchFindContactsAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			itsGui.launchFindContactsDialog();
		}
	}


	private class ScheduleMeetingAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			itsGui.launchScheduleAMeetingDialog();
		}
	}


	private class ShowDropDownAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			itsDropDownButton.showDropDownMenu();
		}
	}


	/**
	 * With no contacts this falls back to inviting to a new web share; otherwise it opens the
	 * new-session dialog tagged chat.
	 */
	private class StartChatAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			List<IPerson> selected = getSelected();
			if (selected.isEmpty() && !hasContacts()) {
				itsGui.inviteToNewWebShare(selected, null, null);
			} else if (selected.isEmpty()) {
				itsGui.openNewSessionDialogForNewSession(selected, false, false, false, "chat");
			}
		}
	}


	private class StartScheduledMeetingAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			itsGui.showHostScheduledWebShareDialog();
		}
	}



	/**
	 * Makes the same choice as StartChatAction, but the dialog call sets the second boolean
	 * instead and is tagged screenshare.
	 */
	private class StartScreenShareAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			List<IPerson> selected = getSelected();
			if (selected.isEmpty() && !hasContacts()) {
				itsGui.inviteToNewWebShare(selected, null, null);
			} else if (selected.isEmpty()) {
				itsGui.openNewSessionDialogForNewSession(selected, false, true, false, "screenshare");
			}
		}
	}


	/**
	 * Opens the new-session dialog directly, whatever the contact count, with the third boolean
	 * set and the videocall tag.
	 */
	private class StartVideoCallAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			List<IPerson> selected = getSelected();
			itsGui.openNewSessionDialogForNewSession(selected, false, false, true, "videocall");
		}
	}


	/**
	 * Passes an immutable empty list, so the invite starts with no people in it.
	 */
	private class StartWebShareAction extends AbstractAction {
		@Override
		public void actionPerformed(final ActionEvent aE) {
			itsGui.inviteToNewWebShare(Collections.<IPerson>emptyList(), null, null);
		}
	}
}
