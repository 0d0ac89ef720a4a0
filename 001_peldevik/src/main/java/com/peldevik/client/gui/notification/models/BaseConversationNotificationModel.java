/*
 * Shows one conversation message as a popup notification and reacts to the user's choice.
 * Collaborators are injected through setters after construction, and the message, conversation,
 * resources, button factory and notifications must be set before isToDisplay or createView run.
 * isToDisplay hides the popup when the message is already read or its conversation is the active
 * one. createView builds a panel with the sender, a group routing line, the rendered body and two
 * buttons. Button and hyperlink handlers call the overridable hooks, mark the message read in its
 * conversation and cancel the popup through Notifications.
 */
package com.peldevik.client.gui.notification.models;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chathistory.ChatHistoryRenderer;
import com.peldevik.client.gui.components.chathistory.HyperlinkAndEmoticonHander;
import com.peldevik.client.gui.components.chathistory.renderers.PeldevikClassicRenderer;
import com.peldevik.client.gui.components.notifications.INotificationModel;
import com.peldevik.client.gui.components.notifications.Notifications;
import com.peldevik.client.gui.lookandfeel.DummyCaret;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.notification.NotificationFactory;
import com.peldevik.client.gui.person.PersonToFirstNameConverter;
import com.peldevik.client.gui.view.conversation.ConversationsView;
import com.peldevik.client.model.IConversation;
import com.peldevik.client.model.Message;
import com.peldevik.client.platform.IBrowserLauncher;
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
 * Base class for a notification relating to something which occurs in a conversation. 
 * 
 * <p>When a new notification comes in the constructor is called. 
 * When it is about to be displayed isToDisplay is called. 
 * Note that it might have been possible to notify the user but they are now looking at
 * the sender, so they don't need to know. 
 */
public abstract class BaseConversationNotificationModel implements INotificationModel {

	/**
	 * Used only by viewConversation to open this notification's conversation, so it is needed only
	 * when the accept path runs.
	 */
	private ConversationsView itsConversationsView;

	protected IConversation itsConversation;
	protected IResources itsResources;
	/**
	 * The message shown in the body; isToDisplay, createView and markMessageAsRead all dereference
	 * it, so it must be set before any of them runs.
	 */
	private Message itsMessage;
	protected ButtonFactory itsButtonFactory;
	protected Notifications itsNotifications;
	protected ILocalPreferences itsLocalPreferences;
	
	/**
	 * Resource keys handed to the button factory in createView, decline for the left button and
	 * accept for the right one.
	 */
	private String itsDeclineButtonKey;
	private String itsAcceptButtonKey;
	/**
	 * Key of the icon drawn beside the application icon in the title row; it is protected so
	 * subclasses that build their own view can reuse it.
	 */
	protected String itsActionIconKey;
	/**
	 * Needed only when a hyperlink in the rendered body is clicked.
	 */
	private IBrowserLauncher itsBrowserLauncher;
	
	/**
	 * Renders the message into the body text pane; it gets resources, local preferences and the
	 * emoticon manager through the matching setters, so those setters must run before createView.
	 */
	private ChatHistoryRenderer itsChatHistoryRenderer;


	public BaseConversationNotificationModel(String theAcceptButtonKey, String theDeclineButtonKey, String theActionIconKey) {
		// Created before any setter can run, because setResources, setLocalPreferences and
		// setEmoticonManager all forward to it.
		itsChatHistoryRenderer = new PeldevikClassicRenderer();
		itsAcceptButtonKey = theAcceptButtonKey;
		itsDeclineButtonKey = theDeclineButtonKey;
		itsActionIconKey = theActionIconKey;
	}

	public void setConversation(IConversation theConversation) {
		itsConversation = theConversation;
	}

	public void setBrowserLauncher(IBrowserLauncher theBrowserLauncher) {
		itsBrowserLauncher = theBrowserLauncher;
	}

	public void setMessage(Message theMessage) {
		itsMessage = theMessage;
	}

	public void setResources(IResources theResources) {
		this.itsResources = theResources;
		// Forwarded so the renderer formats the body with the same resources as the rest of the
		// popup.
		itsChatHistoryRenderer.setResources(theResources);
	}

	public void setButtonFactory(ButtonFactory theButtons) {
		itsButtonFactory = theButtons;
	}

	public void setNotifications(Notifications theNotificationPanel) {
		itsNotifications = theNotificationPanel;
	}

	public void setConversationsView(ConversationsView theConversationsView) {
		itsConversationsView = theConversationsView;
	}

	public void setLocalPreferences(ILocalPreferences theStorage) {
		this.itsLocalPreferences = theStorage;	
		// Forwarded to the renderer as well as kept for subclasses.
		itsChatHistoryRenderer.setLocalPreferences(theStorage);
	}
	
	public void setEmoticonManager(IEmoticonManager theEmoticonManager) {
		itsChatHistoryRenderer.setEmoticonManager(theEmoticonManager);
	}

	/*
	 * It shouldn't be displayed if the message has been read or if the currently
	 * active conversation view is the same one. 
	 */
	public boolean isToDisplay(IConversation theActiveConversation) {
		if(itsMessage.isRead()) {
			return false;
		}
		if(isForActiveConversation(theActiveConversation)) {
			return false;
		}
		return true;
	}

	/**
	 * Checks if the selected conversation view is the same as this one. 
	 */
	protected boolean isForActiveConversation(IConversation theActiveConversation) {
		// A null active conversation counts as no match, so the popup can still be shown.
		if(theActiveConversation == null) {
			return false;
		} else {
			return isForConversation(theActiveConversation);
		}
	}
	
	public boolean isForConversation(IConversation theConversation) {
		// Relies on the conversation's equals; itsConversation must be set or this throws
		// NullPointerException.
		return itsConversation.equals(theConversation);
	}

	
	/**
	 * Hook run by the decline button before the message is marked read; the base version has no
	 * side effect.
	 */
	protected void doDeclineAction() {
		//Do nothing
	}
	
	/**
	 * By default, accepting opens the conversation view.
	 */
	protected void doAcceptAction() {
		viewConversation();
	}
	
	protected String getText() {
		// Default text is the raw message body.
		return itsMessage.getBody();
	}
	
	
	/**
	 * Called when the popup's display time runs out; the base version takes no action and does not
	 * mark the message read.
	 */
	public void timedOut() {
		//Do nothing
	}
	
	/**
	 * Builds a four-row MigLayout panel: the sender nickname with two right-aligned icons, the
	 * routing line, the scrollable body and the button row. Each call creates new components.
	 */
	public JComponent createView() {
		JLabel theTitleLabel = 
			FontFactory.createDefaultLabel(
			itsMessage.getFrom().getNickname());
		theTitleLabel.setForeground(StyleGuide.kRed);

		JLabel theReferringLabel = 
			FontFactory.createDefaultLabel(createRoutingText());
		theReferringLabel.setForeground(StyleGuide.kRed);
		
		//The body text
		final JTextPane theTextPane = new JTextPane();
		theTextPane.setForeground(StyleGuide.kBlue);
		theTextPane.setCaret(new DummyCaret());
		theTextPane.setEditable(false);
		
		// A link click marks the message read and cancels the popup before it passes the URL to
		// the browser launcher.
		new HyperlinkAndEmoticonHander(theTextPane).addHyperlinkListener(new HyperlinkListener() {
			@Override
			public void hyperlinkUpdate(HyperlinkEvent e) {
				markMessageAsRead();
				remove();
				itsBrowserLauncher.openUrl(e.getURL().toString());				
			}
		});
		
		// The body text comes from the renderer writing into the pane's styled document.
		itsChatHistoryRenderer.renderNotificationMessage(theTextPane.getStyledDocument(), itsMessage);

		// Moving the caret to the start after rendering keeps the view at the top of the message.
		theTextPane.setCaretPosition(0);
		theTextPane.setOpaque(true);
		theTextPane.setBackground(StyleGuide.kWhite);		

		JScrollPane theBodyPane = new JScrollPane(theTextPane);
		theBodyPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
		theBodyPane.setHorizontalScrollBarPolicy(JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
		theBodyPane.setBorder(BorderFactory.createEmptyBorder());
		theBodyPane.setViewportBorder(BorderFactory.createEmptyBorder());


		//The action buttons
		AbstractAction okIgnoreAction = new AbstractAction() {
			public void actionPerformed(ActionEvent theE) {
				doDeclineAction();
				markMessageAsRead();
				remove();
			}
		};           
		final JButton okIgnoreButton = itsButtonFactory.createPopupButton(
				itsDeclineButtonKey,
				okIgnoreAction
		);
		//===========
		AbstractAction okReplyAction = new AbstractAction() {
			// Same order as the decline path, using doAcceptAction, which opens the conversation
			// view in the base class.
			public void actionPerformed(ActionEvent theE) {
				doAcceptAction();
				markMessageAsRead();
				remove();
			}
		};           
		JButton okReplyButton = itsButtonFactory.createPopupButton(
				itsAcceptButtonKey,
				okReplyAction
		);

		//The icons
		JLabel theApplicationIcon = new JLabel();
		theApplicationIcon.setIcon(itsResources.getIcon("peldevik_16"));

		JLabel theActionIcon = new JLabel();

		theActionIcon.setIcon(
				itsResources.getIcon(itsActionIconKey)
		);    

		final int kWidth = (int) (this.getSize().getWidth() - 10); //Minus padding on each side
		// For example, a 300-pixel default width gives kWidth 290 and the constraint "[290px!]",
		// where px! fixes the column at exactly that width.
		final String theWidth = "[" + kWidth + "px!]";
		// Four rows; only the third (the body) has fill,push, so it takes any spare height while
		// the others keep their preferred size.
		MigLayout theLayoutManager = new MigLayout("insets 3, gapy 2", theWidth, "[][][fill,push][]");
		JPanel theMainPanel = new JPanel(theLayoutManager);
		theMainPanel.setOpaque(true);
		theMainPanel.setBackground(StyleGuide.kWhite);
		theMainPanel.add(theTitleLabel, "cell 0 0, grow");
		// Both icons share cell 0 0 with the title and are right-aligned in the order added:
		// action icon, then application icon.
		theMainPanel.add(theActionIcon, "cell 0 0, align right");
		theMainPanel.add(theApplicationIcon, "cell 0 0, align right");
		theMainPanel.add(theReferringLabel, "cell 0 1, grow");
		theMainPanel.add(theBodyPane, "cell 0 2, growx, width 40:inf");
		// Both buttons share the last row at their preferred height, decline first and accept
		// second.
		theMainPanel.add(okIgnoreButton, "cell 0 3, align right, height pref!");
		theMainPanel.add(okReplyButton,  "cell 0 3, align right, height pref!");

		theMainPanel.setBorder(BorderFactory.createLineBorder(StyleGuide.kKeylineColour));

		return theMainPanel;
	}

	public void remove() {
		// Cancels this model's popup through Notifications; both buttons and link clicks end here.
		itsNotifications.cancel(this);
	}

	private void markMessageAsRead() {
		// The read state is recorded through the conversation rather than on the message directly.
		itsConversation.markMessageRead(itsMessage);		
	}

	protected void viewConversation() {
		itsConversationsView.onOpenConversationView(itsConversation);
	}

	private String createRoutingText() {
		// Stays empty for a non-group conversation, which leaves the routing label blank. For a
		// group it becomes the toaster.to.you string, then ", ", then the recipients rendered by
		// the first-name converter with ", " separators.
		StringBuffer theReferring = new StringBuffer("");
		//This is in context the message FROM someone TO a recipient
		//and this applies if it is a group conversation

		//The recipients
		if(itsConversation.getRecipients().isGroup()) {
			String theRecipientString = 
				itsConversation.getRecipients().toString(PersonToFirstNameConverter.kInstance,", ");
			theReferring.append(itsResources.getString("toaster.to.you"));
			theReferring.append(", ").append(theRecipientString);
		}
		return theReferring.toString();
	}


	public int getSecondsOnScreen() {
		// The popup lasts 12 seconds unless a subclass overrides this.
		return 12;
	}

	public Dimension getSize() {
		// This size also sets the body column width computed in createView.
		return NotificationFactory.kDefaultSize;
	}


}
