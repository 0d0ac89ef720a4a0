/*
 * Builds and runs a modal dialog that asks whether new participants should join the current web
 * share or start a new one, showing the existing and the new contacts side by side. Every
 * collaborator and data item comes in through a setter, and all of them must be set before show(),
 * because build() reads the resources, the button factory, the web share conversation and the
 * participant list at once. show() opens the dialog over its parent, and build() creates the two
 * radio buttons that the OK and Cancel actions later read. Cancel disposes this dialog and its
 * parent. OK does the same only after checkParticipantLimits() passes; otherwise the dialog stays
 * open.
 */
package com.peldevik.client.gui.view.newsession;

import com.peldevik.application.interfacetogui.call.ConferenceBridgeDetails;
import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.LayoutConstants;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.gui.view.conversation.toolbar.ConfCallDetailsFormatter;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.ScrollPaneConstants;

import net.miginfocom.swing.MigLayout;

public class SecondWebShareDialog
{
    /**
     * Fixed size, and show() turns off resizing, so the layout in build() must fit inside 580 by
     * 460 pixels.
     */
    private static final int kDialogWidth = 580;
    private static final int kDialogHeight = 460;
    /**
     * The dialog this one is modal over; disposeComponents() closes it together with this one.
     */
    private JDialog itsParent;
    private JDialog itsDialog;
    /**
     * Both radio buttons are created in build(), so doOk() and checkParticipantLimits() only work
     * after show() has run.
     */
    private JRadioButton itsUseExistingRadio;
    private JRadioButton itsCreateNewRadio;
    private IResources itsResources;
    private ButtonFactory itsButtonFactory;
    private final ConfCallDetailsFormatter itsConfCallDetailsFormatter = new ConfCallDetailsFormatter();
    private ConversationsView itsConversationsView;
    private Gui itsGui;
    private IConversation itsWebShareConversation;
    /**
     * The new contacts: shown in the right-hand list, passed to findOrCreateWebShare, and counted
     * against the screen share limit.
     */
    private List itsParticipants;
    /**
     * May be null; after OK it is closed unless it is itself a web conversation.
     */
    private IConversation itsSourceConversation;
    private IApplication itsApplication;
    
    public void setApplication(IApplication application)
    {
        itsApplication = application;
    }

    public void setParentDialog(JDialog dialog)
    {
        itsParent = dialog;
    }

    public void setResources(IResources resources)
    {
        itsResources = resources;
    }

    public void setButtonFactory(ButtonFactory buttonFactory)
    {
        itsButtonFactory = buttonFactory;
    }

    public void setConferenceBridgeDetails(ConferenceBridgeDetails details)
    {
        itsConfCallDetailsFormatter.setConferenceBridgeDetails(details);
    }

    public void setConversationView(ConversationsView view)
    {
        itsConversationsView = view;
    }

    public void setGui(Gui gui)
    {
        itsGui = gui;
    }

    public void setWebShareConversation(IConversation webShareConversation)
    {
        itsWebShareConversation = webShareConversation;
    }

    public void setParticipants(List participants)
    {
        itsParticipants = participants;
    }

    public void setSourceConversation(IConversation conv)
    {
        itsSourceConversation = conv;
    }

    /**
     * The dialog is modal, so setVisible(true) blocks until one of the actions disposes it; the
     * content pane must be set before that call.
     */
    public void show()
    {
        itsDialog = new JDialog(itsParent,itsResources.getString("dialog.start.second.web.share.title"),true);
        itsDialog.setResizable(false);
        itsDialog.setSize(SecondWebShareDialog.kDialogWidth,SecondWebShareDialog.kDialogHeight);
        itsDialog.setLocationRelativeTo(itsParent);
       itsDialog.setContentPane(build());
        itsDialog.setVisible(true);
    }

    private JPanel build()
    {
        JPanel content = new JPanel();
        // Seven rows: header, instructions, the contacts panel (the only row that grows),
        // question, the two radio buttons and the button row, with 8-pixel gaps before the
        // question, the first radio button and the buttons.
        content.setLayout(new MigLayout(LayoutConstants.kDefaultLayout,"[grow, fill][]","[][][grow,fill]8[]8[][]8[]"));
        content.setBackground(StyleGuide.kWhite);
        itsUseExistingRadio = createRadioButton("dialog.start.second.web.share.use.existing",true);
        itsCreateNewRadio = createRadioButton("dialog.start.second.web.share.create.new",false);
        itsUseExistingRadio.setBackground(StyleGuide.kWhite);
        itsCreateNewRadio.setBackground(StyleGuide.kWhite);
        // The group keeps exactly one choice selected; "use existing" starts selected, so pressing
        // OK without changing anything keeps the current web share.
        ButtonGroup group = new ButtonGroup();
        group.add(itsUseExistingRadio);
        group.add(itsCreateNewRadio);
       
        AbstractAction okAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
               doOk();
            }
        };
        JButton ok = itsButtonFactory.createDefaultButton("dialog.start.second.web.share.ok",okAction);
        AbstractAction cancelAction = new AbstractAction()
        {
            public void actionPerformed(ActionEvent e)
            {
               doCancel();
            }
        };
        JButton cancel = itsButtonFactory.createDefaultButton("dialog.start.second.web.share.cancel",cancelAction);
        
        // "span" makes each component fill the whole row, so every item sits on its own line.
        content.add(FontFactory.createDefaultBoldLabel(itsResources.getString("dialog.start.second.web.share.header")),"span");       
        content.add(createInstructionsPanel("dialog.start.second.web.share.instructions"),"span");
        
        content.add(buildContactsPanel(),"span");
        
        content.add(createLabel("dialog.start.second.web.share.question"),"span");
        content.add(itsUseExistingRadio,"span");
        content.add(itsCreateNewRadio,"span");
  
        // "split" puts OK and Cancel in one cell, and the ok and cancel tags let MigLayout order
        // them by the platform's button convention.
        content.add(ok,"gap 5 0 5 0,tag ok,split");
        content.add(cancel,"gap 5 0 5 0,tag cancel");
        
        // Wraps the content in an outer panel with one growing cell, using the branding panel
        // layout.
        JPanel panel = new JPanel();
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutBrandingPanel,"[grow, fill]","[grow,fill]"));
        panel.setBackground(StyleGuide.kWhite);
        panel.add(content);
        return panel;
    }

    private JPanel buildContactsPanel()
    {
        JPanel panel = new JPanel();
        panel.setBackground(StyleGuide.kWhite);
        // Two fixed 265-pixel columns with a 30-pixel gap (265 + 30 + 265 = 560) fit inside the
        // 580-pixel dialog; the list row grows and the header row does not.
        panel.setLayout(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,"[265!]30[265!]","[][grow, fill]"));
        /*headers*/
        panel.add(FontFactory.createDefaultLabel(itsResources.getString("dialog.start.second.web.share.existing.contacts")));
        panel.add(FontFactory.createDefaultLabel(itsResources.getString("dialog.start.second.web.share.new.contacts")));
        // The existing participants are the web share's recipients, copied into a new list. They
        // are added in the same order as the headers, so each list sits under its heading.
        panel.add(buildContactList(new ArrayList(itsWebShareConversation.getRecipients().getParticipants())));
        panel.add(buildContactList(itsParticipants));
        return panel;
    }
    
    private JComponent buildContactList(List participants)
    {
        ContactListManager listManager = new ContactListManager();
        listManager.init(participants,itsResources);
        // Disabled, so the lists only display contacts and cannot be selected.
        listManager.getList().setEnabled(false);
        JScrollPane participantsPane = new JScrollPane();
        participantsPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
        // No horizontal scrolling, so long entries do not widen the fixed-width column.
        participantsPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        participantsPane.setBorder(StyleGuide.getDefaultBorder());
        participantsPane.setViewportBorder(BorderFactory.createEmptyBorder());
        participantsPane.setBackground(StyleGuide.kWhite);
        participantsPane.setViewportView(listManager.getList());
        participantsPane.getViewport().setBackground(StyleGuide.kWhite);
        return participantsPane;
    }

    /**
     * If the limit check fails, the method returns before anything is closed, so the user can
     * switch to "create new" or cancel.
     */
    private void doOk()
    {
        if(!checkParticipantLimits())
            return;
        // Both choices call the same findOrCreateWebShare with the same participants; closing the
        // current web share tab first is the only thing "create new" does differently.
        if(itsCreateNewRadio.isSelected())
            itsConversationsView.closeConversationTab(itsWebShareConversation);
        itsGui.findOrCreateWebShare(itsParticipants);
        /* destroy source conversation, if it is not a web conversation */
        if(itsSourceConversation != null && !itsSourceConversation.isWebConversation())
            itsConversationsView.closeConversationTab(itsSourceConversation);
        disposeComponents();
    }
/**
 * 
 * @return true means ok to create web share, false means the limit on paticipants
 * was exceeded
 */
    private boolean checkParticipantLimits()
    {
        // A limit applies only when the profile has one, the web share is currently screen sharing
        // and the user chose to reuse it; in any other case the share may go ahead.
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        if(!profile.hasScreenShareLimit())
            return true;
        if(!itsWebShareConversation.isScreenSharing())
            return true;
        if(itsCreateNewRadio.isSelected())
            return true;
        // Example: a limit of 5 with 3 current recipients passes when 2 participants are added (3
        // + 2 = 5) and fails when 3 are added (6 > 5).
        if(itsParticipants.size() + itsWebShareConversation.getRecipients().size() <= profile.getScreenShareLimit())
            return true;
        // The "error" type selects the error text and the shorter dialog height in the participant
        // limit dialog, which is placed relative to this dialog.
        itsGui.showParticipantsLimitDialog(itsDialog,"error");
        return false;
    }

    /**
     * Disposes the parent as well, so that finishing this dialog also ends the dialog that opened
     * it.
     */
    private void disposeComponents()
    {
        itsDialog.dispose();
        itsParent.dispose();
    }

    private void doCancel()
    {
        disposeComponents();
    }
    
    /**
     * The resource string goes into the HTML as it is, so any markup it contains is rendered; the
     * font style comes from FontFactory at size 13.
     */
    private JLabel createLabel(String resourceName)
    {
        JLabel label = new JLabel();
       
        String style = FontFactory.createDefaultColourFontStyle(13);
        label.setText(new StringBuffer().append("<html><font style=\"").append(style).append("\">").
                append(itsResources.getString(resourceName)).append("</font></html>").toString());
       
        label.setOpaque(false);
        return label;
    }

    /**
     * The parameter is a resource key, not the text itself; the text area gets an initial size of
     * 540 by 40 pixels inside its own panel.
     */
    private Component createInstructionsPanel(String text)
    {
        JPanel instructionPanel = new JPanel(new MigLayout(LayoutConstants.kDefaultLayoutInternalPanel,"[]","[]"));
        JTextArea instructions = FontFactory.createBlurbText(itsResources.getString(text));
        instructions.setSize(new Dimension(540,40));
        instructionPanel.add(instructions);
        return instructionPanel;
    }

    /**
     * Labels the button with the resource string for the key and applies the default font and
     * colour, so both radio buttons look alike.
     */
    private JRadioButton createRadioButton(String key,boolean selected)
    {
        String resourceString = itsResources.getString(key);
        JRadioButton button = new JRadioButton(resourceString,selected);
        button.setFont(FontFactory.createDefaultFont());
        button.setForeground(StyleGuide.kDefaultFontColour);
        return button;
    }
}
