/*
 * Dialog that looks up a scheduled meeting by PIN and starts a web share with it. Each edit of the
 * PIN field restarts a 200 ms one-shot timer, and when the timer fires, PinFetchAction checks the
 * text and starts a PinFetcher thread. That thread asks the meeting info manager to treat the PIN
 * as an attendee PIN and, if nothing is found, as a host PIN. A result is stored in
 * itsVoiceConferencing and itsWebConferencing and shown as host and attendee PIN labels. Starting
 * a new lookup cancels the previous fetcher so its late callbacks are ignored. onOk needs both
 * results, may offer to leave an existing web share, then closes and invites to a new web share.
 */
package com.peldevik.client.gui.view.hostscheduledwebshare;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.impl.meeting.ILookupPinCallback;
import com.peldevik.client.model.impl.meeting.MeetingVoiceConferencing;
import com.peldevik.client.model.impl.meeting.MeetingWebConferencing;
import com.peldevik.common.validators.InputValidator;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.SwingConstants;
import javax.swing.Timer;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import net.miginfocom.swing.MigLayout;

public class HostScheduledWebShareGui extends PeldevikBaseDialog {
    /**
     * Debounce delay in milliseconds between the last keystroke and the lookup.
     */
    private static final int kInputProcessingDelay = 200;
    /**
     * Any input shorter than this hides all status labels and clears the stored results without a
     * lookup.
     */
    private static final int kMinPinLength = 6;

    private Gui itsGui;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;
    private TextComponentFactory itsTextComponentFactory;
    private JTextField itsPinEntryField;
    private JLabel itsProcessingLabel;
    private JLabel itsNotFoundLabel;
    private JLabel itsHostPinLabel;
    private JLabel itsAttendeePinLabel;
    private Timer itsInputDelayTimer;
    /**
     * The most recent fetcher, replaced on every lookup and cancelled before the next one starts.
     */
    public PinFetcher itsPinFetcher;
    /**
     * Results of the last successful lookup, or null when there are none. onOk refuses to proceed
     * unless both this field and the next one are set.
     */
    public MeetingVoiceConferencing itsVoiceConferencing;
    public MeetingWebConferencing itsWebConferencing;
    private JPanel itsFetchPanel;
    private JPanel itsInternalPanel;

    public HostScheduledWebShareGui() {
        super("dialog.host.scheduled.web.share.title", "host.scheduled.web.share.ok", "host.scheduled.web.share.cancel");
        itsSize = GuiDimensionConstants.kHostScheduledWebShareDialogSize;
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }

    public void setPopupMessageDisplayer(IPopupMessageDisplayer popupMessageDisplayer) {
        itsPopupMessageDisplayer = popupMessageDisplayer;
    }

    public void setApplication(IApplication application) {
        itsApplication = application;
    }

    public void setTextComponentFactory(TextComponentFactory textComponentFactory) {
        itsTextComponentFactory = textComponentFactory;
    }

    /**
     * Stacks the heading, blurb, PIN entry and fetch status in the four rows declared by
     * "[][][][]".
     */
    protected JPanel createDialogSpecificPanel() {
        itsInternalPanel = new JPanel();
        itsInternalPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,
                "[fill, grow]",
                "[][][][]"));

        itsInternalPanel.add(itsLabelFactory.createHeaderLabel("dialog.host.scheduled.web.share.heading"));
        itsInternalPanel.add(itsLabelFactory.createDefaultMultilineLabel("dialog.host.scheduled.web.share.blurb"));
        itsInternalPanel.add(createPinSelectionPanel());
        itsInternalPanel.add(buildFetchPanel());

        return itsInternalPanel;
    }

    private JPanel createPinSelectionPanel() {
        JPanel pinSelectionPanel = new JPanel();
        pinSelectionPanel.setLayout(new MigLayout("insets 5, gap 3, wrap", "[grow,fill]", ""));

        JLabel pinEntryLabel = itsLabelFactory.createHeaderTwoLabel("dialog.host.scheduled.web.share.pin.entry");
        itsPinEntryField = itsTextComponentFactory.createTextField();
        itsPinEntryField.getDocument().addDocumentListener(new PinEntryDocumentListener());

        pinSelectionPanel.add(pinEntryLabel);
        pinSelectionPanel.add(itsPinEntryField);

        return pinSelectionPanel;
    }

    private JPanel buildFetchPanel() {
        itsFetchPanel = new JPanel();
        // "hidemode 3" keeps invisible labels out of the layout, so only the status label
        // currently shown takes up space.
        itsFetchPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout + ",hidemode 3", "[grow,fill]", "[grow, fill][]"));

        itsProcessingLabel = new JLabel(itsResources.getIcon("loading.gif"), SwingConstants.CENTER);
        itsNotFoundLabel = NewLabelFactory.createHeaderTwoLabel();
        itsHostPinLabel = NewLabelFactory.createHeaderTwoLabel();
        itsAttendeePinLabel = NewLabelFactory.createHeaderTwoLabel();

        itsHostPinLabel.setVisible(false);
        itsAttendeePinLabel.setVisible(false);
        itsProcessingLabel.setVisible(false);
        itsNotFoundLabel.setVisible(false);

        // With repeats turned off, the timer fires PinFetchAction once per quiet period instead of
        // every 200 ms.
        itsInputDelayTimer = new Timer(kInputProcessingDelay, new PinFetchAction());
        itsInputDelayTimer.setRepeats(false);

        itsFetchPanel.add(itsHostPinLabel);
        itsFetchPanel.add(itsAttendeePinLabel);
        itsFetchPanel.add(itsProcessingLabel);
        itsFetchPanel.add(itsNotFoundLabel);

        return itsFetchPanel;
    }

    /**
     * Inserts and removals both feed the debounce timer. changedUpdate is left empty because it
     * reports attribute changes, not text edits.
     */
    private class PinEntryDocumentListener implements DocumentListener {
        public void removeUpdate(DocumentEvent e) {
            handleChange();
        }

        public void insertUpdate(DocumentEvent e) {
            handleChange();
        }

        public void changedUpdate(DocumentEvent e) {
        }

        private void handleChange() {
            // Restarting resets the countdown. For example, keys typed 100 ms apart keep
            // postponing the lookup until 200 ms after the last one.
            if (itsInputDelayTimer.isRunning()) {
                itsInputDelayTimer.restart();
            } else {
                itsInputDelayTimer.start();
            }
        }
    }

    private class PinFetchAction implements ActionListener {
        /**
         * Runs on the Swing event thread, because javax.swing.Timer delivers its actions there.
         */
        public void actionPerformed(ActionEvent actionEvent) {
            String input = itsPinEntryField.getText();
            // Cancelling first means an outdated lookup can no longer change the labels or the
            // stored results.
            if (itsPinFetcher != null) {
                itsPinFetcher.cancel();
            }
            itsProcessingLabel.setVisible(false);
            itsHostPinLabel.setVisible(false);
            itsAttendeePinLabel.setVisible(false);
            itsNotFoundLabel.setVisible(false);

            // For example, "12345" has five characters, which is below 6, so no lookup starts and
            // earlier results are dropped.
            if (input.length() < kMinPinLength) {
                clearPreviousDetails();
                return;
            }
            try {
                // Input of the right length that still fails PIN validation shows the not-found
                // label and drops earlier results.
                InputValidator.validatePin(input, true);
            } catch (IllegalArgumentException e) {
                itsNotFoundLabel.setVisible(true);
                clearPreviousDetails();
                return;
            }

            // When the input matches a PIN from the stored result, those results are kept and no
            // new lookup starts.
            if (itsVoiceConferencing != null && (input.equals(itsVoiceConferencing.getAttendeePin()) || input.equals(itsVoiceConferencing.getHostPin()))) {
                return;
            }
            clearPreviousDetails();

            itsProcessingLabel.setVisible(true);

            // Reads the field again rather than reusing input, and starts a separate thread for
            // this lookup.
            itsPinFetcher = new PinFetcher(itsPinEntryField.getText());
            itsPinFetcher.start();
        }
    }

    /**
     * One thread per lookup attempt. itsTriedHostPin limits each fetcher to at most two manager
     * lookups, and itsCanceled silences its callbacks after a newer lookup begins.
     */
    private class PinFetcher extends Thread {
        private String itsInputPin;
        private PinLookupCallback itsLookupCallback;
        private boolean itsTriedHostPin = false;
        private boolean itsCanceled = false;

        private PinFetcher(String inputPin) {
            itsInputPin = inputPin;
            itsLookupCallback = new PinLookupCallback(this);
        }

        public void run() {
            // Look up the input as an attendee PIN first; pinNotFound retries it as a host PIN.
            MeetingVoiceConferencing voiceConferencing = new MeetingVoiceConferencing();
            voiceConferencing.setAttendeePin(itsInputPin);
            MeetingWebConferencing webConferencing = new MeetingWebConferencing();
            webConferencing.setMeetingPin(itsInputPin);
            // The same callback object serves both the attendee lookup here and the host retry in
            // pinNotFound.
            itsApplication.getMeetingInfoManager().lookupPin(voiceConferencing, webConferencing, itsLookupCallback);
        }

        public void cancel() {
            itsCanceled = true;
        }

        /**
         * Ignored once cancelled. Otherwise it stores the results in the dialog's fields and shows
         * both PINs through formatted resource strings.
         */
        public void receivedPin(MeetingVoiceConferencing voiceConferencing, MeetingWebConferencing webConferencing) {
            if (itsCanceled) {
                return;
            }
            itsVoiceConferencing = voiceConferencing;
            itsWebConferencing = webConferencing;

            itsProcessingLabel.setVisible(false);
            itsHostPinLabel.setText(itsResources.formatString("dialog.host.scheduled.web.share.host.pin", itsVoiceConferencing.getHostPin()));
            itsAttendeePinLabel.setText(itsResources.formatString("dialog.host.scheduled.web.share.attendee.pin", itsVoiceConferencing.getAttendeePin()));
            itsHostPinLabel.setVisible(true);
            itsAttendeePinLabel.setVisible(true);
        }

        /**
         * The first failure retries the same input as a host PIN with an empty web conferencing
         * object. The second failure shows the invalid-PIN text, so attendee then host is the full
         * sequence.
         */
        public void pinNotFound() {
            if (itsCanceled) {
                return;
            }
            if (!itsTriedHostPin) {
                itsTriedHostPin = true;
                // Now we try the host PIN.
                MeetingVoiceConferencing voiceConferencing = new MeetingVoiceConferencing();
                voiceConferencing.setHostPin(itsInputPin);
                MeetingWebConferencing webConferencing = new MeetingWebConferencing();
                itsApplication.getMeetingInfoManager().lookupPin(voiceConferencing, webConferencing, itsLookupCallback);
            } else {
                itsProcessingLabel.setVisible(false);
                itsNotFoundLabel.setVisible(true);
                itsNotFoundLabel.setText(itsResources.getString("dialog.host.scheduled.web.share.pin.invalid"));
            }
        }
    }

    /**
     * With both results null, a later onOk shows the invalid-PIN error instead of starting a
     * share.
     */
    private void clearPreviousDetails() {
        itsVoiceConferencing = null;
        itsWebConferencing = null;
    }

    /**
     * Forwards the manager's callbacks to the fetcher that owns it, so each fetcher's cancel flag
     * filters only its own results. Its itsPinFetcher field shadows the dialog's field of the same
     * name.
     */
    private class PinLookupCallback implements ILookupPinCallback {
        private PinFetcher itsPinFetcher;

        private PinLookupCallback(PinFetcher pinFetcher) {
            itsPinFetcher = pinFetcher;
        }

        public void pinLookupFailed() {
            itsPinFetcher.pinNotFound();
        }

        public void pinLookupResult(MeetingVoiceConferencing voiceConferencing, MeetingWebConferencing webConferencing) {
            itsPinFetcher.receivedPin(voiceConferencing, webConferencing);
        }
    }

    protected void onOk() {
        // Without a completed lookup, an error popup is shown and the base onOk still runs.
        if (itsVoiceConferencing == null ||
                itsWebConferencing == null) {
            itsPopupMessageDisplayer.showErrorPopup(itsPinEntryField, "dialog.host.scheduled.web.share.pin.invalid.error");
            super.onOk();
            return;
        }

        IConversation conversation = itsApplication.findMyWebShareConversation();
        // The user is only asked when the existing web share has recipients or messages. Answering
        // no returns and keeps the dialog open, while answering yes leaves that conversation.
        if (conversation != null && (conversation.getRecipients().size() != 0 || conversation.hasMessages())) {
            // the existing web share has recipients or messages.
            boolean destroyExistingWebShare = itsPopupMessageDisplayer.showYesNoPopup(itsInternalPanel,
                    "view.schedule.a.meeting.summary.existing.webshare.message",
                    "view.schedule.a.meeting.summary.existing.webshare.title");
            if (!destroyExistingWebShare) {
                return;
            }
            conversation.leave();
        }
        close();

        // Starts the new web share with no recipients, a null second argument, and the web
        // conferencing details from the lookup.
        itsGui.inviteToNewWebShare(Collections.emptyList(), null, itsWebConferencing);
        super.onOk();
    }

}
