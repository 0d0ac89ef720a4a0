/*
 * Builds and drives a scrollable, word-wrapping chat text area whose empty state is shown as hint
 * text in the info colour. The hint is placed in the document itself and itsIsDisplayingHint marks
 * it, so a key or mouse press, a send or disabling clears it before real input is read. Enter
 * sends the text to the registered listener as a quick message, Enter with Shift, Ctrl, Alt or
 * Meta inserts a line break, and Ctrl+Backspace deletes back to the previous word. The setters
 * must run before initComponents, which uses the factory and resources.
 */
package com.peldevik.client.gui.components.chatinput;

import com.peldevik.client.gui.components.cutpaste.TextComponentFactory;
import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JPasswordField;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.Document;
import javax.swing.text.Element;
import javax.swing.text.JTextComponent;
import javax.swing.text.Utilities;

public class ChatInputWindow
{
   private IResources                itsResources;
   private TextComponentFactory      itsTextComponentFactory;

   private JTextArea                 itsChatInput;
   private JScrollPane               itsChatInputScrollPane;

   private boolean                   itsIsDisplayingHint;
   private IChatInputWindowListener  itsChatInputListener;
   /**
    * Chooses which hint displayHint shows: the sent confirmation when true, the entry prompt
    * otherwise; a hint already on screen is not redrawn.
    */
   private boolean                   itsIsMessageSent        = false;

   public void setIsMessageSentDisplayed(boolean isMessageSent)
   {
      itsIsMessageSent = isMessageSent;
   }

   public void setChatInputListener(IChatInputWindowListener listener)
   {
      itsChatInputListener = listener;
   }

   public void setResources(IResources resources)
   {
      itsResources = resources;
   }

   public void setTextComponentFactory(TextComponentFactory factory)
   {
      itsTextComponentFactory = factory;
   }

   public void focus()
   {
      itsChatInput.requestFocusInWindow();
   }

   public JScrollPane getChatInputScrollPane()
   {
      return itsChatInputScrollPane;
   }

   public void initComponents()
   {
      itsChatInput = itsTextComponentFactory.createTextArea();
      itsChatInput.setFont(FontFactory.createChatTextInputFont());
      itsChatInput.setForeground(StyleGuide.kDefaultFontColour);
      itsChatInput.setBorder(BorderFactory.createEmptyBorder(5, 5, 2, 2));
      itsChatInput.setLineWrap(true);
      itsChatInput.setWrapStyleWord(true);
      itsChatInput.setFocusable(true);
      itsChatInput.addKeyListener(new KeyInputListener());
      InputMap chatInputMap = itsChatInput.getInputMap();
      // Entries in the area's input map take over Enter from the text area's default binding,
      // which would insert a line break even for plain Enter.
      chatInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.SHIFT_MASK, false), new NewLineAction());
      chatInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.CTRL_MASK, false), new NewLineAction());
      chatInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.ALT_MASK, false), new NewLineAction());
      chatInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, InputEvent.META_MASK, false), new NewLineAction());
      chatInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0, false), new SendAction());
      chatInputMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_BACK_SPACE, InputEvent.CTRL_MASK, false), new DeleteWordAction());
      itsChatInput.addMouseListener(new MouseInputListener());

      itsChatInputScrollPane = new JScrollPane();
      itsChatInputScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED);
      itsChatInputScrollPane.setHorizontalScrollBarPolicy(ScrollPaneConstants.HORIZONTAL_SCROLLBAR_AS_NEEDED);
      itsChatInputScrollPane.setBorder(BorderFactory.createEmptyBorder());
      itsChatInputScrollPane.setViewportBorder(BorderFactory.createEmptyBorder());
      itsChatInputScrollPane.setViewportView(itsChatInput);

      focus();
      displayHint();
   }

   /**
    * Writes the hint into the document and moves the caret to its start; getText returns the hint
    * until clearHint runs, which is why both send methods clear it first.
    */
   public void displayHint()
   {
      String hintText = "";
      if (itsIsMessageSent)
      {
         hintText = itsResources.getString("view.chat.message.sent");
      }
      else
      {
         hintText = itsResources.getString("view.chat.textentryhint");
      }

      itsChatInput.setForeground(StyleGuide.kChatInfoColour);
      itsChatInput.setText(hintText);
      itsChatInput.setCaretPosition(0);

      itsIsDisplayingHint = true;
   }

   private void clearHintTextIfNeeded()
   {
      if (itsIsDisplayingHint)
      {
         clearHint();
      }
   }

   private void clearHint()
   {
      itsChatInput.setText("");
      itsChatInput.setCaretPosition(0);
      itsChatInput.setForeground(StyleGuide.kDefaultFontColour);
      itsIsDisplayingHint = false;
   }

   /**
    * The hint is cleared first so it is never sent, and empty text fires nothing; for example,
    * pressing Enter in an untouched area leaves the listener uncalled and shows the hint again.
    */
   public void forceSendQuickMessage()
   {
      clearHintTextIfNeeded();
      String chatInputText = itsChatInput.getText();
      itsChatInput.setText("");
      if (chatInputText.length() > 0)
      {
         fireOnQuickChatInputEvent(chatInputText);
      }
      displayHint();
   }

   /**
    * Unlike the quick variant, fires even when the text is empty, passing an empty string to
    * onChatInput.
    */
   public void forceSendMessage()
   {
      clearHintTextIfNeeded();
      String chatInputText = itsChatInput.getText();
      itsChatInput.setText("");
      fireOnChatInputEvent(chatInputText);
      displayHint();
   }

   private void fireOnChatInputEvent(String text)
   {
      if (itsChatInputListener != null)
      {
         itsChatInputListener.onChatInput(text);
      }
   }

   private void fireOnQuickChatInputEvent(String text)
   {
      if (itsChatInputListener != null)
      {
         itsChatInputListener.onQuickChatInput(text);
      }
   }

   public void showWebShareClosedState()
   {
      clearHint();
      itsChatInput.setEditable(false);
      itsChatInput.setEnabled(false);
   }

   public boolean isDisplayingHint()
   {
      return itsIsDisplayingHint;
   }

   public void refocusOnEnteredText()
   {
      itsChatInput.requestFocusInWindow();
   }

   /**
    * Disabling clears the hint, but enabling does not bring it back, so the area stays blank until
    * displayHint or a send runs.
    */
   public void setEnabled(boolean enabled)
   {
      itsChatInput.setEditable(enabled);
      itsChatInput.setEnabled(enabled);
      if (!enabled)
      {
         clearHint();
      }
   }

   private class MouseInputListener extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         if (itsIsDisplayingHint)
         {
            clearHint();
         }
      }
   }

   private class KeyInputListener extends KeyAdapter
   {
      /**
       * Runs on every key press, modifiers included, before the key's binding or typed character
       * is handled, so the first character typed replaces the hint instead of being appended to
       * it.
       */
      public void keyPressed(KeyEvent e)
      {
         clearHintTextIfNeeded();
      }
   }

   private class NewLineAction extends AbstractAction
   {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
         // Inserts at the caret only; any selected text is left in place rather than replaced.
         itsChatInput.insert("\n", itsChatInput.getCaretPosition());
      }
   }

   private class SendAction extends AbstractAction
   {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
         forceSendQuickMessage();
      }
   }

   private class DeleteWordAction extends AbstractAction
   {
      public void actionPerformed(java.awt.event.ActionEvent evt)
      {
         try
         {
            Document doc = itsChatInput.getDocument();
            Caret caret = itsChatInput.getCaret();
            int oldDot = caret.getDot();
            int caretPoint = caret.getMark();
            // Dot and mark may come in either order; the deletion runs from the word start before
            // the left end of any selection up to its right end.
            int rightPoint = Math.max(oldDot, caretPoint);
            int leftPoint = Math.min(oldDot, caretPoint);

            int wordStart = getStartOfWordOffset(itsChatInput, leftPoint);

            // Example: in "hello world" with the caret at 11 and no selection, the word start is
            // 6, so remove(6, 5) deletes "world"; when nothing would be removed and the caret is
            // past 0, the look and feel gives error feedback instead.
            if (wordStart != rightPoint)
            {
               doc.remove(wordStart, rightPoint - wordStart);
            }
            else if (oldDot > 0)
            {
               UIManager.getLookAndFeel().provideErrorFeedback(itsChatInput);
            }
         }
         catch (BadLocationException ble)
         {
            UIManager.getLookAndFeel().provideErrorFeedback(itsChatInput);
         }
      }

      private int getStartOfWordOffset(JTextComponent c, int p0) throws BadLocationException
      {
         // Password fields skip the word search, so everything before the selection is deleted.
         if (c instanceof JPasswordField)
         {
            return 0;
         }

         Element par = Utilities.getParagraphElement(c, p0);
         int wordStart = Utilities.getPreviousWord(c, p0);

         // If the previous word lies in an earlier paragraph, the start moves to that paragraph's
         // last offset, its line break; e.g. in "ab\ncd" with the caret at 3, a previous-word
         // result of 0 becomes 2 and only the line break is removed.
         boolean isBeforeParagraph = wordStart < par.getStartOffset();
         if (isBeforeParagraph)
         {
            int startOffset = Utilities.getParagraphElement(c, wordStart).getEndOffset();
            wordStart = startOffset - 1;
         }
         return wordStart;
      }
   }
}
