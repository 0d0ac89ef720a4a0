/*
 * Builds and refreshes the message-entry area of one conversation: an offline-status note, the
 * ChatInput text component and a send button that opens a popup holding the send item. Setters
 * supply the collaborators and must come before build. update needs build to have run, since it
 * changes the note and the input. Text submitted in ChatInput reaches the conversation through
 * ChatInputListener. update recounts offline participants to set the note and enables or disables
 * typing from profile and conversation flags.
 */
package com.peldevik.client.gui.view.chatui.conversation;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chatinput.ChatInput;
import com.peldevik.client.gui.components.chatinput.IChatInputListener;
import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.model.IApplication;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.model.IUserProfile;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import net.miginfocom.swing.MigLayout;

public class ConversationChatInputPane {
    
    private IResources            itsResources;
    private ButtonFactory         itsButtonFactory;
    private TextComponentFactory  itsTextComponentFactory;
    private IApplication          itsApplication;
    private IConversation         itsConversation;
    
    private JPanel                itsPanel;
    
    private String                itsLastOfflineContactName;
    
    private JLabel                itsOfflineNote;
    private ChatInput             itsChatInput;
    private JPopupMenu            itsPopupMenu;

    private JButton itsSendMenuButton;
    
    public void setConversation(IConversation aConversation) {
        itsConversation = aConversation;
    }
    
    public void setResources(IResources aResources) {
        itsResources = aResources;
    }
    
    public void setApplication(IApplication aApplication) {
        itsApplication = aApplication;
    }

    public void setTextComponentFactory(TextComponentFactory aTextComponentFactory) {
        itsTextComponentFactory = aTextComponentFactory;
    }
    
    public void setButtonFactory(ButtonFactory aButtonFactory) {
        itsButtonFactory = aButtonFactory;
    }
    
    public JPanel build() {
        // create a chatinput
        itsChatInput = new ChatInput();
        itsChatInput.setResources(itsResources);
        itsChatInput.setTextComponentFactory(itsTextComponentFactory);
        itsChatInput.setChatInputListener(new ChatInputListener());
        itsChatInput.initComponents();
        
        // Two columns, the input growing and the icon column at natural width. The second row is
        // fixed at 55 px. hidemode 2 collapses the note to zero size while it is hidden.
        MigLayout layout = new MigLayout("insets 10, gap 5, wrap, hidemode 2, wrap", "[fill, grow][]", "[][55px!, fill]");
        itsPanel = new JPanel(layout);
        itsPanel.setBackground(NewStyleConstants.kNormalBackgroundGrey);

        itsOfflineNote = NewLabelFactory.createDefaultLabel();
        itsOfflineNote.setVisible(false);
        itsOfflineNote.setBackground(NewStyleConstants.kNormalBackgroundGrey);
        itsOfflineNote.setForeground(NewStyleConstants.kStatusMessageTextColour);
        
        // Clicking this button opens the popup menu via SendMenuAction rather than sending at
        // once.
        itsSendMenuButton = itsButtonFactory.createIconButton("send_message", "action.conversation.send.short", new SendMenuAction() );
        itsPopupMenu = new JPopupMenu();
        itsPopupMenu.add(itsButtonFactory.createMenuItem("conversation.send.send", new SendAction()));        
        

        
        JPanel iconPanel = new JPanel(new MigLayout("insets 0, gap 0, wrap"));
        iconPanel.setBackground(NewStyleConstants.kNormalBackgroundGrey);        
        iconPanel.add(itsSendMenuButton);
        itsPanel.add(itsOfflineNote);
        // "skip" steps past the empty second cell of the first row, so the input starts the second
        // row and the icon panel takes the cell beside it.
        itsPanel.add(itsChatInput.getChatInputComponent(), "skip");
        itsPanel.add(iconPanel);
        
        return itsPanel;
    }
    
    public void update() {
        updateOfflineMessage();
        
        boolean textAllowed = true;
        
        IUserProfile profile = itsApplication.getCurrentUser().getProfile();
        
        boolean isChatDisabled = profile.hasChatDisabled();
        // Applies only to web conversations the current user started.
        boolean isDisabledByChatPrefs = itsConversation.isWebConversationStartedByMe() && !profile.hasWebShareChatInputWindow();
        boolean isConversationClosedByInitiator = itsConversation.isConversationClosedByInitiator();
        
        // Input is off when chat is disabled, when the profile hides the web share
        // chat input, or when the initiator closed the conversation.
        if (isChatDisabled || isDisabledByChatPrefs || isConversationClosedByInitiator) {
            textAllowed = false;
        }
        
        itsChatInput.setEnabled(textAllowed);

    }
    
    private void updateOfflineMessage() {
        String message = generateOffLineMessage();
        // Emptiness is tested before the html wrapper is added, since the wrapped text is never
        // empty. For example "" becomes "<html></html>" and the note is hidden.
        boolean isEmpty = message.length() == 0;
        
        // Apply html to allow text wrap
        message = "<html>" + message + "</html>";
        itsOfflineNote.setText(message);
        itsOfflineNote.setVisible(!isEmpty);
    }    
    
    /**
     * Zero offline participants gives an empty string. Exactly one uses the "one" key, with
     * ".external" appended for external conversations, formatted with that person's nickname. Two
     * or more use the "multiple" string with no names. The single-person case relies on the name
     * recorded as a side effect of the count call.
     */
    private String generateOffLineMessage() {
        int numberOfOfflineContacts = getNumberOfOfflineParticipants();

        String dodgyTirdyImplMessage = "";
        if (numberOfOfflineContacts == 1) {
            String key = "conversation.offline.pacifier.one";
            if (itsConversation.isExternalConversation()) {
                key += ".external";
            }
            // The nickname is escaped because the note is rendered as HTML, so characters such as
            // < in a name show literally.
            dodgyTirdyImplMessage = itsResources.formatString(key, escapeHtml(itsLastOfflineContactName) );
        } else if (numberOfOfflineContacts > 1) {
            dodgyTirdyImplMessage = itsResources.getString("conversation.offline.pacifier.multiple");
        }
        return dodgyTirdyImplMessage;
    }

    /**
     * Replaces the five html-special characters with entities; null passes through as null. For
     * example, a<b becomes a&lt;b.
     */
    private static String escapeHtml(String aText) {
        if (aText == null) {
            return null;
        }
        StringBuilder sb = new StringBuilder(aText.length());
        for (int i = 0; i < aText.length(); i++) {
            char c = aText.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    private int getNumberOfOfflineParticipants() {
        int count = 0;
        // Reset on every count. With several offline participants it ends up holding the last one
        // seen, but it is only shown when exactly one is offline.
        itsLastOfflineContactName = "";
        // A conversation with no recipients counts as zero offline participants.
        if( !itsConversation.getRecipients().isEmpty() ){
            Collection<IPerson> list = itsConversation.getRecipients().getParticipants();
 
            for( Iterator<IPerson> iterator = list.iterator(); iterator.hasNext(); ){
                IPerson person = iterator.next();
                
                // Every participant who is not available adds one to the count, in the
                // collection's iteration order.
                if( !ContactUtil.isAvailable(person) ){
                    itsLastOfflineContactName = person.getNickname();
                    count++;
                }
            }
        }
        return count;
    }    
    
    public void chatInputFocusHack() {
        // Defers the focus request to a later turn of the Swing event thread, after the events
        // already queued there.
        SwingUtilities.invokeLater( new Runnable(){
            @Override
            public void run() {
                itsChatInput.focus();
            }
        });
    }


    private class ChatInputListener implements IChatInputListener {
        @Override
        public void onChatInput(String aSupposedMessage) {
            // Hands the submitted text straight to the conversation with no further checks in this
            // class.
            itsConversation.sendMessage(aSupposedMessage);
        }
    }
    
    
    
    private class SendAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Asks ChatInput to send its current text, the same as submitting from the input
            // itself.
            itsChatInput.sendMessage();
        }
    }
    
    private class SendMenuAction extends AbstractAction {
        @Override
        public void actionPerformed(ActionEvent e) {
            // Opens the popup at the button's horizontal middle, just below its bottom edge.
            itsPopupMenu.show(itsSendMenuButton, itsSendMenuButton.getWidth()/2, itsSendMenuButton.getHeight());
        }
    }
    
}
