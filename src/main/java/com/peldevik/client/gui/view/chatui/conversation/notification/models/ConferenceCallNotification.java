/*
 * Shows the dial-in number, PIN and location of a conversation's conference call, with title,
 * text, background, buttons and help link chosen by whether the current user hosts the call and
 * whether the host PIN is private. setMeetingVoiceConferencing stores the meeting data and
 * resolves the host's nickname through the application's contact store, so itsApplication must be
 * set first. buildContents creates and lays out the fields, then updateConfCallDetails passes a
 * callback to the conversation's conference call; its result, like a location picked in the
 * change-location dialog, flows into updateConfCallInfo, which fills the fields and the clipboard
 * text. The role is re-read from the conversation on every isHost call.
 */
package com.peldevik.client.gui.view.chatui.conversation.notification.models;

import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.lnf.components.buttons.link.LinkButton;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.view.changelocation.ChangeLocationCallbackAdapter;
import com.peldevik.client.gui.view.changelocation.ChangeLocationDialog;
import com.peldevik.client.gui.view.chatui.conversation.notification.BaseConversationNotificationModel;
import com.peldevik.client.gui.view.chatui.conversation.toolbars.ConfCallDetailsFormatter;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.call.IVoiceConferencingNumberCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.VoiceConferencingNumber;

import java.awt.Font;
import java.awt.event.ActionEvent;
import java.util.Date;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.UIManager;

import net.miginfocom.swing.MigLayout;

/**
 * Shows the conference call details (Title and text formats are
 * different for host vs participant). Details can be changed.
 */
public class ConferenceCallNotification extends BaseConversationNotificationModel {

    /**
     * One fixed key means the manager holds at most one conference call notification; adding
     * another replaces it.
     */
    public static final String kNotificationKey = "confcall";
    private MeetingVoiceConferencing itsMeetingVoiceConferencing;
    private CopyToClipboardManager itsCopyToClipboardManager;
    private ConfCallDetailsFormatter itsFormatter = new ConfCallDetailsFormatter();
    /**
     * Stays null when the meeting has no host, which drives the title's fallback cases.
     */
    private String itsHostName;
    private JButton itsLocationButton;
    private JTextField itsNumberField;
    private JTextField itsPinField;
    private JEditorPane itsAttendeeInfoForHostField;

    public void setMeetingVoiceConferencing(MeetingVoiceConferencing aVoiceConferencing) {
        itsMeetingVoiceConferencing = aVoiceConferencing;
        if (itsMeetingVoiceConferencing.getHost() != null) {
            itsHostName = itsApplication.getContactStore().findByUserId(itsMeetingVoiceConferencing.getHost())
                    .getNickname();
        }
    }

    public String getNotificationKey() {
        return kNotificationKey;
    }

    public int getPriority() {
        // Priority 1 is below the screen share request's 10, and the manager sorts highest first,
        // so a pending screen share hides this notification until it is removed.
        return 1;
    }

    @Override
    protected String getNotificationTitle() {
        // Three cases: a host with a private PIN gets the formatted host string with the nickname;
        // otherwise a known nickname is shown alone; otherwise the unknown-host string.
        if (isHost() && isHostPinPrivate()) {
            return itsResources.formatString("chat.notification.confcall.host", itsHostName);
        } else if (itsHostName != null) {
            return itsHostName;
        } else {
            return itsResources.getString("chat.notification.confcall.unknown.host");
        }
    }

    /**
     * The PIN counts as private when the user's profile enables either the local dial-in or the
     * toll-free conferencing type.
     */
    private boolean isHostPinPrivate() {
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        return profile.isVoiceConferencingTypeLocalDialInEnabled() ||
             profile.isVoiceConferencingTypeTollFreeEnabled();
    }


    @Override
    protected Date getNotificationTime() {
        // The current time, taken once when buildView runs, so the shown time is when the view was
        // built.
        return new Date();
    }

    @Override
    protected String getIconName() {
        return "phone_round22";
    }

    @Override
    protected void buildContents(JPanel aPanel) {
        // A fresh formatter per build, given resources before any text is read from it.
        itsFormatter = new ConfCallDetailsFormatter();
        itsFormatter.setResources(itsResources);

        // choose text details depending on role
        itsCopyToClipboardManager = new CopyToClipboardManager(itsFormatter.getAttendeeClipboardText());
        itsLocationButton = itsButtonFactory.createLinkButton("toolbar.webshare.change.location", new ChangeLocationAction());
        itsNumberField = createDefaultSelectableLabel();
        JLabel pinLabel = itsLabelFactory.createDefaultLabel("chat.notification.confcall.pin");
        itsPinField = createDefaultSelectableLabel();
        LinkButton copyButton = itsButtonFactory.createLinkButton("chat.notification.confcall.copy", new CopyAction());
        JButton endButton;
        JLabel descriptionLabel;
        if (isHost()) {
            // Runs after buildView has set the grey background, so hosts see the toolbar colour
            // instead.
            itsPanel.setBackground(NewStyleConstants.kConversationToolbarBackground);
            // Host and participant share EndAction; only the button label differs.
            endButton = itsButtonFactory.createButton("chat.notification.confcall.end", new EndAction());
            if (isHostPinPrivate()) {
                descriptionLabel = itsLabelFactory.createMultilineLabelUsingHtml("chat.notification.confcall.private.pin.host.text");
            } else {
                descriptionLabel = itsLabelFactory.createMultilineLabelUsingHtml("chat.notification.confcall.host.text");
            }
        } else {
            endButton = itsButtonFactory.createButton("chat.notification.confcall.close", new EndAction());
            descriptionLabel = itsLabelFactory.createMultilineLabelUsingHtml("chat.notification.confcall.participant.text");
        }
        LinkButton helpButton = itsButtonFactory.createLinkButton("chat.notification.confcall.help", new HelpAction());

        // Three columns; the second row, holding the location, number and PIN, is fixed at 25px
        // high.
        JPanel numbersPanel = new JPanel(new MigLayout("insets 0, gapx 7", "[][][]", "[][25px!][]"));
        numbersPanel.setOpaque(false);
        aPanel.add(numbersPanel, "growx, spanx");
        numbersPanel.add(descriptionLabel, "span, wrap");

        // The font is borrowed from a throwaway header label so the number and PIN match that
        // header style.
        Font confCallInfoFont = itsLabelFactory.createMediumHeaderTwoLabel("").getFont();
        itsNumberField.setFont(confCallInfoFont);
        itsPinField.setFont(confCallInfoFont);

        // Hosts get the numbers row indented by 20.
        String numbersLeftGap = "0";
        if (isHost()) {
            numbersLeftGap = "20";
        }
        // spanx with split puts the location button, number, PIN label, PIN and copy button into
        // one cell; the wrap on the copy button ends that row.
        numbersPanel.add(itsLocationButton, "pad 2, gap " + numbersLeftGap + " 7, spanx, split");
        numbersPanel.add(itsNumberField, "pad 3");
        numbersPanel.add(pinLabel, "gap 10 7, pad 3");
        numbersPanel.add(itsPinField, "pad 3");
        numbersPanel.add(copyButton, "pad 2, wrap");

        if (isHost()) {
            // Host-only HTML pane for attendee info, whose links open through the browser
            // launcher; for participants it stays null and updateConfCallInfo writes it only in
            // the host branches.
            itsAttendeeInfoForHostField = itsTextComponentFactory.createHtmlEditorPane(UIManager.getColor("Label.foreground"));
            itsTextComponentFactory.addHyperlinkBrowserLauncher(itsAttendeeInfoForHostField, itsBrowserLauncher);
            itsAttendeeInfoForHostField.setOpaque(false);
            itsAttendeeInfoForHostField.setBorder(null);
            numbersPanel.add(itsAttendeeInfoForHostField, "x -12, height 20px!");
        }

        // push with align right moves the help link to the right edge; tag cancel lets MigLayout
        // place the end button by its button-order rules.
        numbersPanel.add(helpButton, "push, align right");
        numbersPanel.add(endButton, "tag cancel");
        // Called last because the callback writes into the fields created above.
        updateConfCallDetails();
    }

    public void updateConfCallDetails() {
        // A failed query does nothing, so the fields keep whatever text they already hold.
        IVoiceConferencingNumberCallback callback = new IVoiceConferencingNumberCallback() {
            public void voiceConferencingNumberQueryResult(VoiceConferencingNumber aVoiceConferencingNumber) {
                updateConfCallInfo(aVoiceConferencingNumber);
            }

            public void voiceConferencingNumberQueryFailed() {
            }
        };
        itsConversation.getConferenceCall().getNumber(callback);
    }

    private boolean isHost() {
        return itsConversation.getConferenceCall().isHost();
    }

    /**
     * Gives the formatter the new number and meeting data, sets the location and number, then
     * fills the PIN, clipboard text and host attendee info by role. The international flag comes
     * from the local voice-conference default preference and is used only for participants.
     */
    private void updateConfCallInfo(VoiceConferencingNumber aVoiceConferencingNumber) {
        itsFormatter.setVoiceConferenceDetails(aVoiceConferencingNumber, itsMeetingVoiceConferencing);
        boolean isInternational = VoiceConferencingNumber.isInternational(itsLocalPreferences.getVoiceConfDefault());

        itsLocationButton.setText(itsFormatter.getLocationText());
        itsNumberField.setText(aVoiceConferencingNumber.getTelephoneNumber());
        if (isHost()) {
            if (isHostPinPrivate()) {
                // Private-PIN host: the PIN field shows the host PIN, and the attendee line gives
                // the attendee PIN with a dial-in label picked by service type.
                itsCopyToClipboardManager.setText(itsFormatter.getPrivatePinHostClipboardText());
                itsPinField.setText(itsMeetingVoiceConferencing.getHostPin());

                String dialInNumberKey;
                // Toll-free meetings get the toll-free dial-in label; all others get the local
                // dial-in one.
                if (itsMeetingVoiceConferencing.isTollFreeServiceType()) {
                    dialInNumberKey = "conf.call.invite.dial.in.numbers.toll.free";
                } else {
                    dialInNumberKey = "conf.call.invite.dial.in.numbers.local.dial.in";
                }
                String dialInNumber = itsResources.getString(dialInNumberKey);
                String description = itsResources.formatString("chat.notification.confcall.private.pin.host.attendee.info", itsMeetingVoiceConferencing.getAttendeePin(), dialInNumber);
                itsAttendeeInfoForHostField.setText(description);
            } else {
                // Public-PIN host: the PIN field shows the attendee PIN, and the attendee line
                // embeds the conference call help URL.
                itsCopyToClipboardManager.setText(itsFormatter.getClipboardText());
                itsPinField.setText(itsMeetingVoiceConferencing.getAttendeePin());

                String html = itsResources.getString("help.confcall.url");
                String description = itsResources.formatString("chat.notification.confcall.public.pin.host.attendee.info", html);
                itsAttendeeInfoForHostField.setText(description);
            }
        } else {
            // Participants copy international or domestic attendee text depending on the
            // preference read above.
            if (isInternational) {
                itsCopyToClipboardManager.setText(itsFormatter.getInternationalAttendeeClipboardText());
            } else {
                itsCopyToClipboardManager.setText(itsFormatter.getAttendeeClipboardText());
            }
            itsPinField.setText(itsMeetingVoiceConferencing.getAttendeePin());
        }
    }


    /**
     * Opens a location picker limited to a subset of locations and anchored to this panel; a
     * chosen number goes through updateConfCallInfo just as a query result does.
     */
    private class ChangeLocationAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            ChangeLocationDialog dialog = new ChangeLocationDialog();
            dialog.setShowAllLocations(false);
            dialog.setResources(itsResources);
            dialog.setButtonFactory(itsButtonFactory);
            dialog.setLabelFactory(itsLabelFactory);
            dialog.setUserProfile(itsApplication.getCurrentUser().getProfile());
            dialog.setParentComponent(itsPanel);
            dialog.setMeetingInfoManager(itsApplication.getMeetingInfoManager());
            dialog.setCallback(new ChangeLocationCallbackAdapter() {
                public void locationSelected(VoiceConferencingNumber aVoiceConferencingNumber) {
                    updateConfCallInfo(aVoiceConferencingNumber);
                }
            });
            dialog.show();
        }
    }

    private class CopyAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // Copies whatever text updateConfCallInfo last gave the clipboard manager.
            itsCopyToClipboardManager.actionPerformed(e);
        }
    }


    private class EndAction extends AbstractAction {
        public void actionPerformed(ActionEvent e) {
            // The notification is removed first; then a host sends the invite end for the
            // conversation, while a participant ends it through the application's invite manager.
            itsConversationsNotificationManager.removeNotification(ConferenceCallNotification.this);
            if (isHost()) {
                itsApplication.sendConfCallInviteEnd(itsConversation);
            } else {
                itsApplication.getConfCallInviteManager().endConfCallInvite(itsConversation);
            }
        }
    }

    private class HelpAction extends AbstractAction {
        public void actionPerformed(ActionEvent aAEvent) {
            String urlKey;
            // The help URL key depends on role and, for hosts, on whether the PIN is private.
            if (isHost()) {
                if (isHostPinPrivate()) {
                    urlKey = "chat.notification.confcall.help.host.url";
                } else {
                    urlKey = "help.confcall.url";
                }
            } else {
                urlKey = "chat.notification.confcall.help.join.url";
            }
            itsBrowserLauncher.openUrl(itsResources.getString(urlKey));
        }
    }

}
