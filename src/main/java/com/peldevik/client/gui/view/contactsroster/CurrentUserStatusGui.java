/*
 * Builds the panel showing the current user's avatar, presence icon, name and presence selector,
 * and updates the name and presence parts afterwards. The setters must be called before create(),
 * which reads the avatar manager and presence selector. create() must run before
 * onMyNicknameChanged, which uses the label create() makes. Clicking the avatar opens the settings
 * dialog through the Gui.
 */
package com.peldevik.client.gui.view.contactsroster;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.presence.PresenceSelector;
import com.peldevik.client.gui.utils.BaseComponentClickListener;
import com.peldevik.client.gui.view.avatar.AvatarDisplayer;
import com.peldevik.client.model.ICurrentUser;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.util.gui.TextUtil;

import java.awt.Cursor;
import java.awt.FontMetrics;

import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class CurrentUserStatusGui {
	private IAvatarManager itsAvatarManager;
	private PresenceSelector itsPresenceSelector;
	private Gui itsGui;
	/**
	 * Created by create() and null until then.
	 */
	private JLabel itsCurrentUserNameField;

	public void setAvatarManager(final IAvatarManager aAvatarManager) {
		itsAvatarManager = aAvatarManager;
	}

	public void setPresenceSelector(final PresenceSelector aPresenceSelector) {
		itsPresenceSelector = aPresenceSelector;
	}

	public void setGui(final Gui aGui) {
		itsGui = aGui;
	}

	public JPanel create() {
		itsCurrentUserNameField = NewLabelFactory.createCurrentUserNameLabel();

		AvatarDisplayer avatarDisplayer = new AvatarDisplayer();
		avatarDisplayer.setAvatar(itsAvatarManager.getCurrentUserAvatar());
		final JComponent avatar = avatarDisplayer.getComponent();
		avatar.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		new AvatarClickListener(avatar);

		JComboBox presenceSelector = itsPresenceSelector.getPresenceSelector();
		JLabel presenceIcon = itsPresenceSelector.getPresenceIcon();

		// Three columns and two rows: the avatar spans both rows in the first column, the icon and
		// name fill the first row, and the selector goes on the 30px top-aligned second row after
		// two cells are skipped.
		final JPanel currentUserPanel =
				new JPanel(new MigLayout("insets 10 5 5 10, gap 0, wrap", "[]3[]3[]", "[20px][30px, align top]"));
		currentUserPanel.setBackground(NewStyleConstants.kNormalBackgroundGrey);
		currentUserPanel.add(avatar, "spany 2");
		currentUserPanel.add(presenceIcon);
		currentUserPanel.add(itsCurrentUserNameField);
		currentUserPanel.add(presenceSelector, "skip 2");
		return currentUserPanel;
	}

	/**
	 * Shortens the nickname one character at a time until the truncated text measures at most 230
	 * pixels in the label's font, then shows it. For example, a name that measures 260 pixels is
	 * cut down step by step until its width is 230 or less. An empty or short name is shown
	 * unchanged because the loop never runs.
	 */
	public void onMyNicknameChanged(final String aMyNewNickname) {
		int maxLength = aMyNewNickname.length();
		final FontMetrics fontMetrics = itsCurrentUserNameField.getFontMetrics(itsCurrentUserNameField.getFont());
		int width = fontMetrics.stringWidth(TextUtil.truncateString(aMyNewNickname, maxLength));
		while (width > 230) {
			maxLength--;
			width = fontMetrics.stringWidth(TextUtil.truncateString(aMyNewNickname, maxLength));
		}
		itsCurrentUserNameField.setText(TextUtil.truncateString(aMyNewNickname, maxLength));
	}

	public void presenceChanged(final ICurrentUser aCurrentUser) {
		itsPresenceSelector.presenceChanged(aCurrentUser);
	}

	private class AvatarClickListener extends BaseComponentClickListener {
		private AvatarClickListener(final JComponent aComponent) {
			super(aComponent);
		}

		/**
		 * Clicking the avatar opens the settings dialog; this needs setGui to have been called
		 * first.
		 */
		@Override
		protected void handleComponentClicked() {
			itsGui.showSettingsDialog();
		}
	}
}
