/*
 * Builds the account page of the settings dialog from the current user's profile.
 * initPanelComponents adds rows to itsPanel in a fixed order and picks each row by profile flags:
 * avatar, email, upgrade or subscription area, password or partner account button, nickname,
 * conference country and region, video recordings and optional dock-icon commands. Buttons carry
 * inner actions that open dialogs or browser pages or call the profile, passing on the services
 * the base class received. The avatar and video call managers are read while the panel is built,
 * and the login GUI only when a password action runs, so all three setters belong before
 * initComponents.
 */
package com.peldevik.client.gui.view.settings.pages.account;

import com.peldevik.client.comms.xmpp.packet.utils.NicknameModifier;
import com.peldevik.client.gui.components.async.PopupErrorCallback;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.avatar.AvatarDisplayer;
import com.peldevik.client.gui.view.login.LoginGui;
import com.peldevik.client.gui.view.settings.pages.SettingsPage;
import com.peldevik.client.gui.view.settings.pages.account.avatar.ChangeAvatarDialog;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.async.IStringValueCallback;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCallManager;
import com.peldevik.client.model.call.video.IVideoCallRecordingsCallback;
import com.peldevik.client.model.impl.ApplicationConfiguration;
import com.peldevik.client.platform.TerminateVmQuitCallback;
import com.peldevik.common.validators.InputValidator;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import net.miginfocom.swing.MigLayout;

public class AccountSettingsPage extends SettingsPage {
	private LoginGui itsLoginGui;
	private IAvatarManager itsAvatarManager;
	private JTextField itsNicknameField;
	private AvatarDisplayer itsAvatarDisplayer;
	private IVideoCallManager itsVideoCallManager;

	public void setLoginGui(LoginGui theLoginGui) {
		itsLoginGui = theLoginGui;
	}

	public void setAvatarManager(IAvatarManager theAvatarManager) {
		itsAvatarManager = theAvatarManager;
	}

	public void setVideoCallManager(IVideoCallManager theVideoCallManager) {
		itsVideoCallManager = theVideoCallManager;
	}

	@Override
	protected void initPanelComponents() {
		ICurrentUser user = itsApplication.getCurrentUser();
		IUserProfile profile = itsApplication.getCurrentUser().getProfile();

		addAvatar();
		addEmailEntry(user);

		// This branch fills the slot after the email row. An upgrade-UI profile gets a warning, an
		// upgrade button and an empty label. Otherwise a partner link or a website password change
		// leaves an empty label in that slot, and every remaining profile gets a
		// manage-subscriptions button.
		if (user.getProfile().isToSeeUpgradeUiComponents()) {
			addUnlicensedWarning();
			addUpgradeButton();
			itsPanel.add(new JLabel());
		}
		else {
			if (profile.hasPartnerAccountLink() || profile.isChangePasswordByUrlLink()) {
				itsPanel.add(new JLabel());
			}
			else if (!profile.hasPartnerAccountLink()) {
				addManageSubscriptionsButton();
			}
		}

		// Partner-linked profiles get a browser button for the profile's partner link instead of a
		// password button and, below, no nickname row.
		if (profile.hasPartnerAccountLink()) {
			addChangeAccountSettingsButton(profile);
		}
		else {
			addChangePasswordButton(profile);
		}

		if (!profile.hasPartnerAccountLink()) {
			addChangeNicknameEntryAndButton(user);
		}

		// Only conferencing profiles get location rows; the region combo is added only when local
		// dial-in or toll-free is enabled, otherwise just the country combo.
		if (profile.hasConferenceCalling()) {
			if (profile.isVoiceConferencingTypeLocalDialInEnabled() || profile.isVoiceConferencingTypeTollFreeEnabled()) {
				addCountryAndRegionSelection(itsPanel);
			}
			else {
				addCountrySelection(itsPanel);
			}
		}

		addVideoRecordingsEntry();

		if (ApplicationConfiguration.isAddDockIconCommandsToAccountTab()) {
			addDockIconCommands(itsPanel);
		}
	}

	/**
	 * The MigLayout "skip" constraint leaves one cell empty before each button, which shifts it
	 * one column to the right in the panel's grid.
	 */
	private void addDockIconCommands(JPanel thePanel) {
		JButton about = itsButtonFactory.createButton("jumplist.about", new AboutAction());
		JButton signout = itsButtonFactory.createButton("jumplist.signout", new SignOutAction());
		JButton quit = itsButtonFactory.createButton("jumplist.quit", new QuitAction());

		itsPanel.add(about, "skip");
		itsPanel.add(signout, "skip");
		itsPanel.add(quit, "skip");
	}

	private void addUnlicensedWarning() {
		JLabel label = itsLabelFactory.createHeaderTwoLabel("you.are.unlicensed");
		itsPanel.add(label);
	}

	/**
	 * The displayer is kept in a field; its component is added first, then given the current
	 * avatar from the avatar manager, followed by a button that opens ChangeAvatarDialog.
	 */
	private void addAvatar() {
		itsAvatarDisplayer = new AvatarDisplayer();
		JComponent component = itsAvatarDisplayer.getComponent();

		itsPanel.add(component);

		itsAvatarDisplayer.setAvatar(itsAvatarManager.getCurrentUserAvatar());
		itsPanel.add(itsButtonFactory.createButton("dialog.settings.account.change.avatar", new ChangeAvatarAction()));
	}

	/**
	 * The label key depends on verification: a verified address uses the .verified key, otherwise
	 * .unverified, and formatString puts the address into the chosen text.
	 */
	private void addEmailEntry(ICurrentUser theUser) {
		JLabel label = itsLabelFactory.createHeaderTwoLabel("dialog.settings.account.email");
		JLabel emailValue = NewLabelFactory.createDefaultLabel();
		String key = "dialog.settings.account.email.verified";

		if (!theUser.isEmailAddressVerified()) {
			key = "dialog.settings.account.email.unverified";
		}

		emailValue.setText(itsResources.formatString(key, theUser.getEmailAddress()));

		itsPanel.add(label);
		itsPanel.add(emailValue);
	}

	/**
	 * Adds the recordings row only when both Vidyo flags are set. A placeholder label shows while
	 * getRecordingsDetails runs; the callback clears the inner panel and puts a link there, so
	 * only that panel changes and the row on itsPanel stays in place.
	 */
	private void addVideoRecordingsEntry() {
		IUserProfile profile = itsApplication.getCurrentUser().getProfile();

		if (profile.isVidyoEnabled() && profile.hasVidyoRecordingEnabled()) {
			final JPanel videoRecordingPanel = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel));
			videoRecordingPanel.add(itsLabelFactory.createDefaultLabel("dialog.settings.account.fetching.video"));

			JLabel label = itsLabelFactory.createHeaderTwoLabel("dialog.settings.account.recordings");

			itsPanel.add(label);
			itsPanel.add(videoRecordingPanel);

			IVideoCallRecordingsCallback callback = new IVideoCallRecordingsCallback() {
				@Override
				public void videoCallRecordingDetailsReceived(String theUrl) {
					videoRecordingPanel.removeAll();

					LinkButton button = itsButtonFactory.createHyperLinkButton("dialog.settings.account.video.url",
							theUrl);

					videoRecordingPanel.add(button);
					// After removeAll and add, revalidate redoes the layout and repaint redraws,
					// otherwise the old placeholder may stay on screen.
					videoRecordingPanel.revalidate();
					videoRecordingPanel.repaint();
				}

				@Override
				public void videoCallRecordingDetailsFailed() {
					// Fall back to the help link
					videoRecordingPanel.removeAll();

					LinkButton button = itsButtonFactory.createHyperLinkButton("dialog.settings.account.video.url",
							"video.call.help.fall.back.url");
					videoRecordingPanel.add(button);
					videoRecordingPanel.revalidate();
					videoRecordingPanel.repaint();
				}
			};

			// The request is for "vidyo" recordings; the answer arrives through the callback
			// above.
			itsVideoCallManager.getRecordingsDetails(callback, "vidyo");
		}
	}

	/**
	 * The text field is stored because ChangeNicknameAction reads and rewrites it on each click;
	 * "pushx, grow" lets it take the spare width, and "skip" moves the button one cell to the
	 * right.
	 */
	private void addChangeNicknameEntryAndButton(ICurrentUser theUser) {
		JLabel label = itsLabelFactory.createHeaderTwoLabel("dialog.settings.account.nickname");

		itsNicknameField = itsTextComponentFactory.createTextField();
		itsNicknameField.setText(theUser.getNickname());

		JButton button = itsButtonFactory.createButton("dialog.settings.account.nickname.change",
				new ChangeNicknameAction());

		itsPanel.add(label);
		itsPanel.add(itsNicknameField, "pushx, grow");
		itsPanel.add(button, "skip");
	}

	private void addCountryAndRegionSelection(JPanel thePanel) {
		CountryAndRegionSelector selector = makeSelector();

		itsPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.settings.account.country"));
		itsPanel.add(selector.getCountryCombo());
		itsPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.settings.account.region"));
		itsPanel.add(selector.getRegionCombo());
	}

	/**
	 * Each call builds a new selector; its meeting info manager, profile and resources are all set
	 * before init runs.
	 */
	private CountryAndRegionSelector makeSelector() {
		CountryAndRegionSelector selector = new CountryAndRegionSelector();

		selector.setMeetingInfoManager(itsApplication.getMeetingInfoManager());
		selector.setUserProfile(itsApplication.getCurrentUser().getProfile());
		selector.setResources(itsResources);
		selector.init();
		return selector;
	}

	private void addCountrySelection(JPanel thePanel) {
		CountryAndRegionSelector selector = makeSelector();
		itsPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.settings.account.country"));
		itsPanel.add(selector.getCountryCombo());
	}

	private void addUpgradeButton() {
		JButton button = itsButtonFactory.createBrowserLaunchButton("dialog.settings.account.upgrade",
				"website.upgrade.button.url", ButtonFactory.ButtonType.Important, ButtonFactory.ButtonSize.Normal);

		itsPanel.add(button);
	}

	private void addManageSubscriptionsButton() {
		JButton button = itsButtonFactory.createBrowserLaunchButton("dialog.settings.account.manage",
				"website.account.https.url");

		itsPanel.add(button);
	}

	private void addChangeAccountSettingsButton(IUserProfile theProfile) {
		JButton button = itsButtonFactory.createBrowserLaunchButton("dialog.settings.account.change.settings",
				theProfile.getPartnerAccountLink());

		itsPanel.add(button);
	}

	/**
	 * The in-app ChangePasswordDialog is the default; a profile flagged for change by URL link
	 * gets the website action instead, under the same button text.
	 */
	private void addChangePasswordButton(IUserProfile theProfile) {
		AbstractAction action = new ChangePasswordAction();

		if (theProfile.isChangePasswordByUrlLink()) {
			action = new ChangePasswordUsingWebsiteAction();
		}

		JButton button = itsButtonFactory.createButton("dialog.settings.account.change.password", action);

		itsPanel.add(button);
	}

	@Override
	public String getTitleKey() {
		return "dialog.settings.account.title";
	}

	/**
	 * Each click builds a fresh dialog parented to itsDialog; all setters run before build, and
	 * build runs before show.
	 */
	private class ChangeAvatarAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			ChangeAvatarDialog dialog = new ChangeAvatarDialog();
			dialog.setApplication(itsApplication);
			dialog.setLabelFactory(itsLabelFactory);
			dialog.setParent(itsDialog);
			dialog.setResources(itsResources);
			dialog.setButtonFactory(itsButtonFactory);
			dialog.setPopupMessageDisplayer(itsPopupMessageDisplayer);
			dialog.setPlatform(itsPlatform);
			dialog.setAvatarManager(itsAvatarManager);
			dialog.build();
			dialog.show();
		}
	}

	/**
	 * Same pattern as the avatar action; the dialog also gets the login GUI, preferences and
	 * callback factory it uses after a successful change.
	 */
	private class ChangePasswordAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			ChangePasswordDialog dialog = new ChangePasswordDialog();
			dialog.setApplication(itsApplication);
			dialog.setLabelFactory(itsLabelFactory);
			dialog.setParent(itsDialog);
			dialog.setResources(itsResources);
			dialog.setButtonFactory(itsButtonFactory);
			dialog.setLoginGui(itsLoginGui);
			dialog.setPopupMessageDisplayer(itsPopupMessageDisplayer);
			dialog.setPreferences(itsLocalPreferences);
			dialog.setCallbackFactory(itsCallbackFactory);
			dialog.build();
			dialog.show();
		}
	}

	private class ChangePasswordUsingWebsiteAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			// Once the URL arrives, the remembered password and the login GUI's password are both
			// set to empty, with the browser opened in between.
			IStringValueCallback callback = new IStringValueCallback() {
				@Override
				public void onResponse(String theUrl) {
					itsLocalPreferences.setLoginPassword("");
					itsBrowserLauncher.openUrl(theUrl);
					itsLoginGui.updatePassword("");
				}
			};

			// Fetch failures and timeouts surface through this callback under these two keys.
			PopupErrorCallback errorCallback = itsCallbackFactory.create("error.change.userprofilelinkfetch.failed",
					"error.change.userprofilelinkfetch.timeout");

			itsApplication.getCurrentUser().getProfile().getPasswordChangeUrl(callback, errorCallback);

		}
	}

	private final class ChangeNicknameAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			// Partner-linked profiles open their partner link instead of changing the nickname
			// here.
			final IUserProfile profile = itsApplication.getCurrentUser().getProfile();

			if (profile.hasPartnerAccountLink()) {
				itsBrowserLauncher.openUrl(profile.getPartnerAccountLink());
			}
			else {

				// The text is converted by NicknameModifier for XML transfer, trimmed and written
				// back to the field, so what the user sees is exactly what gets validated and
				// sent.
				String nickname = NicknameModifier
						.modifyForXmlTransfer(new String(itsNicknameField.getText()))
						.trim();
				itsNicknameField.setText(nickname);


				// When validation throws, the popup depends on the cleaned nickname. An empty one
				// gives the blank message. One longer than 100 characters, such as a 120-character
				// name, gives the too-long message. Any other rejected name gives the invalid-name
				// message. The return stops the change request.
				try {
					InputValidator.validateDisplayName(nickname, true);
				}
				catch (Exception theCause) {
					if (nickname != null && !"".equals(nickname)) {
						if (nickname.length() > 100) {
							itsPopupMessageDisplayer.showErrorPopup(itsDialog, "error.change.nickname.failed.toolong");
						}
						else {
							itsPopupMessageDisplayer.showErrorPopup(itsDialog, "error.login.invalid.name");
						}
					}
					else {
						itsPopupMessageDisplayer.showErrorPopup(itsDialog, "error.change.nickname.failed.wasblank");
					}
					return;
				}

				// Success uses one message key, failure separate error and timeout keys, all
				// through itsCallbackFactory.
				itsApplication.getCurrentUser().getProfile().changeMyNickname(nickname,
						itsCallbackFactory.create("dialog.settings.account.nickname.change.success"),
						itsCallbackFactory.create("error.change.nickname.failed", "error.change.nickname.timeout"));
			}
		}

	}

	/**
	 * These three actions back the dock-icon command buttons; quit goes through
	 * TerminateVmQuitCallback, sign-out and About through itsGui.
	 */
	private class QuitAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			new TerminateVmQuitCallback().performQuit();
		}
	}

	private class SignOutAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			itsGui.signOut();
		}
	}

	private class AboutAction extends AbstractAction {
		@Override
		public void actionPerformed(ActionEvent theEvent) {
			itsGui.viewAboutDialog();
		}
	}
}
