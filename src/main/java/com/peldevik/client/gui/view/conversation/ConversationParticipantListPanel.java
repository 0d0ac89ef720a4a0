package com.peldevik.client.gui.view.conversation;

import com.peldevik.client.gui.components.chathistory.ChatHistoryDocumentUtils;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.presence.PresenceIconForConversation;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.IConversationCall;
import com.peldevik.client.model.IParticipantList;
import com.peldevik.client.model.IPerson;
import com.peldevik.client.util.resources.IResources;

import java.awt.Component;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.border.EmptyBorder;
import javax.swing.text.BadLocationException;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.jivesoftware.smack.packet.Presence;

public class ConversationParticipantListPanel {

    /**
     * Shared by every instance and built once. The default style is grey, 12-point Arial, centred;
     * the online, away and busy styles copy it and change only the foreground colour.
     */
    private static SimpleAttributeSet kDefaultNameStyle;
    private static SimpleAttributeSet kOnlineStyle;
    private static SimpleAttributeSet kAwayStyle;
    private static SimpleAttributeSet kBusyStyle;
    static {
        kDefaultNameStyle = new SimpleAttributeSet(); 
        StyleConstants.setFontFamily(kDefaultNameStyle, "Arial");
        StyleConstants.setFontSize(kDefaultNameStyle, 12);
        StyleConstants.setForeground(kDefaultNameStyle, StyleGuide.kPresenceGrey);
        StyleConstants.setAlignment(kDefaultNameStyle, StyleConstants.ALIGN_CENTER);
        
        kOnlineStyle = new SimpleAttributeSet(kDefaultNameStyle);
        StyleConstants.setForeground(kOnlineStyle, StyleGuide.kPresenceGreen);
        
        kAwayStyle = new SimpleAttributeSet(kDefaultNameStyle);
        StyleConstants.setForeground(kAwayStyle, StyleGuide.kPresenceOrange);
        
        kBusyStyle = new SimpleAttributeSet(kDefaultNameStyle);
        StyleConstants.setForeground(kBusyStyle, StyleGuide.kPresenceRed);
    }

    /**
     * Built in build() rather than statically because it needs the resources. Text inserted with
     * this style is drawn as the phone icon instead of its characters.
     */
    private SimpleAttributeSet itsOnACallIconStyle;
    
    private JTextPane itsTextPane;
    private StyledDocument itsTextPaneDocument;
    private JScrollPane itsScrollPane;
    private IConversation itsConversation;
    private IResources itsResources;
    
    public void setConversation(IConversation conversation) {
        itsConversation = conversation;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
    }
    
    /**
     * Must run after setResources and before update() or getComponent(), since it creates the
     * pane, document, scroll pane and icon style that they use.
     */
    public void build() {
        itsTextPane = new JTextPane();
        itsTextPane.setEditable(false);
        itsTextPane.setBorder(new EmptyBorder(0,0,0,0));
        itsTextPaneDocument = itsTextPane.getStyledDocument();
        
        SimpleAttributeSet attr = new SimpleAttributeSet();
        StyleConstants.setSpaceAbove(attr, 0);
        StyleConstants.setSpaceBelow(attr, 0);
        StyleConstants.setLineSpacing(attr, 0);

        // A zero-length range with replace set to true styles the paragraph at offset 0, which is
        // the whole of the still-empty document. This removes the spacing above, below and between
        // lines.
        itsTextPaneDocument.setParagraphAttributes(0, 0, attr, true);
        
        // With no horizontal scrollbar, the names never scroll sideways; only vertical scrolling
        // appears when the list is tall.
        itsScrollPane = new JScrollPane(itsTextPane, 
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        
        itsScrollPane.setBorder(BorderFactory.createEmptyBorder());
        itsScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
        itsOnACallIconStyle = new SimpleAttributeSet();
        StyleConstants.setIcon(itsOnACallIconStyle, itsResources.getIcon("phone_dark_grey_10"));
    }
    
    public Component getComponent() {
        return itsScrollPane;
    }

    /**
     * Because the document is cleared first, calling update() repeatedly never duplicates names.
     */
    public void update() {
        clearDocument();
        // The tooltip is cleared as well as hidden, so a hidden panel does not keep a stale
        // tooltip from an earlier group state.
        if (!isWorthDisplaying()) {
            itsScrollPane.setVisible(false);
            itsScrollPane.setToolTipText("");
            return;
        }
        itsScrollPane.setVisible(true);
        setTooltip();
        IParticipantList participants = itsConversation.getRecipients();
        Collection iParticipants = participants.getParticipants();
        Iterator iterator = iParticipants.iterator();
        while (iterator.hasNext()) {
            // Check if this participant is on a call
            // If so then add an icon to display
            IPerson iPerson = (IPerson) iterator.next();
            SimpleAttributeSet attributeSet = getStyleFor(iPerson);
            try {
                insertCallStatus(iPerson);
                // Two trailing spaces separate neighbouring names. The last name also gets them.
                String name = iPerson.getNickname() + "  ";
                // Appending at the current length keeps the order in which getParticipants
                // iterates. A failed insert skips only that person's name.
                itsTextPaneDocument.insertString(itsTextPaneDocument.getLength(), name, attributeSet);
            } catch (BadLocationException e) {
                //ignore
            }
            
        }
        // Called once after all names are in, starting at offset 0 with the default style, which
        // carries the centre alignment.
        ChatHistoryDocumentUtils.setParagraphStyleOfInsertedText(itsTextPaneDocument, 0, kDefaultNameStyle);
    }

    /**
     * A group is always shown, even with no recipients. A one-to-one conversation is shown only
     * during a web session with at least one recipient. Example: a plain two-person chat with no
     * web session returns false, so the panel stays hidden.
     */
    private boolean isWorthDisplaying() {
        IParticipantList recipients = itsConversation.getRecipients();
        if (recipients.isGroup()) {
            return true;
        }
        
        // if not a group then only display if web session ongoing and have some recipients
        if (itsConversation.isWebConversation() && !recipients.isEmpty()) {
            return true;
        }
        return false;
    }

    private void setTooltip() {
        PresenceIconForConversation presenceIcon = new PresenceIconForConversation(itsResources);
        presenceIcon.setConversation(itsConversation);
        itsScrollPane.setToolTipText(presenceIcon.getTooltip());
    }

    /**
     * A missing presence, or any type other than AVAILABLE, gives grey. AVAILABLE with AWAY or
     * EXTENDED_AWAY gives orange, DO_NOT_DISTURB gives red, and any other mode, including a null
     * mode, gives green.
     */
    private SimpleAttributeSet getStyleFor(IPerson iPerson) {
        Presence presence = iPerson.getPresence();
        if (presence == null) {
            return kDefaultNameStyle;
        }
        if (presence.getType() != Presence.Type.AVAILABLE) {
            return kDefaultNameStyle;
        }
        
        if (presence.getMode() == Presence.Mode.AWAY
                || presence.getMode() == Presence.Mode.EXTENDED_AWAY) {
            return kAwayStyle;
        }
        if (presence.getMode() == Presence.Mode.DO_NOT_DISTURB) {
            return kBusyStyle;
        }
        return kOnlineStyle;
    }

    private void clearDocument() {
        try {
            itsTextPaneDocument.remove(0, itsTextPaneDocument.getLength());
        } catch (BadLocationException e) {
            //ignore
        }
    }

    /**
     * Adds nothing unless a call is in progress. Otherwise it appends the icon and a space when
     * the person equals an entry of getParticipantsOnCall, returning at the first match so the
     * icon appears at most once per person.
     */
    private void insertCallStatus(IPerson iPerson) throws BadLocationException {
        IConversationCall conversationCall = itsConversation.getConversationCall();
        if (!conversationCall.isCallInProgress()) {
            return;
        }
        
        List<?> participantsOnCall = conversationCall.getParticipantsOnCall();
        for (Object contact : participantsOnCall) {
            if (iPerson.equals(contact)) {
                // This single character carries the icon attribute, so the pane draws the phone
                // image in its place.
                itsTextPaneDocument.insertString(itsTextPaneDocument.getLength(), "c", itsOnACallIconStyle); //$NON-NLS-1$
                // A default-styled space keeps the icon style from running into the gap before the
                // nickname.
                itsTextPaneDocument.insertString(itsTextPaneDocument.getLength(), " ", kDefaultNameStyle); //$NON-NLS-1$
                return;
            }
        }
    }
}
