/*
 * Shows a confirmation dialog when a web share is already running and more people are chosen for
 * it. It lists the current share's recipients beside the new participants and asks whether to add
 * them to the existing share or start a new one. The web share conversation, participants,
 * starter, Gui, parent dialog and presence manager must all be set before the panel is built or OK
 * is pressed, because these fields are used without checks; only the source conversation may be
 * null. On OK, checkParticipantLimits decides whether to go on, then a WebShareStartRequest goes
 * to WebShareStarter.findOrCreateWebShare and both this dialog and its parent are closed.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class SecondWebShareDialog extends PeldevikBaseDialog {

	private JRadioButton itsUseExistingRadio;

	private JRadioButton itsCreateNewRadio;

	private Gui itsGui;

	private IConversation itsWebShareConversation;

	private Collection<IPerson> itsParticipants;

	private IConversation itsSourceConversation;

	private JDialog itsParentDialog;

	private WebShareStarter itsWebShareStarter;

	private PresenceDetailsManager itsPresenceDetailsManager;

	public SecondWebShareDialog() {
		super("dialog.start.second.web.share.title", "dialog.start.second.web.share.ok", "dialog.start.second.web.share.cancel");
		itsSize = GuiDimensionConstants.kSecondWebShareDialogSize;
	}

	public void setWebShareStarter(WebShareStarter starter) {
		itsWebShareStarter = starter;
	}

	public void setPresenceDetailsManager(PresenceDetailsManager m) {
		itsPresenceDetailsManager = m;
	}

	@Override
	protected JPanel createDialogSpecificPanel() {
		JPanel panel = new JPanel();
		// Each component spans the full width. The third row holds the contacts panel and grows to
		// take spare height, and the radio buttons come after the question.
		panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow, fill][]", "[][][grow,fill]8[]8[][]8[]"));

		itsUseExistingRadio = createRadioButton("dialog.start.second.web.share.use.existing", true);
		itsCreateNewRadio = createRadioButton("dialog.start.second.web.share.create.new", false);

		// The ButtonGroup keeps the two radios exclusive. Use-existing starts selected, so onOk
		// adds to the existing share unless the user switches.
		ButtonGroup grp = new ButtonGroup();
		grp.add(itsUseExistingRadio);
		grp.add(itsCreateNewRadio);

		panel.add(itsLabelFactory.createHeaderLabel("dialog.start.second.web.share.header"), "span");
		panel.add(itsLabelFactory.createMultilineLabelUsingHtml("dialog.start.second.web.share.instructions"), "span");

		panel.add(buildContactsPanel(), "span");

		panel.add(itsLabelFactory.createDefaultLabel("dialog.start.second.web.share.question"), "span");
		panel.add(itsUseExistingRadio, "span");
		panel.add(itsCreateNewRadio, "span");

		return panel;
	}

	/**
	 * When the limit check fails it has already shown the limit dialog. Returning early leaves
	 * both dialogs open, so the user can choose create-new instead.
	 */
	@Override
	protected void onOk() {

		/* code to show limit dialog if we cannot use existing... */
		if (!checkParticipantLimits()) {
			// we don't close the dialogs in this case.
			return;
		}

		if (itsCreateNewRadio.isSelected()) {
			// Creating a new share first leaves the current web share conversation, and the new
			// request is told not to ask about closing the existing share.
			itsWebShareConversation.leave();
			startNewWebShare(itsParticipants);
		} else {
			addToExisting(itsParticipants);
		}

		// The 1st WebShare was started from an existing conversation, not from Contact list
		if (itsSourceConversation != null && !itsSourceConversation.isWebConversation()) {
			// When the first share started from an ordinary conversation rather than a web one,
			// the web share conversation is left here as well. A null source conversation skips
			// this step.
			itsWebShareConversation.leave();
		}

		super.onOk();
		// After the base class handles OK, the dialog given to setParentDialog is disposed too.
		itsParentDialog.dispose();

	}

	private void addToExisting(Collection<IPerson> participants) {
		WebShareStartRequest request = new WebShareStartRequest();
		request.addParticipantsToExisting(participants);
		itsWebShareStarter.findOrCreateWebShare(request);
	}

	private void startNewWebShare(Collection<IPerson> participants) {
		WebShareStartRequest request = new WebShareStartRequest();
		request.setParticipants(participants);
		/* close the existing share from existing convo as it is replaced by new one */
		request.dontAskAboutClosingExisting();
		itsWebShareStarter.findOrCreateWebShare(request);
	}

	public void setParentDialog(JDialog dialog) {
		itsParentDialog = dialog;
	}

	public void setGui(Gui gui) {
		itsGui = gui;
	}

	public void setWebShareConversation(IConversation c) {
		itsWebShareConversation = c;
	}

	public void setParticipants(Collection<IPerson> p) {
		itsParticipants = p;

	}

	public void setSourceConversation(IConversation c) {
		itsSourceConversation = c;
	}

	private JPanel buildContactsPanel() {
		JPanel contactsPanel = new JPanel();
		// Two fixed 265-pixel columns with a 30-pixel gap, and a second row for the lists that
		// grows.
		contactsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[265!]30[265!]",
				"[][grow, fill]"));

		contactsPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.start.second.web.share.existing.contacts"));
		contactsPanel.add(itsLabelFactory.createHeaderTwoLabel("dialog.start.second.web.share.new.contacts"));
		// Components are added in this order: both headers, then a copy of the current share's
		// recipients, then a copy of the participants about to be added. Each is copied into a new
		// ArrayList because buildContactList takes a List.
		contactsPanel.add(buildContactList(new ArrayList<IPerson>(itsWebShareConversation.getRecipients()
				.getParticipants())));
		contactsPanel.add(buildContactList(new ArrayList<IPerson>(itsParticipants)));
		return contactsPanel;
	}

	private JComponent buildContactList(List<IPerson> participants) {

		ContactListManager manager = new ContactListManager();

		manager.init(participants, itsResources, itsPresenceDetailsManager, true, itsApplication.getPersonComparator());
		// The list is disabled, so it only displays the contacts and cannot be used to pick or
		// move them.
		manager.getList().setEnabled(false);

		JScrollPane scrollPane = new JScrollPane();

		scrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
		scrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
		scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
		scrollPane.setViewportView(manager.getList());
		return scrollPane;

	}

	/**
	 * Returns true whenever no limit applies: the profile has no screen share participant limit,
	 * the existing share is not screen sharing, or create-new is selected.
	 */
	private boolean checkParticipantLimits() {

		IUserProfile profile = itsApplication.getCurrentUser().getProfile();

		if (!profile.hasScreenShareParticipantLimit()) {
			// no limit
			return true;
		}
		/* can't do this case dialog wouldn't be used */
		if (!itsWebShareConversation.isScreenSharing()) {
			return true;
		}

		// we can always create a new one since one side is being closed.
		if (itsCreateNewRadio.isSelected()) {
			return true;
		}

		// Adding to the existing share must keep the total within the limit. With a limit of 5 and
		// 3 current recipients, 2 new participants pass (5 <= 5), but 3 give 6, which shows the
		// limit dialog and returns false.
		if (itsParticipants.size() + itsWebShareConversation.getRecipients().size() <= profile.getScreenShareParticipantLimit()) {
			return true;
		}

		// we can't share to the existing screen share.
		itsGui.showParticipantsLimitDialog(itsDialog, profile.getScreenShareParticipantLimit(), true);
		return false;
	}

	/**
	 * The label text is looked up in the resources by key, and selected sets the button's initial
	 * state.
	 */
	private JRadioButton createRadioButton(String resourceKey, boolean selected) {
		String label = itsResources.getString(resourceKey);
		return new JRadioButton(label, selected);
	}
}
