/*
 * Web-conference form of the launcher. Its content card holds a blurb, the details pane, links to
 * copy the details or change the audio location, and a screen-share checkbox that starts checked.
 * The Close button runs StartWebConferenceAction, which hides the helper and starts a web share,
 * with an immediate screen share when the checkbox is selected. The Back button returns to the
 * initial helper through close.
 */
package com.peldevik.client.gui.view.initialhelper;

import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lnf.components.panels.BottomGradientButtonPanel;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.changelocation.IChangeLocationCallback;

import java.awt.event.ActionEvent;
import java.util.Collections;

import javax.swing.AbstractAction;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class WebConferenceLauncher extends ConferenceDetailsLauncher implements IChangeLocationCallback {

    private JCheckBox itsStartScreenShareCheckBox;

    public JPanel createContentPanel() {
        // Insets are 40 pixels at the top and bottom and 80 at the sides, in a single growing
        // column.
        JPanel panel = new JPanel(new MigLayout("insets 40 80 40 80, gap 0, wrap", "[grow]"));
        panel.add(itsLabelFactory.createDefaultLabel(
                "view.web.conferencing.helper.blurb"));
        // The trailing ! fixes the height at 205 pixels so that long details scroll instead of
        // growing the panel.
        panel.add(createDetailsPanel(), "width max, gaptop 15, gapbottom 15, height 205!");
        LinkButton clipboardButton = itsButtonFactory.createLinkButton(
                "schedule.meeting.lite.clipboard", new ConferenceDetailsLauncher.CopyToClipboardAction());
        clipboardButton.setForeground(NewStyleConstants.kHeaderLabelColour);
        // Gives the link the clipboard command, so CopyToClipboardAction copies rather than
        // treating the command as a calendar id.
        clipboardButton.setActionCommand(kCopyToClipboardKey);
        panel.add(clipboardButton, "split 2");

        itsChangeAudioButton = itsButtonFactory.createLinkButton(
                "schedule.meeting.lite.change.audio", new ConferenceDetailsLauncher.ChangeAudioAction());
        itsChangeAudioButton.setForeground(NewStyleConstants.kHeaderLabelColour);
        // No number has been chosen when the panel is built, so the link starts hidden;
        // updateVoiceConfDetails shows it once a number arrives.
        itsChangeAudioButton.setVisible(hasAudioDetails());
        panel.add(itsChangeAudioButton);

        itsStartScreenShareCheckBox = createStartScreenShareBox();
        panel.add(itsStartScreenShareCheckBox, "gaptop 15");

        return panel;
    }

    private JCheckBox createStartScreenShareBox() {
        JCheckBox box = new JCheckBox(itsResources.getString("view.web.conferencing.helper"), true);
        box.setOpaque(false);
        box.setForeground(NewStyleConstants.kDarkGreyText);
        return box;
    }

    protected JPanel createButtonPanel() {
        BottomGradientButtonPanel buttonPanel = new BottomGradientButtonPanel();
        itsCloseButton = itsButtonFactory.createDialogButton("web.conferencing.helper.close", new StartWebConferenceAction());
        itsBackButton = itsButtonFactory.createDialogButton(
                "web.conferencing.helper.back", new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                close();
            }
        });
        // Both buttons are added through addCancel; the Close button still starts the conference
        // through its action.
        buttonPanel.addCancel(itsBackButton);
        buttonPanel.addCancel(itsCloseButton);

        return buttonPanel;
    }

    protected void showContent() {
        itsMainCards.show(itsContentPanel, kContentCard);
    }

    final class StartWebConferenceAction extends AbstractAction {

        public void actionPerformed(ActionEvent e) {
            // The helper is hidden before the share starts, and the share begins with an empty
            // invitee list.
            itsGui.displayInitialHelper(false);
            if (itsStartScreenShareCheckBox.isSelected()) {
                itsGui.inviteToNewImmediateScreenShareWebShare(Collections.emptyList(), null, null);
            } else {
                itsGui.inviteToNewWebShare(Collections.emptyList(), null, null);
            }
        }
    }
}
