/*
 * Shows a user notification in a modal dialog and routes its buttons to a browser launcher or to
 * closing the dialog. The setters must run before build(), because build() asks the button factory
 * for its buttons. build() must run once before showDialog(), because it creates the single
 * content panel that every showDialog() call refills. showDialog() picks an icon from the
 * notification's tone, copies in the texts and URLs, and points the three shared actions at a new
 * JDialog. It then sizes and shows that dialog and blocks until it is disposed. The link button
 * and the main action button share the LinkAction class, so both open their own URL and then close
 * the dialog.
 */
package com.peldevik.client.gui.view.usernotification;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.model.usernotification.UserNotification;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.text.View;

import net.miginfocom.swing.MigLayout;

public class UserNotificationMustReadDialog {

    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private IBrowserLauncher itsBrowserLauncher;

    private JFrame itsMainFrame;
    private JPanel itsContentPanel;
    private JLabel itsIconLabel;
    private JLabel itsTitleLabel;
    private JTextPane itsMessagePane;

    private JButton itsLinkButton;
    private JButton itsActionButton;
    private JButton itsCancelButton;

    private CloseAction itsCloseAction;
    private LinkAction itsLinkAction;
    private LinkAction itsActionAction;

    public void setResources(IResources resources) {
        itsResources = resources;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setBrowserLauncher(IBrowserLauncher browserLauncher) {
        itsBrowserLauncher = browserLauncher;
    }

    public void setMainFrame(JFrame frame) {
        itsMainFrame = frame;
    }

    public void build() {
        itsContentPanel = new JPanel();
        // Two columns: a fixed 60px icon column and a growing column for everything else, so
        // "wrap" starts a new row after every second cell. Because of hidemode 2, a hidden link
        // button shrinks to nothing instead of leaving a gap. The push gap after the second row
        // sends the link row and the button row to the bottom.
        itsContentPanel.setLayout(new MigLayout("wrap, hidemode 2, gap 15, insets 10", "[60px]15px[grow,fill]", "15[][]push[][]"));
        itsIconLabel = new JLabel();
        itsTitleLabel = NewLabelFactory.createHeaderTwoLabel();
        itsMessagePane = NewLabelFactory.createHtmlTextPane();

        itsLinkAction = new LinkAction();
        // The button is built with no text; showDialog() sets its text for each notification.
        itsLinkButton = itsButtonFactory.createLinkButton(null, itsLinkAction);

        itsActionAction = new LinkAction();
        itsActionButton = itsButtonFactory.createImportantButton(null, itsActionAction);

        itsCloseAction = new CloseAction();
        itsCancelButton = itsButtonFactory.createButton("cancel", itsCloseAction);

        // Spanning four rows keeps the icon in the first column next to the title, message, link
        // and button rows.
        itsContentPanel.add(itsIconLabel, "spany 4");
        itsContentPanel.add(itsTitleLabel);
        itsContentPanel.add(itsMessagePane);
        itsContentPanel.add(itsLinkButton);
        // The action and cancel buttons share one split cell. The ok and cancel tags let MigLayout
        // order them by the platform's button conventions.
        itsContentPanel.add(itsActionButton, "skip, split, tag ok");
        itsContentPanel.add(itsCancelButton, "tag cancel");
    }

    public void showDialog(UserNotification notification, Component parent) {
        // kError and kWarning get their own icons. Every other tone falls back to the info icon.
        switch (notification.getDisplayTone()) {
            case kError:
                itsIconLabel.setIcon(itsResources.getIcon("dialog/icon_error"));
                break;
            case kWarning:
                itsIconLabel.setIcon(itsResources.getIcon("dialog/icon_warning"));
                break;
            default:
                itsIconLabel.setIcon(itsResources.getIcon("dialog/icon_info"));
                break;
        }

        itsTitleLabel.setText(notification.getTitle());

        itsMessagePane.setText(notification.getMessage());
        // Moves the caret back to the start of the new text.
        itsMessagePane.setCaretPosition(0);

        if (notification.hasLink()) {
            itsLinkButton.setText(notification.getLinkText());
            itsLinkButton.setToolTipText("");

            // The URL lives on the shared action. When there is no link, the old URL stays but the
            // button is hidden, so it can't be clicked.
            itsLinkAction.itsLinkUrl = notification.getLinkRef();
            itsLinkButton.setVisible(true);
        } else {
            itsLinkButton.setVisible(false);
        }

        itsCancelButton.setText(notification.getCloseText());
        itsCancelButton.setToolTipText("");

        itsActionButton.setText(notification.getMainActionText());
        itsActionButton.setToolTipText("");

        // The main action URL is set every time and the action button is never hidden.
        itsActionAction.itsLinkUrl = notification.getMainActionRef();

        // Each call makes a new dialog and points all three actions at it, so a button press
        // disposes only the dialog now showing.
        JDialog dialog = new JDialog();
        itsCloseAction.itsDialog = dialog;
        itsLinkAction.itsDialog = dialog;
        itsActionAction.itsDialog = dialog;

        dialog.setContentPane(itsContentPanel);
        dialog.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // Being modal, setVisible(true) below blocks the caller until an action or the window
        // close disposes the dialog.
        dialog.setModal(true);
        dialog.setTitle(notification.getTitle());
        // The size is worked out after the message text and link visibility are set, because
        // calculateDialogSize() reads both.
        dialog.setSize(calculateDialogSize());
        dialog.setResizable(false);

        // With no parent and no main frame, setLocationRelativeTo(null) centres the dialog on the
        // screen.
        if (parent != null) {
            dialog.setLocationRelativeTo(parent);
        } else {
            dialog.setLocationRelativeTo(itsMainFrame);
        }
        dialog.setVisible(true);
    }

    /*
    The content panel is pretty predictable when it comes to sizing.  There are only a few places that actually have variability, which is the notification text,
    and whether they have a link.
    */

    private Dimension calculateDialogSize() {
        // The width is fixed and only the height varies. Example: 60px of text with the link
        // visible gives 92 + 160 = 252, so the dialog is 350x252.
        final int kMinHeight = 140;
        final int kWidth = 350;
        final int kLinkButtonHeight = 32;
        final int kFixedPanelElementsHeight = 160;
        final int kTextPadding = 10;

        // see if the text is too long to fit vertically in the panel
        View v = itsMessagePane.getUI().getRootView(itsMessagePane);
        // The view is given the text width (350 - 10 = 340) and an unlimited height, so it wraps
        // lines at that width and reports the full wrapped height.
        v.setSize(kWidth - kTextPadding, Integer.MAX_VALUE);
        int textHeight = (int) v.getPreferredSpan(View.Y_AXIS);

        if (itsLinkButton.isVisible()) {
            textHeight += kLinkButtonHeight;
        }

        return new Dimension(kWidth, Math.max(kMinHeight, textHeight + kFixedPanelElementsHeight));
    }

    /**
     * The dialog reference is filled in by showDialog() before the dialog becomes visible.
     */
    private class CloseAction extends AbstractAction {
        private JDialog itsDialog;

        @Override
        public void actionPerformed(ActionEvent event) {
            itsDialog.dispose();
        }
    }

    /**
     * One instance serves the link button and another the main action button. Each holds its own
     * URL but shares the current dialog.
     */
    private class LinkAction extends AbstractAction {
        private JDialog itsDialog;
        private String itsLinkUrl;

        @Override
        public void actionPerformed(ActionEvent event) {
            itsBrowserLauncher.openUrl(itsLinkUrl);
            itsDialog.dispose();
        }
    }

}
