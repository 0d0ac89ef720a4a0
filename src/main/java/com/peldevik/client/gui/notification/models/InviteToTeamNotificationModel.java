/*
 * Shows an invitation to join a team, with the inviter's nickname as title and their email as
 * subtitle. The constructor records whether the invite carries a personal message. That flag makes
 * the toaster taller and adds a scrollable copy of the message to the body. Accept and decline
 * forward to the invite, and mark-read does nothing.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.model.teaminvite.IInviteToTeam;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import net.miginfocom.swing.MigLayout;

public class InviteToTeamNotificationModel extends BaseConversationNotificationModel {

    private final IInviteToTeam itsInviteToTeam;
    /**
     * Set once in the constructor, so later changes to the invite's personal message do not change
     * the size or the body.
     */
    private boolean itsHasPersonalMessage;

    public InviteToTeamNotificationModel(IInviteToTeam inviteToTeam) {
        super("invite.to.team.ok", "invite.to.team.cancel", "person16");
        itsInviteToTeam = inviteToTeam;
        String personalMessage = itsInviteToTeam.getPersonalMessage();
        // Null and the empty string both count as no message; a string of only spaces counts as a
        // message.
        if (personalMessage == null || personalMessage.equals("")) {
            itsHasPersonalMessage = false;
        } else {
            itsHasPersonalMessage = true;
        }
    }

    @Override
    public int getSecondsOnScreen() {
        return 0;
    }

    @Override
    public Dimension getSize() {
        if (itsHasPersonalMessage) {
            // Keeps the default width and sets the height to 240 so the personal message has room.
            return new Dimension(NotificationFactory.kDefaultSize.width, 240);
        } else {
            return super.getSize();
        }
    }

    @Override
    protected void doDeclineAction() {
        itsInviteToTeam.decline();
    }

    @Override
    protected void doAcceptAction() {
        itsInviteToTeam.accept();
    }

    @Override
    protected void markMessageAsRead() {
    }

    @Override
    protected String getTitle() {
        return itsInviteToTeam.getNickname();
    }

    @Override
    protected String getSubTitle() {
        return itsInviteToTeam.getEmail();
    }

    @Override
    protected JComponent getBodyComponent() {
        // wrap puts each added component on its own row in a single column that grows and fills.
        MigLayout layout = new MigLayout("insets 0, gapy 2, wrap", "[grow,fill]", "[]");
        JPanel panel = new JPanel(layout);

        panel.add(itsLabelFactory.createDefaultLabel("view.action.invite.to.team.dialog.blurb"));

        if (itsHasPersonalMessage) {
            String personalMessage = itsInviteToTeam.getPersonalMessage();

            JTextArea message = NewLabelFactory.createDefaultMultilineLabel();
            message.setText(personalMessage);

            JScrollPane scroll = new JScrollPane(message);
            scroll.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            scroll.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
            scroll.setBorder(BorderFactory.createEmptyBorder());
            scroll.setViewportBorder(BorderFactory.createEmptyBorder());
            // grow with pushy gives the message all spare height in the body.
            panel.add(scroll, "grow, pushy");
        }

        // render help button
        panel.add(itsButtonFactory.createHyperLinkButton("invite.to.team.dialog.help", "view.action.invite.to.team.dialog.help.url"));

        return panel;
    }
}
