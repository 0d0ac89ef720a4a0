/*
 * Builds the expanded form of a contact row: the header, a chat input area taken from a supplied
 * window, a 1px separator and a row of link buttons. Construction creates all four buttons once.
 * Each update empties the button row, then re-adds chat and show plus either a Skype call button
 * or an edit button, as the model allows, and rewrites the chat and show texts for single or group
 * selection. Button actions and chat input callbacks go to the item listener with this row's
 * contact, except the chat button, which acts on the chat window itself.
 */
package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chatinput.ChatInputWindow;
import com.peldevik.client.gui.components.chatinput.IChatInputWindowListener;
import com.peldevik.client.gui.lookandfeel.KeyLineSeparator;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JButton;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

public class ContactItemExpandedPanel extends ContactItemBasePanel implements IChatInputWindowListener
{
   private ChatInputWindow itsChatInput;
   private JPanel itsButtonPanel;
   private JButton itsEditButton;
   private JButton itsSkypeCallButton;
   private JButton itsSendChatButton;
   private JButton itsShowScreenButton;
   private IResources itsResources;

   /**
    * Marks the text as the expanded form, so it can be told apart from the normal panel's
    * "Normal:" text for the same nickname.
    */
   public String toString()
   {
      return "Expanded: " + itsContact.getNickname();
   }

   public ContactItemExpandedPanel(IContactListItemListener aItemListener,
                                   ContactModel aContactModel,
                                   IResources aResources,
                                   IPlatform aPlatform,
                                   ButtonFactory aButtonFactory,
                                   int anIndex,
                                   ChatInputWindow aChatInputWindow)
   {
      super(aContactModel, aItemListener, aPlatform, aResources);
      itsChatInput = aChatInputWindow;
      itsResources = aResources;
      // initComponents runs after the super constructor, so itsHeader already exists when it is
      // added to the layout here.
      initComponents(aContactModel, anIndex, aButtonFactory);
   }

   private void initComponents(ContactModel aContactModel, int anIndex, ButtonFactory aButtonFactory)
   {
      // The layout flows vertically with one filling column and four rows, in this order: header,
      // chat input, a 1px separator row and the buttons.
      setLayout(new MigLayout("flowy, insets 0, gap 0", "[fill,push]", "[][][1px][]"));
      setBorderProperties(StyleGuide.kBlue, 12, 2);
      // The "55px!" row fixes the chat area's minimum, preferred and maximum height at 55px.
      JPanel aChatInputPanel = new JPanel(new MigLayout("insets 0, gap 0", "[fill,push]", "[fill,55px!]"));
      aChatInputPanel.setBackground(StyleGuide.kWhite);
      aChatInputPanel.setOpaque(false);
      // The chat window is passed in, not created here. This panel registers itself as its
      // listener, so typed text reaches onChatInput and onQuickChatInput below.
      itsChatInput.setChatInputListener(this);
      itsChatInput.setIsMessageSentDisplayed(true);
      aChatInputPanel.add(itsChatInput.getChatInputScrollPane(), "gap 3 3 3 0");

      itsEditButton = createEditButtonForSingleItems(aButtonFactory);
      itsSkypeCallButton = createCallButtonForSkypeContacts(aButtonFactory);
      itsSendChatButton = createChatButton(aButtonFactory);
      itsShowScreenButton = createShowButton(aButtonFactory);
      itsButtonPanel = new JPanel();

      // Presses on the gaps of the button row reach the same adapter as the rest of the row, so
      // they still fire the contact's mouse down and up events.
      itsButtonPanel.addMouseListener(new ContactItemMouseAdapter());
      itsButtonPanel.setBackground(StyleGuide.kWhite);
      itsButtonPanel.setLayout(new MigLayout(
            "align left" + ", insets 0, gap 0", // Layout Constraints
            "[][][]", // Column constraints
            "[]"));   // Row constraints
      // update refills itsButtonPanel with the buttons, so it must run after all four buttons and
      // the panel exist. It runs before the adds so the header labels are filled before layout.
      update(aContactModel, anIndex);
      add(itsHeader);
      add(aChatInputPanel);
      add(new KeyLineSeparator());
      add(itsButtonPanel, "gap 3 3 0 3");
   }

   /**
    * The base constructor does not call this override, so every field used here is already set
    * whenever it runs.
    */
   public void update(ContactModel aContactModel, int anIndex)
   {
      super.update(aContactModel, anIndex);

      // Clearing first lets the set of visible buttons change between updates without duplicates.
      // The same four JButton objects are reused each time.
      itsButtonPanel.removeAll();
      boolean aIsGroupSelected = aContactModel.isGroupSelected();
      updateChatButtonTextAndTooltip(aContactModel, aIsGroupSelected);
      updateShowButtonTextAndTooltip(aContactModel, aIsGroupSelected);
      itsButtonPanel.add(itsSendChatButton, "gap 3 7 3 3");
      itsButtonPanel.add(itsShowScreenButton, "gap 3 7 3 3");

      // Call and edit never appear together. A selection callable by Skype gets the call button.
      // Otherwise only a single contact gets edit. For example, a group selection that is not
      // callable shows just chat and show.
      if (aContactModel.isSelectionCallableBySkype())
      {
         itsButtonPanel.add(itsSkypeCallButton, "gap 3 7 3 3");
      }
      else
      {
         if (!aIsGroupSelected)
         {
            itsButtonPanel.add(itsEditButton, "gap 3 7 3 3");
         }
      }
   }

   private JButton createCallButtonForSkypeContacts(ButtonFactory aButtonFactory)
   {
      // The call button's icon and text come from the factory key, and only its tooltip is
      // resolved from resources here.
      JButton aButton = aButtonFactory.createIconLinkButtonRedirectDoubleClickToParent(
            "expando.contact.skype",
            new AbstractAction()
            {
               public void actionPerformed(ActionEvent e)
               {
                  startSkypeCall();
               }
            },
            "skype_call_start");
      aButton.setToolTipText(itsResources.getString("action.toolbar.skype.start.short"));
      return aButton;
   }

   private JButton createEditButtonForSingleItems(ButtonFactory aButtonFactory)
   {
      JButton aButton = aButtonFactory.createIconLinkButtonRedirectDoubleClickToParent(
            "expando.contact.edit",
            new AbstractAction()
            {
               public void actionPerformed(ActionEvent e)
               {
                  editContact();
               }
            }, "editcontact");
      aButton.setToolTipText(itsResources.getString("action.toolbar.edit.short"));
      return aButton;
   }

   private JButton createShowButton(ButtonFactory aButtonFactory)
   {
      // The empty first argument leaves the show button without text here.
      // updateShowButtonTextAndTooltip sets its text and tooltip on every update.
      JButton aButton = aButtonFactory.createIconLinkButtonRedirectDoubleClickToParent("",
                                                                                       new AbstractAction()
                                                                                       {
                                                                                          public void actionPerformed(ActionEvent e)
                                                                                          {
                                                                                             showScreenToContacts();
                                                                                          }
                                                                                       },
                                                                                       "sharescreenbutton16");
      return aButton;
   }

   private void updateShowButtonTextAndTooltip(ContactModel aContactModel,
                                               boolean aIsGroupSelected)
   {
      String aKey = "action.expando.contact.show.name";
      // For a single contact the tooltip is the resolved short text, a space and the nickname. A
      // group selection replaces both the key and the tooltip with the group variants, without any
      // nickname.
      String aToolTip = itsResources.getString("action.expando.contact.show.short") + " " + aContactModel.getContact().getNickname();
      if (aIsGroupSelected)
      {
         aKey = "action.expando.contact.show.group.name";
         aToolTip = itsResources.getString("action.expando.contact.show.group.short");
      }
      itsShowScreenButton.setText(itsResources.getString(aKey));
      itsShowScreenButton.setToolTipText(aToolTip);
   }

   private JButton createChatButton(ButtonFactory aButtonFactory)
   {
      // Like the show button, the chat button gets its text and tooltip later, in
      // updateChatButtonTextAndTooltip.
      JButton aButton = aButtonFactory.createIconLinkButtonRedirectDoubleClickToParent("",
                                                                                       new AbstractAction()
                                                                                       {
                                                                                          public void actionPerformed(ActionEvent e)
                                                                                          {
                                                                                             sendChat();
                                                                                          }
                                                                                       }, "unread");
      return aButton;
   }

   private void updateChatButtonTextAndTooltip(ContactModel aContactModel,
                                               boolean aIsGroupSelected)
   {
      String aKey = "action.expando.contact.chat.name";
      String aShortKey = "action.expando.contact.chat.short";
      String aToolTipEnd = itsResources.getString(aShortKey);
      String aToolTip = aToolTipEnd + " " + aContactModel.getContact().getNickname();
      if (aIsGroupSelected)
      {
         aKey = "action.expando.contact.chat.group.name";
         // In the group case aToolTipEnd is reused to hold the group key rather than resolved
         // text, and the next line resolves it.
         aToolTipEnd = "action.expando.contact.chat.group.short";
         aToolTip = itsResources.getString(aToolTipEnd);
      }
      itsSendChatButton.setText(itsResources.getString(aKey));
      itsSendChatButton.setToolTipText(aToolTip);
   }

   protected void showScreenToContacts()
   {
      // The action passes this row's contact even when a group is selected. Whatever the group
      // handling involves, the listener does it.
      itsItemListener.onShowScreenToContactGroup(itsContact);
   }

   protected void editContact()
   {
      itsItemListener.onEditContactGroup(itsContact);
   }

   protected void sendChat()
   {
      // Unlike the other buttons, chat does not call the item listener. It asks the shared chat
      // window to send its current text.
      itsChatInput.forceSendMessage();
   }

   protected void startSkypeCall()
   {
      itsItemListener.onStartSkypeCall(itsContact);
   }

   /**
    * Called by the chat window, because this panel registered as its listener. It adds this row's
    * contact before passing the text on.
    */
   public void onChatInput(String aChatText)
   {
      itsItemListener.onChatInput(itsContact, aChatText);
   }

   public void onQuickChatInput(String aChatText)
   {
      itsItemListener.onQuickChatInput(itsContact, aChatText);
   }

}
