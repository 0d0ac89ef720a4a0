/*
 * Builds the toolbar shown for a web conversation: a header with an earth icon, the session's
 * share info, a Copy link and an optional Help link, plus a details panel of help text. The
 * header-building methods store the info pane and the small copy manager in fields, and
 * updateConfCallInfo later rewrites both from the conversation's password, so the header must be
 * built before any update. updateFromConversation checks isDisplayed and, when it is true,
 * rebuilds the container's content around the component returned by miniMode, wrapped in a curved
 * bordered panel.
 */
package com.peldevik.client.gui.view.conversation.toolbar;

import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.CurvedBorderedPanel;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.model.IConversation;

import java.awt.Component;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.text.html.HTMLEditorKit;

import net.miginfocom.swing.MigLayout;

public class WebShareToolbar extends ConfCallDisplayingExpandableToolbar {
    /**
     * Must be set before any header is built, because createWebShareInfoLabel gets its editor pane
     * from this factory.
     */
    private TextComponentFactory itsTextComponentFactory;
    protected boolean itsIsFirstMousePress = true;
    /**
     * Only written to when not null; updateConfCallInfo skips it while it is unset.
     */
    private JTextArea itsUrlLabel;
    /**
     * Replaced each time a header is built; updateConfCallInfo writes the current HTML share info
     * into whichever pane was created last.
     */
    private JEditorPane itsWebShareInfoLabel;
    private CopyToClipboardManager itsLargeCopyLinkManager;
    /**
     * Holds the text copied by the header's Copy link; it is replaced on each header build and
     * refreshed by updateConfCallInfo.
     */
    private CopyToClipboardManager itsSmallCopyLinkManager;

    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
        itsTextComponentFactory = aTextComponentFactory;
    }

    protected Component createDetailsPanel(IConversation aConversation) {
        JPanel panel = new JPanel(new MigLayout("inset 0, gap 0", "[push]", "[]"));
        panel.setBackground(StyleGuide.kWebShareToolbarBackgroundColour);

        // The first detail line has two wordings, picked by whether the session has a non-empty
        // password; null and "" both select the wording without a password.
        String webSessionPassword = itsConversation.getWebSessionPassword();
        if(webSessionPassword != null && !webSessionPassword.equals("")) {
            panel.add(FontFactory.createToolbarLabel(itsResources.getString("view.conversation.web.share.info.detail.1.password")), "gap 5 3 3 3, wrap");
        } else {
            panel.add(FontFactory.createToolbarLabel(itsResources.getString("view.conversation.web.share.info.detail.1")), "gap 5 3 3 3, wrap");
        }
        panel.add(FontFactory.createToolbarLabel(itsResources.getString("view.conversation.web.share.info.detail.2")), "gap 5 3 3 3, wrap");
        panel.add(FontFactory.createToolbarLabel(itsResources.getString("view.conversation.web.share.info.detail.3")), "gap 5 3 3 3, wrap");
        panel.add(FontFactory.createToolbarLabel(itsResources.getString("view.conversation.web.share.info.detail.4")), "gap 5 3 3 3, wrap");
        JLabel webShareInfo = FontFactory.createToolbarLabel(itsResources.getString("view.conversation.web.share.info.detail.5"));
        // Only the fifth line acts as a link; releasing the mouse on it opens the help URL read
        // from the resources at that moment.
        webShareInfo.addMouseListener(new HyperLinkMouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                String url = itsResources.getString("help.webshare.url");
                itsBrowserLauncher.openUrl(url);
            }
        });
        panel.add(webShareInfo, "gap 5 3 3 3, wrap");

        return panel;
    }

    /**
     * Assigns the field as well as returning the pane, so the pane that updateConfCallInfo later
     * refreshes is the one placed in the header.
     */
    private JEditorPane createWebShareInfoLabel() {
        itsWebShareInfoLabel = itsTextComponentFactory.createEditorPane();
        itsWebShareInfoLabel.setBackground(StyleGuide.kToolbarBorderColor);
        itsWebShareInfoLabel.setEditable(false);
        itsWebShareInfoLabel.setEditorKit(new HTMLEditorKit());
        // The HTML editor kit is set before the text, so the HTML from the formatter is rendered
        // rather than shown as raw markup.
        itsWebShareInfoLabel.setText(itsFormatter.getWebShareInfoHtml(itsConversation.getWebSessionPassword(), true));
        return itsWebShareInfoLabel;
    }

    /**
     * Refreshes the plain and HTML share info after the password may have changed; the info pane
     * and the small copy manager are used without null checks, so createHeaderPanel must already
     * have run.
     */
    protected void updateConfCallInfo() {
        String info = itsFormatter.getWebShareInfo(itsConversation.getWebSessionPassword());

        if (itsUrlLabel != null) {
            itsUrlLabel.setText(info);
        }
        itsWebShareInfoLabel.setText(itsFormatter.getWebShareInfoHtml(itsConversation.getWebSessionPassword(), true));
        if (itsLargeCopyLinkManager != null) {
            itsLargeCopyLinkManager.setText(info);
        }
        itsSmallCopyLinkManager.setText(info);
    }

    /**
     * A conversation counts as a chat session only when it has at least one recipient; with zero
     * recipients the Help link is left out.
     */
    protected Component createHeaderPanel(final IConversation aConversation) {
        boolean isChatSession = true;
        if(aConversation.getRecipients().size() == 0) {
            isChatSession = false;
        }

        // Four plain columns, then a fixed 50-pixel gap before the fifth column, which holds the
        // Help link when it is added.
        JPanel headerPanel = new JPanel(new MigLayout("inset 0, gap 0", "[][][][]50![]", "[]"));
        headerPanel.setBackground(StyleGuide.kToolbarBorderColor);

        JLabel icon = new JLabel();
        icon.setIcon(itsResources.getIcon("earth16"));

        String labelText = itsResources.getString("view.conversation.web.share.info");
        String webSessionPassword = itsConversation.getWebSessionPassword();
        // With a password the info pane is likely taller than one line, so the icon, label and
        // links are top-aligned and given small top gaps; without one every component keeps the
        // default alignment.
        if (webSessionPassword != null && !webSessionPassword.equals("")) {
            headerPanel.add(icon, "gap 0 10 2 0, top");
            headerPanel.add(FontFactory.createToolbarLabel(labelText), "gap 3 0 3 0, top");
            headerPanel.add(createWebShareInfoLabel(), "gap 3 0 0 0");
            headerPanel.add(createSmallCopyLink(), "gap 3 0 3 0, top");

            if(isChatSession) {
                headerPanel.add(createHelpLink(), "gap 3 0 0 0, top");
            }
        } else {
            headerPanel.add(icon, "gap 0 10 0 0");
            headerPanel.add(FontFactory.createToolbarLabel(labelText), "gap 3 0 0 0");
            headerPanel.add(createWebShareInfoLabel(), "gap 3 0 0 0");
            headerPanel.add(createSmallCopyLink(), "gap 3 0 0 0");

            if(isChatSession) {
                headerPanel.add(createHelpLink(), "gap 3 0 0 0");
            }
        }

        // Runs only after both createWebShareInfoLabel and createSmallCopyLink have replaced the
        // info pane and the copy manager.
        getConfCallDetails();

        return headerPanel;
    }

    /**
     * The copy manager starts with the plain share info that is current at build time;
     * updateConfCallInfo replaces its text later.
     */
    private Component createSmallCopyLink() {
        String info = itsFormatter.getWebShareInfo(itsConversation.getWebSessionPassword());
        itsSmallCopyLinkManager = new CopyToClipboardManager(info);

        StringBuffer name = new StringBuffer();
        name.append("<html><u>").append(itsResources.getString("copy")).append("</u></html>");
        JLabel copyLinkButton = FontFactory.createToolbarHyperlinkLabel(name.toString());
        // The listener reads the field when the mouse is released, so it always uses the manager
        // from the most recent header build.
        copyLinkButton.addMouseListener(new HyperLinkMouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                // The copy is started directly with a null event rather than through a real action
                // event.
                itsSmallCopyLinkManager.actionPerformed(null);
            }
        });
        copyLinkButton.setToolTipText(itsResources.getString("action.conversation.web.share.copy"));
        return copyLinkButton;
    }

    /**
     * Shown only for conversations with recipients; it opens a different resource URL from the
     * fifth details line.
     */
    private Component createHelpLink() {
        StringBuffer help = new StringBuffer();
        help.append("<html><u>").append(itsResources.getString("help")).append("</u></html>");
        JLabel helpLabel = FontFactory.createToolbarHyperlinkLabel(help.toString());
        helpLabel.addMouseListener(new HyperLinkMouseAdapter()
        {
            public void mouseReleased(MouseEvent e)
            {
                itsBrowserLauncher.openUrl(itsResources.getString("view.conversation.web.share.info.url"));
            }
        });
        return helpLabel;
    }

    protected boolean isDisplayed(IConversation aConversation) {
        return aConversation.isWebConversation();
    }

    /**
     * Returns whether the toolbar applies to the conversation; the container is rebuilt only when
     * it does, and nothing is removed when it doesn't.
     */
    public boolean updateFromConversation() {
        boolean shouldDisplay = isDisplayed(itsConversation);
        if (shouldDisplay) {
            displayTheRightPanel();
        }
        return shouldDisplay;
    }

    /**
     * Clearing the container first leaves exactly one bordered panel in it, and revalidate makes
     * the container lay out the new content.
     */
    public void displayTheRightPanel() {
        Component confCallInfoPanel = miniMode(itsConversation);
        CurvedBorderedPanel borderedPanel = new CurvedBorderedPanel();
        borderedPanel.setLayout(new MigLayout("insets 0, gap 0", "[]", "[]"));
        borderedPanel.setBackground(itsBackgroundColour);
        // The border colour and size are set only when itsDrawBorder is true; the panel is
        // non-opaque in both cases.
        if (itsDrawBorder) {
            borderedPanel.setBorderProperties(StyleGuide.kToolbarBorderColor, 8, 2);
        }
        borderedPanel.setOpaque(false);
        borderedPanel.add(confCallInfoPanel);

        itsContainer.removeAll();
        itsContainer.add(borderedPanel);
        itsContainer.revalidate();
    }

    /**
     * The header always fills the first cell of a two-column layout whose first column pushes and
     * fills.
     */
    protected Component createBasicInfoPanel(IConversation aConversation, boolean isQuickLaunch) {
        JPanel panel = new JPanel(new MigLayout("insets 0, gap 0", "[push,fill][right]", "[]"));
        panel.setBackground(StyleGuide.kToolbarBorderColor);
        panel.add(createHeaderPanel(aConversation));

        // Without recipients a WebShareInfoPanel goes into column 0 of a second row, directly
        // below the header.
        if(aConversation.getRecipients().size() == 0) {
            WebShareInfoPanel webShareInfo = new WebShareInfoPanel(itsResources, itsBrowserLauncher);
            webShareInfo.create();
            panel.add(webShareInfo, "cell 0 1");
        }
        return panel;
    }
}
