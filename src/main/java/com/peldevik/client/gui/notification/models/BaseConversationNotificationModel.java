/*
 * Builds a toaster popup for one conversation message and decides whether it should appear.
 * Collaborators and the message arrive through setters, which must all be called before createView
 * or isToDisplay. createView stacks title, subtitle, body and buttons in a four-row MigLayout.
 * Each button runs its accept or decline hook, then markMessageAsRead, then remove, which cancels
 * the toaster through Notifications. Subclasses replace those hooks, the title, subtitle and body
 * builders, the text override and the timing, size and sound values to make other kinds of
 * toaster.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.Gui;
import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chathistory.ChatHistoryRenderer;
import com.peldevik.client.gui.components.chathistory.HyperlinkAndEmoticonHander;
import com.peldevik.client.gui.components.chathistory.renderers.PeldevikClassicRenderer;
import com.peldevik.client.gui.components.notifications.IConversationNotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.NewLabelFactory;
import com.peldevik.client.gui.lookandfeel.NewStyleConstants;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.view.unified.RosterConvMediator;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.Message;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.emoticons.IEmoticonManager;
import com.peldevik.client.util.prefs.ILocalPreferences;
import com.peldevik.client.util.resources.IResources;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

import net.miginfocom.swing.MigLayout;

/**
 * Default toaster model. This class provides a base implementation.
 */
public abstract class BaseConversationNotificationModel implements IConversationNotificationModel {
    /**
     * Used to indicate that the sub title area should be left blank
     */
    protected static String kNoSubTitle = null;
    /**
     * Used to indicate that the button should not be displayed
     */
    protected static String kNoButton = null;
    /**
     * Resource keys for the button labels; a key equal to kNoButton (null) means that button is
     * not created.
     */
    private String itsAcceptButtonKey;
    private String itsDeclineButtonKey;
    /**
     * Protected and not final so a subclass can swap the icon after construction.
     */
    protected String itsActionIconKey;
    protected IResources itsResources;
    protected NewLabelFactory itsLabelFactory;
    protected ButtonFactory itsButtonFactory;
    protected Notifications itsNotifications;
    private RosterConvMediator itsMediator;
    protected ILocalPreferences itsLocalPreferences;
    /**
     * Read by isToDisplay, getTitle, markMessageAsRead and the default body, so the base behaviour
     * needs setMessage first.
     */
    private Message itsMessage;
    /**
     * Compared with equals in isForConversation and used for routing text, marking read and
     * opening the conversation.
     */
    protected IConversation itsConversation;
    protected IBrowserLauncher itsBrowserLauncher;

    private Gui itsGui;
    private IPlatform itsPlatform;

    /**
     * Pass kNoButton for either key to leave that button out of the view.
     */
    public BaseConversationNotificationModel(String acceptButtonKey, String declineButtonKey, String actionIconKey) {
        super();
        itsAcceptButtonKey = acceptButtonKey;
        itsDeclineButtonKey = declineButtonKey;
        itsActionIconKey = actionIconKey;
    }

    public void setPlatform(IPlatform platform) {
        itsPlatform = platform;
    }

    public void setConversation(IConversation conversation) {
        itsConversation = conversation;
    }

    public void setBrowserLauncher(IBrowserLauncher launcher) {
        itsBrowserLauncher = launcher;
    }

    public void setMessage(Message message) {
        itsMessage = message;
    }

    public void setResources(IResources resources) {
        itsResources = resources;
        // This works even though the renderer field is declared lower down, because all field
        // initializers run before any constructor body.
        itsChatHistoryRenderer.setResources(itsResources);
    }

    public void setLabelFactory(NewLabelFactory labelFactory) {
        itsLabelFactory = labelFactory;
    }

    public void setButtonFactory(ButtonFactory buttonFactory) {
        itsButtonFactory = buttonFactory;
    }

    public void setNotifications(Notifications notifications) {
        itsNotifications = notifications;
    }

    public void setMediator(RosterConvMediator mediator) {
        itsMediator = mediator;
    }

    public void setLocalPreferences(ILocalPreferences localPreferences) {
        itsLocalPreferences = localPreferences;
        itsChatHistoryRenderer.setLocalPreferences(localPreferences);
    }

    public void setEmoticonManager(IEmoticonManager emoticonManager) {
        itsChatHistoryRenderer.setEmoticonManager(emoticonManager);
    }

    /**
     * Checks run in a fixed order: an already read message, then a message for the conversation in
     * the active tab, then notifications turned off in preferences. For example, an unread message
     * for the conversation open in the active tab returns false at the second check.
     */
    public boolean isToDisplay(IConversation conversation) {
        boolean shouldDisplay = true;
        if (itsMessage.isRead()) {
            shouldDisplay = false;
        } else if (isForActiveConversation(conversation)) {
            shouldDisplay = false;
        } else if (itsLocalPreferences.isNotificationsDisabled()) {
            shouldDisplay = false;
        }
        return shouldDisplay;
    }

    /**
     * @return if the currently active tab has a conversation associated with the current message
     */
    protected boolean isForActiveConversation(IConversation conversation) {
        // A null conversation means no conversation is active, so this check never hides the
        // toaster.
        if (conversation == null) {
            return false;
        }
        return isForConversation(conversation);
    }

    /**
     * @return true if this message belongs to conversation
     */
    public boolean isForConversation(IConversation conversation) {
        // Needs setConversation first, because equals is called on the stored conversation and not
        // on the argument.
        return itsConversation.equals(conversation);
    }

    protected void doDeclineAction() {
        // default to do nothing
    }

    /**
     * @return text that can be used to override the default notification message
     */
    protected String getTextOverride() {
        return null;
    }

    protected void doAcceptAction() {
        viewConversation();
    }

    public void timedOut() {
        // default to do nothing
    }

    /**
     * Default to return the sender name
     * 
     * @return the string that should be used for the title
     */
    protected String getTitle() {
        // Uses the message sender, so setMessage must have been called.
        return itsMessage.getFrom().getNickname();
    }

    /**
     * @return text that should appear on the second row inside the toaster
     */
    protected String getSubTitle() {
        // For a conversation with group recipients this returns routing text; otherwise
        // kNoSubTitle, and createView then leaves row 1 empty.
        return createRoutingText();
    }

    /**
     * Subclasses with no message behind them replace this with an empty method.
     */
    protected void markMessageAsRead() {
        itsConversation.markMessageRead(itsMessage);
    }
    
    /**
     * One renderer per model; the resource, preference and emoticon setters forward their values
     * into it.
     */
    private ChatHistoryRenderer itsChatHistoryRenderer = new PeldevikClassicRenderer();

    /**
     * Default to create a body with the message text
     * 
     * @return a component to display in the body of the toaster
     */
    protected JComponent getBodyComponent() {
        // The override goes into a message made for the toaster; the shared one keeps its body.
        Message message = itsMessage;
        if (hasTextOverride()) {
            message = new Message(itsMessage.getFrom(), getTextOverride());
        }

        JTextPane textPane = new JTextPane();
        // The dummy caret and setEditable(false) make the pane read-only, while hyperlinks can
        // still be clicked.
        textPane.setCaret(new DummyCaret());
        textPane.setEditable(false);
        // A link click marks the message read and closes the toaster before it opens the URL in
        // the browser.
        new HyperlinkAndEmoticonHander(textPane).addHyperlinkListener(new HyperlinkListener() {
            public void hyperlinkUpdate(HyperlinkEvent e) {
                markMessageAsRead();
                remove();
                itsBrowserLauncher.openUrl(e.getURL().toString());
            }
        });
        itsChatHistoryRenderer.renderNotificationMessage(textPane.getStyledDocument(), message);
        
        // Moving the caret to position 0 makes the scroll pane start at the top of the message.
        textPane.setCaretPosition(0);
        textPane.setBorder(BorderFactory.createEmptyBorder());

        JScrollPane scrollPane = new JScrollPane(textPane);
        scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
        // No horizontal scrolling, so text wraps to the toaster width; a vertical bar appears only
        // when the text is too tall.
        scrollPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        scrollPane.setBorder(BorderFactory.createEmptyBorder());
        scrollPane.setViewportBorder(BorderFactory.createEmptyBorder());

        return scrollPane;
    }

    private boolean hasTextOverride() {
        return getTextOverride() != null;
    }

    /**
     * Render the brand new toaster component
     */
    public JComponent createView() {
        // getSubTitle is called twice, here and in the row check below, so overrides should return
        // the same value each time.
        JLabel titleLabel = NewLabelFactory.createMultilineHeaderLabelUsingHtml();
        titleLabel.setText(getTitle());

        JLabel subTitleLabel = NewLabelFactory.createMultilineLabelUsingHtml();
        subTitleLabel.setText(getSubTitle());
        subTitleLabel.setForeground(NewStyleConstants.kLighterGreyText);

        JComponent body = getBodyComponent();
        JButton declineButton = createDeclineButton();
        JButton acceptButton = createAcceptButton();

        JLabel sourceIcon = new JLabel();
        sourceIcon.setIcon(itsResources.getIcon("icon_16"));

        JLabel sourceActionIcon = new JLabel();
        sourceActionIcon.setIcon(itsResources.getIcon(itsActionIconKey));

        // One column with four rows: row 0 holds the title and the two icons aligned right, row 1
        // the subtitle, row 2 the body and row 3 the buttons.
        MigLayout layout = new MigLayout("insets 5, gapy 0", "[]", "[][][][]");
        JPanel panel = new JPanel(layout);
        // Needs setPlatform first; the border comes from the platform.
        panel.setBorder(itsPlatform.getUndecoratedDialogBorder());
        panel.add(titleLabel, "cell 0 0, grow"); //$NON-NLS-1$
        panel.add(sourceActionIcon, "cell 0 0, align right"); //$NON-NLS-1$
        panel.add(sourceIcon, "cell 0 0, align right");

        // This is a reference test against null, so only a null subtitle drops the row; an empty
        // string still adds it.
        if (getSubTitle() != kNoSubTitle) {
            panel.add(subTitleLabel, "cell 0 1, grow"); //$NON-NLS-1$
        }

        // The body is at least 40 pixels wide, and pushy with growy gives it all spare vertical
        // space.
        panel.add(body, "cell 0 2, width 40:inf, gapy 2, pushy, growy, aligny top"); //$NON-NLS-1$

        // Both buttons share cell 0 3 and are added decline first, so decline sits to the left of
        // accept.
        if (declineButton != null) {
            panel.add(declineButton, "cell 0 3, align right"); //$NON-NLS-1$
        }
        panel.add(acceptButton, "cell 0 3, align right"); //$NON-NLS-1$
        return panel;
    }

    private JButton createDeclineButton() {
        JButton button = null;
        if (itsDeclineButtonKey != kNoButton) {
            AbstractAction declineAction = new AbstractAction() {
                // The hook runs while the message is still unread, and the toaster is cancelled
                // last.
                public void actionPerformed(ActionEvent e) {
                    doDeclineAction();
                    markMessageAsRead();
                    remove();
                }
            };
            button = itsButtonFactory.createButton(itsDeclineButtonKey, declineAction);
        }
        return button;
    }

    private JButton createAcceptButton() {
        JButton button = null;
        if (itsAcceptButtonKey != kNoButton) {
            AbstractAction acceptAction = new AbstractAction() {
                public void actionPerformed(ActionEvent e) {
                    doAcceptAction();
                    markMessageAsRead();
                    remove();
                }
            };
            button = itsButtonFactory.createButton(itsAcceptButtonKey, acceptAction);
        }
        return button;
    }

    /**
     * The buttons and the hyperlink listener use this to close the toaster.
     */
    public void remove() {
        itsNotifications.cancel(this);
    }

    /**
     * Needs setGui. The Gui shows the conversation in the main window, with no Get started page
     * over it.
     */
    protected void viewConversation() {
        itsGui.viewConversation(itsConversation);
    }

    protected String createRoutingText() {
        String text = kNoSubTitle;
        // For example, group recipients with first names A and B give the "toaster.to.you" string,
        // then ", A, B".
        if (itsConversation.getRecipients().isGroup()) {

            StringBuffer buff = new StringBuffer("");
            String toString = itsConversation.getRecipients().toString(PersonToFirstNameConverter.kInstance, ", ");

            buff.append(itsResources.getString("toaster.to.you")); //$NON-NLS-1$
            buff.append(", ").append(toString); //$NON-NLS-1$

            text = buff.toString();
        }
        return text;
    }

    /**
     * Subclasses replace this with 0.
     */
    public int getSecondsOnScreen() {
        return 12;
    }

    public Dimension getSize() {
        return NotificationFactory.kDefaultSize;
    }

    /**
     * The sound plays once, because isSoundContinuous returns false.
     */
    public String getSoundName() {
        return "alert";
    }

    public boolean isSoundContinuous() {
        return false;
    }

    public void setGui(Gui gui) {
        itsGui = gui;
    }
}
