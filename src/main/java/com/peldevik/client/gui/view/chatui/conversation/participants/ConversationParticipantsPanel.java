/*
 * Builds and refreshes the header panel of a conversation, which holds avatars, a row of
 * participant name panels sized to the available width, a status line, an add-participants link
 * and a close button. A hover tooltip lists each participant. All collaborators arrive through
 * setters that must run before initComponents, which builds the Swing tree and then calls update
 * once. update chooses between a web-share layout and a normal layout. The normal layout caches
 * one details panel and one tooltip panel per person and fits the details panels into the current
 * width again on each resize. getConversationTitle builds a comma-separated title from the
 * recipients without touching the panel.
 */
package com.peldevik.client.gui.view.chatui.conversation.participants;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.popups.IPopupMessageDisplayer;
import com.peldevik.client.gui.lnf.components.panels.tooltip.CustomTooltipPanel;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.person.ExternalContactNameConverter;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.person.PersonToInitialsConverter;
import com.peldevik.client.gui.person.SkypeContactNameConverter;
import com.peldevik.client.gui.presence.PresenceDetailsManager;
import com.peldevik.client.gui.view.avatar.AvatarDisplayer;
import com.peldevik.client.gui.view.unified.conversation.IConversationsViewListener;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IPersonToStringConverter;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.model.avatar.IAvatarManager;
import com.peldevik.client.model.call.video.IVideoCall;
import com.peldevik.client.model.impl.ParticipantList;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ConversationParticipantsPanel 
{
    private IResources itsResources; 
    private ButtonFactory itsButtonFactory;
    private NewLabelFactory itsLabelFactory;
    private IAvatarManager itsAvatarManager;
    private IConversation itsConversation;
    private PresenceDetailsManager itsPresenceDetailsManager;
    private IApplication itsApplication;
    private Gui itsGui;
    private IPopupMessageDisplayer itsPopupMessageDisplayer;

    private JPanel itsPanel;
    private AvatarDisplayer itsAvatarDisplayer;
    private JLabel itsStatusLabel;
    private JButton itsAddButton;
    private JButton itsCloseButton;
    private CustomTooltipPanel itsParticipantsPanel;
    private JLabel itsWebShareLabel;
    /**
     * One name panel per current recipient, reused across updates. Entries for people who left are
     * removed in updateForNormalConversation. Because this is a HashMap, iteration order decides
     * which panels get added first when space runs short.
     */
    private Map<IPerson, ParticipantDetailsPanel> itsParticipantsPanels = new HashMap<IPerson, ParticipantDetailsPanel>();
    /**
     * One tooltip panel per person seen so far, reused across updates. Only the panels for current
     * participants are added to the tooltip on each update.
     */
    private Map<IPerson, TooltipDetailsPanel> itsToolTipPanels = new HashMap<IPerson, TooltipDetailsPanel>();
    /**
     * The container shown as the participants panel's tooltip; it is emptied and refilled on every
     * update.
     */
    private JPanel itsToolTipPanel;
    /**
     * Shown in the tooltip only when a web-share conversation has no participants.
     */
    private JLabel itsTooltipNoParticipantsLabel;
    private Component itsParentPanel;
    private IConversationsViewListener itsConversationsViewListener;
    
    // Construction:

    public void setParentPanel(Component aParentPanel)
    {
        itsParentPanel = aParentPanel;
    }
    
    public void setPopupMessageDisplayer(IPopupMessageDisplayer aPopupMessageDisplayer)
    {
        itsPopupMessageDisplayer = aPopupMessageDisplayer;
    }
    
    public void setConversationsViewListener(IConversationsViewListener aConversationsViewListener)
    {
        itsConversationsViewListener = aConversationsViewListener;
    }
    
    public void setGui(Gui aGui)
    {
        itsGui = aGui;
    }
    
    public void setApplication(IApplication anApplication)
    {
        itsApplication = anApplication;
    }
    
    public void setResources(IResources aResources)
    {
        itsResources = aResources; 
    }
    
    public void setButtonFactory(ButtonFactory aButtonFactory)
    {
        itsButtonFactory = aButtonFactory;
    }
    
    public void setLabelFactory(NewLabelFactory aLabelFactory)
    {
        itsLabelFactory = aLabelFactory;
    }

    public void setAvatarManager(IAvatarManager anAvatarManager)
    {   
        itsAvatarManager = anAvatarManager;
    }
    
    public void setConversation(IConversation aConversation) 
    {   
        itsConversation = aConversation;
    }
    
    public void setPresenceDetailsManager(PresenceDetailsManager aPresenceDetailsManager)
    {
        itsPresenceDetailsManager = aPresenceDetailsManager; 
    }
    
    public void initComponents()
    {
        // The insets are 14 at the top, left and bottom and 10 at the right. There is a fixed
        // 45-pixel avatar column, then a 10-pixel gap, a growing column for names and status, and
        // a last column for the close and add buttons. The panel has two rows.
        String layout = "insets 14 14 14 10, gap 0, wrap";
        String cols = "[45]10[grow, fill][]";
        String rows = "[][]";
        itsPanel = new JPanel(new MigLayout(layout, cols, rows));
        
        itsParticipantsPanel = new CustomTooltipPanel(new MigLayout("insets 0, gap 10"));
        // The participants panel has zero width until it is laid out, so fitting names has to run
        // again once it is resized.
        itsParticipantsPanel.addComponentListener(new ParticipantsPanelResizeListener());
        
        itsToolTipPanel = new JPanel(new MigLayout("insets 4, gap 2, wrap", "[grow, fill]"));
        itsParticipantsPanel.setTooltipPanel(itsToolTipPanel);
        
        itsAvatarDisplayer =  new AvatarDisplayer();
        itsStatusLabel =  new JLabel();
        // This needs itsButtonFactory, and the lines below need itsResources and itsLabelFactory,
        // so those setters must already have run.
        itsAddButton =  itsButtonFactory.createLinkButton("toolbar.participants.add", new AddParticipantsAction());
        itsCloseButton =  itsButtonFactory.createIconButton("close_conv", "close.tooltip", new CloseAction());
        
        itsWebShareLabel = NewLabelFactory.createConversationParticipantLabel();
        itsWebShareLabel.setText(itsResources.getString("toolbar.participants.title.webshare"));
        
        itsTooltipNoParticipantsLabel = itsLabelFactory.createDefaultLabel("toolbar.participants.tooltip.empty");

        // The avatar spans both rows. The first row holds the names and a top-right close button;
        // the second row holds the status label and the add button.
        itsPanel.add(itsAvatarDisplayer.getComponent(), "spany 2");
        itsPanel.add(itsParticipantsPanel, "spanx 1");
        itsPanel.add(itsCloseButton, "top, right, gapx 0 1");
        itsPanel.add(itsStatusLabel, "skip, gap 13 0 0 0");
        itsPanel.add(itsAddButton, "gapx 0 3");
        
        // The first update fills the panel for the conversation's current state. It needs the
        // application, the conversation, the avatar manager and the presence manager to be set.
        update();
    }
    
    public JPanel getPanel()
    {
        return itsPanel;
    }

    /**
     * Web conversations get a fixed title. Otherwise the converter is chosen by recipient count,
     * which overrides the Skype or external choice. For example, 6 recipients give initials, 3
     * give first names, and 1 gives a nickname, or the Skype or external name when that
     * conversation type applies.
     */
    public String getConversationTitle()
    {
        if (itsConversation.isWebConversation())
        {
            return itsResources.getString("conversations.title.webshare");
        }
        else
        {
            IPersonToStringConverter converter = ParticipantList.kPersonToNicknameConverter;
            IParticipantList recipients = itsConversation.getRecipients();
            int count = recipients.size();
            
            if (itsConversation.isSkypeConversation())
            {
                converter = new SkypeContactNameConverter(itsResources);
            }
            else if (itsConversation.isExternalConversation())
            {
                converter = new ExternalContactNameConverter(itsResources);
            }
            
            if (count > 4) 
            {
                converter = PersonToInitialsConverter.kInstance;
            }
            else if (count > 1)
            {
                converter = PersonToFirstNameConverter.kInstance;
            }

            return recipients.toString(converter, ",");
        }
    }
    
    public void update()
    {
        // The add button is refreshed for both layouts before they diverge.
        updateAddButton();
        
        if (itsConversation.isWebConversation())
        {
            updateForWebShare();
        }
        else
        {
            updateForNormalConversation();
        }
    }

    /**
     * Visibility and enablement are decided separately. With no contacts the button is hidden.
     * During an in-progress video call hosted by someone else it stays visible but is disabled.
     */
    private void updateAddButton()
    {
        boolean visible = true;
        boolean enabled = true;
        
        if (itsApplication.getContacts().isEmpty())
        {
            // Don't show the add button if the user doesn't have any contacts.
            visible = false;
        }

        IVideoCall videoCall = itsApplication.getVideoCallManager().getCallForConversation(itsConversation);
        
        if (videoCall.isInProgress() && !videoCall.getHost().isMe())
        {
            // If we are in a video call hosted by someone else, we cannot add participants.
            enabled = false;
        }
        
        itsAddButton.setVisible(visible);
        itsAddButton.setEnabled(enabled);
    }

    private void updateForNormalConversation()
    {
        // Copied into a list so that it can be passed to retainAll and to the avatar manager.
        List<IPerson> persons = new ArrayList<IPerson>(itsConversation.getRecipients().getParticipants());
        List avatars;
        
        if (persons.isEmpty())
        {
            // With no participants the avatar display is cleared without asking the avatar
            // manager.
            avatars = Collections.emptyList();
        }
        else
        {
            avatars = itsAvatarManager.getAvatars(persons);
        }
        
        itsAvatarDisplayer.setAvatars(avatars);

        itsToolTipPanel.removeAll();

        // Panels are cached per person; entries for people who left are dropped first, so
        // rebuildParticipantsPanel lays out only current recipients.
        itsParticipantsPanels.keySet().retainAll(persons);
        // Missing panels are created lazily. Every panel is refreshed, and its tooltip entry is
        // appended in recipient order.
        for (IPerson person : itsConversation.getRecipients().getParticipants())
        {
            if (!itsParticipantsPanels.containsKey(person))
            {
                itsParticipantsPanels.put(person, new ParticipantDetailsPanel(person, itsPresenceDetailsManager));
            }
            
            itsParticipantsPanels.get(person).update();
            
            createOrUpdateAndAddTooltipPanel(person);
        }
        
        // Runs the width fitting; if the panel has not been laid out yet, this leaves it empty
        // until the resize listener fires.
        rebuildParticipantsPanel();   
    }

    /**
     * The participants panel holds only the web-share label, and the avatar is the single
     * web-share avatar. The status text is chosen by count: 0 gives the empty text, 1 the single
     * text, and 3 gives the multiple text formatted with "3". The resize listener skips web
     * conversations, so the label is not replaced by name panels.
     */
    private void updateForWebShare()
    {
        itsParticipantsPanel.removeAll();
        itsParticipantsPanel.add(itsWebShareLabel);

        List avatars = Collections.singletonList(itsAvatarManager.getWebShareAvatar());
        
        itsAvatarDisplayer.setAvatars(avatars);
     
        List<IPerson> persons = new ArrayList<IPerson>(itsConversation.getRecipients().getParticipants());
        
        switch(persons.size())
        {
            case 0:
                itsStatusLabel.setText(itsResources.getString("toolbar.participants.status.webshare.empty"));
                break;
                
            case 1:
                itsStatusLabel.setText(itsResources.getString("toolbar.participants.status.webshare.single"));
                break;
                
            default:
                itsStatusLabel.setText(itsResources.formatString("toolbar.participants.status.webshare.multiple", Integer.toString(persons.size())));
                break;
        }
        
        itsToolTipPanel.removeAll();
        
        // An empty tooltip would show nothing, so the no-participants label stands in.
        if (persons.isEmpty())
        {
            itsToolTipPanel.add(itsTooltipNoParticipantsLabel);
        }
        else
        {
            for (IPerson person : persons)
            {
                createOrUpdateAndAddTooltipPanel(person);
            }
        }
    }

    /**
     * Creates the person's tooltip panel on first use, refreshes it, and appends it to the tooltip
     * container, which the caller has already emptied.
     */
    private void createOrUpdateAndAddTooltipPanel(IPerson person) 
    {
        if (!itsToolTipPanels.containsKey(person))
        {
            itsToolTipPanels.put(person, new TooltipDetailsPanel(person, itsPresenceDetailsManager, itsAvatarManager));
        }

        TooltipDetailsPanel detailsPanel = itsToolTipPanels.get(person);
        
        detailsPanel.update();
        itsToolTipPanel.add(detailsPanel.getPanel());
    }

    /**
     * First every name is tried in full. If some do not fit, all panels switch to first names and
     * are added until one would not fit. If every first-name panel fits, nobody is excluded;
     * otherwise full names come back and the full-name pass runs again. For example, with a width
     * of 300 and full names of 200 and 150, one is excluded; with first names of 120 and 100, both
     * fit (220) and none are excluded.
     */
    private void rebuildParticipantsPanel() 
    {
        // The panel is emptied before the zero-width check, so an unlaid-out panel shows no names.
        itsParticipantsPanel.removeAll();
        
        List<IPerson> excludedPersons = new ArrayList<IPerson>();
        int panelWidth = itsParticipantsPanel.getWidth();
        
        if (panelWidth == 0)
        {
            // Wait until the component has been laid out to rebuild
            return;
        }

        buildFullNamesParticipantsPanel(excludedPersons, panelWidth);
        
        // If using full names and some participants were not added
        if (excludedPersons.size() > 0)
        {
            // Try rebuilding with first name only
            setUseFirstNames(true);
            itsParticipantsPanel.removeAll();
            
            boolean someAdded = true;
            int currentWidth = 0;

            // For each participant panel
            for (Map.Entry<IPerson, ParticipantDetailsPanel> entry : itsParticipantsPanels.entrySet())
            {
                // Determine the participant panel's width
                ParticipantDetailsPanel participantPanel = entry.getValue();        
                JPanel panel = participantPanel.getPanel();
                
                panel.validate();
                
                int preferredWidth = panel.getPreferredSize().width;
                
                // This pass stops at the first panel that does not fit. Here someAdded stays true
                // only if every panel fitted; for example, first names of 180 and 150 in a width
                // of 300 reach 330 and clear it.
                if (currentWidth + preferredWidth >= panelWidth)
                {
                    // If the participant panel doesn't fit in the available area, stop trying to use
                    // first name only, even if some participants were not added
                    someAdded = false;
                    break;
                }
                
                // Otherwise, add the participant panel to the itsParticipantsPanel
                itsParticipantsPanel.add(panel);
                currentWidth += preferredWidth;
            }
            
            // On success this leaves the count at 0. On failure the full-name pass below refills
            // it.
            excludedPersons.clear();
            
            if (!someAdded)
            {
                itsParticipantsPanel.removeAll();

                // Try rebuilding with full name
                setUseFirstNames(false);
                someAdded = buildFullNamesParticipantsPanel(excludedPersons, panelWidth);
                
                // If no participant fits with full name, show the first excluded one truncated
                if (!someAdded)
                {
                    // Adds the first excluded person with the name shrunk to a fixed 296 and
                    // removes that person from excludedPersons, so the status counts only the
                    // people still hidden.
                    buildTruncatedNameLabelParticipantsPanel(excludedPersons, 296);
                }
            }
        }

        itsParticipantsPanel.revalidate();
        // The number of people who did not fit drives the "others" status text.
        updateStatusText(excludedPersons.size());
    }

    /**
     * Adds the participants that fit within the given width to the itsParticipantsPanel
     * and collects the ones that don't fit in excludedPersons.
     * 
     * @param excludedPersons
     * @param panelWidth
     * @return true if at least one participant was added
     */
    private boolean buildFullNamesParticipantsPanel(List<IPerson> excludedPersons, int panelWidth)
    {
        int currentWidth = 0;
        boolean someAdded = false;
        
        for (Map.Entry<IPerson, ParticipantDetailsPanel> entry : itsParticipantsPanels.entrySet())
        {
            ParticipantDetailsPanel participantPanel = entry.getValue();        
            JPanel panel = participantPanel.getPanel();
            
            panel.validate();
            
            int preferredWidth = panel.getPreferredSize().width;
            
            // The check is strict, and a panel that does not fit is skipped while later, smaller
            // ones may still fit. For example, with a width of 300 and panels of 250, 100 and 40,
            // the 250 and 40 panels are added and the 100 panel is excluded.
            if (currentWidth + preferredWidth < panelWidth)
            {
                someAdded = true;
                itsParticipantsPanel.add(panel);
                currentWidth += preferredWidth;
            }
            else
            {
                excludedPersons.add(entry.getKey());
            }
        }
        
        return someAdded;
    }
    
    
    /**
     * Removes the first excluded participant from the list and adds it
     * with its name label shrunk to fit the given width.
     * 
     * @param excludedPersons
     * @param panelWidth
     */
    private void buildTruncatedNameLabelParticipantsPanel(List<IPerson> excludedPersons, int panelWidth)
    {
        // With nobody excluded, nothing is added and the panel stays empty.
        if (excludedPersons.isEmpty()) return;
        
        IPerson person = excludedPersons.remove(0);
        ParticipantDetailsPanel participantPanel = itsParticipantsPanels.get(person);
        participantPanel.shrinkNameLabelToFit(panelWidth);
        itsParticipantsPanel.add(participantPanel.getPanel());
    }

    private void setUseFirstNames(boolean useFirstNames) 
    {
        // Every cached panel keeps the mode set last, which changes the preferred widths measured
        // in later passes.
        for (Map.Entry<IPerson, ParticipantDetailsPanel> entry : itsParticipantsPanels.entrySet())
        {
            ParticipantDetailsPanel participantPanel = entry.getValue();   
            
            participantPanel.setFirstNamesOnly(useFirstNames);
        }
    }
    
    private void updateStatusText(int numberExcluded) 
    {
        // In a one-to-one conversation the single participant's presence text is always shown,
        // whatever the count. In group conversations, 0 hides the label, 1 shows the single text,
        // and 2 shows the plural text formatted with "2".
        if (itsConversation.getRecipients().isOneToOne())
        {
            IPerson person = itsConversation.getRecipients().getParticipants().iterator().next();
            PresenceDetailsManager.PresenceDisplayDetails details = itsPresenceDetailsManager.getPresenceDetailsForPresence(person.getPresence(), PresenceDetailsManager.PresenceIconType.Conversation);
            itsStatusLabel.setText(details.getStatusText());
            itsStatusLabel.setVisible(true);
        }
        else
        {
            switch (numberExcluded)
            {
                case 0:
                {
                    itsStatusLabel.setVisible(false);
                    break;
                }
                case 1:
                {
                    itsStatusLabel.setText(itsResources.getString("toolbar.participants.status.others.single"));
                    itsStatusLabel.setVisible(true);
                    break;
                }
                default:
                {
                    itsStatusLabel.setText(itsResources.formatString("toolbar.participants.status.others", Integer.toString(numberExcluded)));
                    itsStatusLabel.setVisible(true);
                    break;
                }
            }
        }
    }
    
    private class AddParticipantsAction extends AbstractAction
    {
        /**
         * The checks run in order, and each one can stop the action. While screen sharing with a
         * limit of 5, a fifth recipient already present brings up the limit dialog. Next, a call
         * in progress that does not allow additions brings up a popup. Only then does the
         * new-session dialog open, given the current recipients and the "addtoconversation"
         * context.
         */
        public void actionPerformed(ActionEvent e)
        {
            // While screen sharing, enforce the profile's participant limit.
            if (itsConversation.isScreenSharing()) 
            {
                IUserProfile profile = itsApplication.getCurrentUser().getProfile();
                if (profile.hasScreenShareParticipantLimit())
                {
                    int participantLimit = profile.getScreenShareParticipantLimit();
                    if (itsConversation.getRecipients().size() >= participantLimit)
                    {
                        itsGui.showParticipantsLimitDialog(itsParentPanel, profile.getScreenShareParticipantLimit(), true);
                        return;
                    }
                }
            }
            
            IConversationCall conversationCall = itsConversation.getConversationCall();
            if (conversationCall.isCallInProgress() && !conversationCall.isAddParticipantsAllowed()) 
            {
                itsPopupMessageDisplayer.showPopup(itsParentPanel, "popup.call.cannot.add.participants");
                return;
            }
            
            itsGui.openNewSessionDialog(null, itsConversation.getRecipients(), itsConversation.isWebConversation(), false, false, "addtoconversation", itsConversation);    
        }
    }
    
    private class CloseAction extends AbstractAction
    {
        public void actionPerformed(ActionEvent e)
        {
            // The panel does not close or dispose of itself; the listener decides what closing the
            // view means.
            itsConversationsViewListener.conversationViewClosed(itsConversation);
        }
    }

    private class ParticipantsPanelResizeListener extends ComponentAdapter 
    {
        @Override
        public void componentResized(ComponentEvent e) {
            
            // Web conversations keep the single web-share label that updateForWebShare placed
            // there, and refitting would replace it with the cached name panels.
            if(!itsConversation.isWebConversation())
            {
                rebuildParticipantsPanel();
            }
        }
    }
}
