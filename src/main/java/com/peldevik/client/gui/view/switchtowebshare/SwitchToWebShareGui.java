/*
 * Builds the panel telling the user how to reach a web share session, listing group participants
 * who are not available. setFromConversation picks the title key and password from the source
 * conversation, while setResources and setConferenceBridgeDetails feed the shared
 * ConfCallDetailsFormatter, which yields both the shown session details and the text the Copy link
 * copies. build must run after every setter, since it reads participants, resources, factories,
 * the dialog and formatter state; each call rebuilds the panel and refills the one list model.
 */
package com.peldevik.client.gui.view.switchtowebshare;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.cutpaste.CopyToClipboardManager;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.HyperLinkMouseAdapter;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.text.html.HTMLEditorKit;

import net.miginfocom.swing.MigLayout;

public class SwitchToWebShareGui {

    /**
     * A resource key, not display text; stays the roster title until setFromConversation changes
     * it.
     */
    private String itsTitle = "dialog.switch.to.web.share.title.from.roster";

    /**
     * One list and model serve every build call; build clears the model first so repeated builds
     * do not duplicate contacts.
     */
    private final JList itsNotNotifiedContactList;

    private final DefaultListModel itsNotNotifiedContactsModel;

    private IResources itsResources;

    private ButtonFactory itsButtonFactory;

    private SwitchToWebShareDialog itsSwitchToWebShareDialog;

    private CopyToClipboardManager itsCopyLinkManager;

    private TextComponentFactory itsTextComponentFactory;

    /**
     * Raw list that must hold Contact objects and be set before build, which casts each element
     * while iterating.
     */
    private List itsGroupParticipants;

    private IConversation itsFromConversation = null;

    /**
     * Null with no source conversation; otherwise passed to the formatter for both the displayed
     * and the copied details.
     */
    private String itsPassword = null;

    private final ConfCallDetailsFormatter itsFormatter = new ConfCallDetailsFormatter();

    public SwitchToWebShareGui () {
        itsNotNotifiedContactsModel = new DefaultListModel();
        itsNotNotifiedContactList = new JList(itsNotNotifiedContactsModel);
    }

    public String getTitle() {
        return itsTitle;
    }

    /**
     * Title and password are reset first, so a null argument returns both to roster defaults.
     * Example: a non-web conversation yields the from.conversation title and that conversation's
     * web session password.
     */
    public void setFromConversation(IConversation theConversation) {
        itsFromConversation= theConversation;
        itsTitle = "dialog.switch.to.web.share.title.from.roster";
        itsPassword = null;
        if (itsFromConversation != null) {
            if (itsFromConversation.isWebConversation()) {
                itsTitle = "dialog.switch.to.web.share.title.from.web.share";
            }
            else {
                itsTitle = "dialog.switch.to.web.share.title.from.conversation";
            }

            itsPassword = itsFromConversation.getWebSessionPassword();
        }
    }

    public void setConferenceBridgeDetails(ConferenceBridgeDetails theConferenceBridgeDetails) {
        itsFormatter.setConferenceBridgeDetails(theConferenceBridgeDetails);
    }

    public void setTextComponentFactory(TextComponentFactory theFactory) {
        itsTextComponentFactory = theFactory;
    }

    public void setResources(IResources theResources) {
        itsResources = theResources;
        // The formatter shares these resources, so its text uses the same lookups as the labels
        // here.
        itsFormatter.setResources(theResources);
    }

    public void setButtonFactory(ButtonFactory theButtonFactory) {
        itsButtonFactory = theButtonFactory;
    }

    public void setSwitchToWebShareDialog(SwitchToWebShareDialog theSwitchToWebShareDialog) {
        itsSwitchToWebShareDialog = theSwitchToWebShareDialog;
    }

    public void setGroupParticipants(List theParticipants) {
        itsGroupParticipants = theParticipants;
    }


    /**
     * Return a component representing the gui. Only non-available contacts will be shown in the list.
     */
    public JPanel build() {
        // Get non-available
        itsNotNotifiedContactsModel.clear();
        // A participant is listed only when ContactUtil reports it not available; with none, the
        // list is still shown but empty.
        for (Contact contact: (List<Contact>)itsGroupParticipants) {
            if (!(ContactUtil.isAvailable(contact))) {
                itsNotNotifiedContactsModel.addElement(contact);
            }
        }

        itsNotNotifiedContactList.setCellRenderer(new CellRenderer(itsResources));

        // Confirming only closes the dialog; nothing else happens on OK.
        AbstractAction action = new AbstractAction() {
            public void actionPerformed(ActionEvent ae) {
                itsSwitchToWebShareDialog.close();
            }
        };

        JButton button = itsButtonFactory.createDefaultButton("dialog.switch.to.web.share.ok", action);

        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[grow,fill]"));
        panel.setBackground(StyleGuide.kWhite);

        JPanel controlsPanel = new JPanel();
        controlsPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]",
                "[][][][][grow,fill]"));
        controlsPanel.setBackground(StyleGuide.kWhite);

        controlsPanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString(itsTitle)));

        JPanel textPanel = new JPanel();
        textPanel.setBackground(StyleGuide.kWhite);
        textPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[grow,fill]", "[]"));
        // A Web Share conversation gets no extra explanation
        if (itsFromConversation == null) {
            textPanel.add(createExplanationText("dialog.switch.to.web.share.explanation.from.roster"), "gapy 8");
        }
        else if (!itsFromConversation.isWebConversation()) {
            textPanel.add(createExplanationText("dialog.switch.to.web.share.explanation.from.conversation"), "gapy 8");
        }
        // Added in every case, after any source-specific paragraph.
        textPanel.add(createExplanationText("dialog.switch.to.web.share.explanation.all"));
        controlsPanel.add(textPanel);


        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel, "[][]", "[][]"));
        infoPanel.setBackground(StyleGuide.kWhite);

        infoPanel.add(FontFactory.createDefaultBoldLabel(itsResources.getString("dialog.switch.to.web.share.ask")),
                "gapy 5, wrap");

        // The session details and the Copy link share the row below the bold question, whose wrap
        // ends its row.
        JEditorPane editorPane = createWebShareInfoLabel();
        infoPanel.add(editorPane, "gapx 10");
        infoPanel.add(createCopyLink());

        controlsPanel.add(infoPanel);

        controlsPanel.add(buildContactsList(itsNotNotifiedContactList), "gapy 8");

        panel.add(controlsPanel);

        JPanel outerPanel = new JPanel();
        outerPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayout, "[grow,fill]", "[grow, fill][]"));
        outerPanel.setBackground(StyleGuide.kWhite);

        outerPanel.add(panel);

        //    Add the OK button
        outerPanel.add(button, "gap 5 0 5 0, tag ok, split");

        //  Add the branding panel
        JPanel brandingPanel = new JPanel();
        brandingPanel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel, "[grow, fill]", "[grow,fill]"));
        brandingPanel.setBackground(StyleGuide.kWhite);
        brandingPanel.add(outerPanel);

        return brandingPanel;
    }

    private JScrollPane buildContactsList(JList theList) {
        JScrollPane pane = new JScrollPane();
        // The vertical bar appears only when the list overflows; horizontal scrolling is off.
        pane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        pane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        pane.setBorder(StyleGuide.getDefaultBorder());
        pane.setViewportBorder(BorderFactory.createEmptyBorder());
        pane.setBackground(StyleGuide.kWhite);
        pane.setViewportView(theList);
        pane.getViewport().setBackground(StyleGuide.kWhite);
        return pane;
    }

    private JLabel createExplanationText(String theString) {
        JLabel text = new JLabel();
        final String style = FontFactory.createDefaultColourFontStyle(13);//TODO  hardcoded
        // The html wrapper lets the plain label apply the inline CSS style from FontFactory.
        text.setText("<html><font style=\"" + style + "\">" + itsResources.getString(theString) + "</font></html>");

        return text;
    }

    private JEditorPane createWebShareInfoLabel() {
        JEditorPane content = itsTextComponentFactory.createEditorPane();
        // The size is set on the shared formatter, so it stays in effect for any later output from
        // it.
        itsFormatter.setFontSize(13);
        content.setBackground(StyleGuide.kWhite);
        content.setEditable(false);
        HTMLEditorKit kit = new HTMLEditorKit();
        // The HTML kit must be installed before setText so the formatter's output is parsed as
        // HTML rather than shown as raw text.
        content.setEditorKit(kit);
        content.setText(itsFormatter.getWebShareInfoHtml(itsPassword, false));
        return content;
    }

    private Component createCopyLink() {
        // A new manager per build holds a snapshot of the plain-text details with the current
        // password, so a later password change needs another build.
        itsCopyLinkManager = new CopyToClipboardManager(itsFormatter.getWebShareInfo(itsPassword));
        JLabel result = FontFactory.createToolbarHyperlinkLabel("<html><u>"
                + itsResources.getString("copy") + "</u></html>");
        result.addMouseListener(new HyperLinkMouseAdapter() {
            public void mouseReleased(MouseEvent theEvent) {
                // The release triggers the copy directly, passing null since no ActionEvent exists
                // here.
                itsCopyLinkManager.actionPerformed(null);
            }
        });
        result.setToolTipText(itsResources.getString("action.conversation.web.share.copy"));
        return result;
    }
}
