/*
 * Turns a screen-share status into a Swing panel of plain text labels arranged in three sections.
 * The first lists who is watching and how far each viewer lags, the second shows share duration
 * and last-minute traffic, and the third is a fixed-height scrolling area. Each section is built
 * by its own helper, which returns an empty panel when the status is null, so a null status yields
 * a panel of three empty sections. The inner View class is a Scrollable panel placed inside scroll
 * panes so long content scrolls vertically while fitting the width. Label text is fixed English
 * and is not looked up from resources.
 */
package com.peldevik.client.gui.view.screensharefeedback;

import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.impl.screen.PersonScreenShareStatus;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.text.DecimalFormat;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.Scrollable;

import net.miginfocom.swing.MigLayout;

public class ScreenShareFeedbackFormatter {

    /**
     * Shared by every label that shows a one-decimal number, such as viewer lag and last-minute
     * kilobits per second.
     */
    private final DecimalFormat itsOneDecimalPlacesFormat = new DecimalFormat("0.0");

    public JPanel createPanelFrom(IScreenSharePersonStatus status) {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "", ""));

        panel.add(createParticipantDetails(status));
        panel.add(createScreenShareDetails(status));
        panel.add(createDebugInfo(status));

        return panel;
    }

    private Component createDebugInfo(IScreenSharePersonStatus status) {
        JPanel panel = new JPanel();
        // A single row fixed at exactly 150 pixels, so this section keeps its height whatever its
        // view holds.
        panel.setLayout(new MigLayout("inset 0, gap 0, wrap", "[push,fill]", "[150px!,fill]"));

        if (status == null) {
            return panel;
        }

        JScrollPane scrollPane = new JScrollPane();
        View view = new View(new MigLayout("insets 0, gap 0, wrap", "[fill]", ""));
        scrollPane.setViewportView(view);
        panel.add(scrollPane);

        return panel;
    }

    private Component createParticipantDetails(IScreenSharePersonStatus status) {
        JPanel panel = new JPanel();
        // The first row holds the heading label, and the second row is fixed at 50 pixels for the
        // scrolling list of viewers.
        panel.setLayout(new MigLayout("inset 0, gap 0, wrap", "[push,fill]", "[][50px!,fill]"));

        if (status == null) {
            return panel;
        }

        List<PersonScreenShareStatus> personFeedbackInfo = status.getPersonFeedbackInfo();

        String participants = "Participants";
        // A null list and an empty list both produce the no-viewers message, and a null list also
        // skips the loop below.
        if ((personFeedbackInfo == null) || personFeedbackInfo.isEmpty()) {
            participants = "No viewers at the moment.";
        }
        panel.add(createNonI18nLabel(participants));

        JScrollPane scrollPane = new JScrollPane();
        View view = new View(new MigLayout("insets 0, gap 0, wrap", "[fill]", ""));
        scrollPane.setViewportView(view);

        if (personFeedbackInfo != null) {
            for (PersonScreenShareStatus participant : personFeedbackInfo) {
                // The lag in milliseconds is divided by 1000.0 to show seconds, e.g. 2500 ms
                // formats as "2.5 seconds behind."
                double millisBehind = participant.getViewerBehindInMs() / 1000.0;
                view.add(createNonI18nLabel(participant.getPerson().getNickname() + " is " + itsOneDecimalPlacesFormat.format(millisBehind) + " seconds behind."));
            }
        }

        panel.add(scrollPane);

        return panel;
    }

    private Component createScreenShareDetails(IScreenSharePersonStatus status) {
        JPanel panel = createBlankPanel();

        if (status == null) {
            return panel;
        }

        // This duration feeds both the mm:ss text and the rate divisors below.
        final long milliseconds = status.getScreenShareStatus().getScreenShareDurationInMs();

        String timeMin = formatDuration(milliseconds);

        final double kSecondsPerMinute = 60;
        final double kMillisPerSecond = 1000;
        final double kBitsPerByte = 8;
        final double kKilo = 1000;

        long totalFramesSent = status.getScreenShareStatus().getTotalFramesSent();
        long totalBytesSent = status.getScreenShareStatus().getTotalBytesSent();

        long totalFramesLastMinute = status.getScreenShareStatus().getFramesSentInLastMinute();
        long totalBytesLastMinute = status.getScreenShareStatus().getBytesSentInLastMinute();

        //kilobits / second = bytes * (8 bits per byte) / milliseconds * (1000ms / 1s) * (1 kb / 1000 bits)
        double averageFramesPerMinute = (double) totalFramesSent * kSecondsPerMinute * kMillisPerSecond / (double) milliseconds;
        double averageKilobitsPerSecond = totalBytesSent * kBitsPerByte * kMillisPerSecond / (milliseconds * kKilo);

        double KilobitsPerSecondLast = 0;
        // While the share has run for less than a minute, the last-minute byte count covers only
        // the elapsed time, so it is divided by that duration. For example, 75000 bytes after
        // 30000 ms gives 75000*8*1000/(1000*30000) = 20.0 kilobits per second. A duration of zero
        // falls to the else branch.
        if ((milliseconds > 0) && (milliseconds < 1000 * kSecondsPerMinute)) {
            KilobitsPerSecondLast = totalBytesLastMinute * kBitsPerByte * kMillisPerSecond / (kKilo * milliseconds);
        } else {
            // From one minute on, the count is spread over a full 60 seconds: 75000 bytes gives
            // 75000*8/(1000*60) = 10.0 kilobits per second.
            KilobitsPerSecondLast = totalBytesLastMinute * kBitsPerByte / (kKilo * kSecondsPerMinute);
        }

        panel.add(createNonI18nLabel("Screen Share"));
        panel.add(createNonI18nLabel("Duration: " + timeMin));
        panel.add(createNonI18nLabel("Data sent in last minute: " + totalFramesLastMinute + " frames."));
        panel.add(createNonI18nLabel("Data sent in last minute: " + itsOneDecimalPlacesFormat.format(KilobitsPerSecondLast) + " kilobits per second."));

        return panel;
    }

    private JLabel createNonI18nLabel(String text) {
        JLabel label = NewLabelFactory.createDefaultLabel();
        label.setText(text);
        return label;
    }

    private String formatDuration(long durationInMilliseconds) {
        // Integer division drops leftover milliseconds: 125999 ms becomes 125 s, which is 2
        // minutes and 5 seconds, formatted as "02:05". The pattern pads to two digits but does not
        // cap, so 100 minutes prints as "100".
        long durationInSeconds = durationInMilliseconds / 1000;

        final long minutes = durationInSeconds / 60;
        final long seconds = durationInSeconds % 60;

        DecimalFormat twoDigitsMustBe00 = new DecimalFormat("00");
        return twoDigitsMustBe00.format(minutes) + ":" + twoDigitsMustBe00.format(seconds);
    }

    private JPanel createBlankPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout("inset 0, gap 0, wrap", "", ""));
        return panel;
    }

    /**
     * Tracking the viewport width but not its height makes the labels fit the scroll pane width,
     * so content scrolls only vertically. Each scroll step moves 20 pixels and each block step
     * 100.
     */
    private class View extends JPanel implements Scrollable {

        public View(MigLayout migLayout) {
            super(migLayout);
        }

        public Dimension getPreferredScrollableViewportSize() {
            return null;
        }

        public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 100;
        }

        public boolean getScrollableTracksViewportHeight() {
            return false;
        }

        public boolean getScrollableTracksViewportWidth() {
            return true;
        }

        public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
            return 20;
        }
    }
}
