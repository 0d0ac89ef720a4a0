/*
 * Shows a dialog with the latest receiver feedback for a screen share, and refreshes it as
 * feedback events arrive. Building the dialog panel registers the dialog with the application as a
 * share-status listener. Closing it through OK or Cancel removes that registration. Of the
 * listener callbacks, only receiverFeedback acts: it asks the formatter for a new panel built from
 * the status and swaps it into the inner panel. All the other callbacks are empty.
 */
package com.peldevik.client.gui.view.screensharefeedback;

import com.peldevik.client.gui.consts.GuiDimensionConstants;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.view.PeldevikBaseDialog;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IScreenSharePersonStatus;
import com.peldevik.client.model.screen.IPendingShareRequest;
import com.peldevik.client.model.screen.IPendingShowMeRequest;
import com.peldevik.client.model.screen.IScreenShareStatusListener;

import java.awt.Point;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ScreenShareFeedbackDetailsDialog extends PeldevikBaseDialog implements IScreenShareStatusListener {

    private final ScreenShareFeedbackFormatter itsScreenShareFeedbackFormatter = new ScreenShareFeedbackFormatter();
    /**
     * Holder whose single child is replaced on each feedback event. It is null until
     * createDialogSpecificPanel runs, so receiverFeedback depends on that method having run first.
     */
    private JPanel internalPanel;

    public ScreenShareFeedbackDetailsDialog() {
        super("dialog.screen.share.feedback.details", "dialog.screen.share.feedback.ok", kNoButton);
        itsSize = GuiDimensionConstants.kSwitchToWebShareDialogSize;
    }

    @Override
    protected JPanel createDialogSpecificPanel() {
        internalPanel = new JPanel();
        internalPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[grow,fill]"));

        JPanel content = new JPanel();
        content.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[][grow, fill][]"));
        content.add(itsLabelFactory.createHeaderLabel("dialog.screen.share.feedback.details"));

        content.add(internalPanel);

        JPanel brandingHolder = new JPanel();
        brandingHolder.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow,fill]"));
        brandingHolder.add(content);

        // Registering only after internalPanel exists means any receiverFeedback call finds the
        // holder ready. The matching removal happens in onWindowClosed.
        itsApplication.addShareStatusListener(this);

        return brandingHolder;
    }

    @Override
    protected void onOk() {
        // Deregisters before the base class handles the close, so the closed dialog stops
        // receiving feedback events and rebuilding its panel.
        onWindowClosed();
		super.onOk();
    }

    @Override
    protected void onCancel() {
        onWindowClosed();
        super.onCancel();
    }

    private void onWindowClosed() {
        itsApplication.removeShareStatusListener(this);
    }

    /**
     * Events other than receiver feedback do not change what this dialog shows, so these handlers
     * do nothing.
     */
    public void connected(IConversation c) { }
    public void controllerChanged(IConversation c, IPerson newController) { }
    public void imageReceiveProgress(IConversation c, int percentageCount) { }
    public void imageReceived(IConversation c, BufferedImage image) { }

    public void receiverFeedback(IConversation c, IScreenSharePersonStatus status) {
        JPanel panel = itsScreenShareFeedbackFormatter.createPanelFrom(status);
        // Clearing first keeps the holder at one child, the newest panel. Revalidate then makes
        // the layout pick up the changed children.
        internalPanel.removeAll();
        internalPanel.add(panel);
        internalPanel.revalidate();
    }

    public void shareRequested(IConversation c, IPendingShareRequest request) { }
    public void shareEnded(IConversation c) { }
    public void shareStarted(IConversation c, boolean weAreSharing) { }
    public void showMeDeclined(IPendingShowMeRequest request) { }
    public void showMeRequested(IPendingShowMeRequest request) { }
    public void mousePositionReceived(IConversation c, Point p) { }
    public void sharePaused(IConversation c) { }
    public void shareRestarted(IConversation c) { }
}
