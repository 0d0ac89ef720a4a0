/*
 * Builds Swing text components that each get a mouse-triggered popup menu holding CutAction,
 * CopyAction, PasteAction, DeleteAction and SelectAllAction, plus variants styled with the default
 * font and colour. The menu is not stored: a mouse listener builds a new one on every popup
 * trigger from the factory's resources and platform, so setResources and setPlatform must be
 * called before any menu is opened. HTML panes are read-only and can be given a listener that
 * opens activated links through a browser launcher and changes the cursor over links.
 */
package com.peldevik.client.gui.components.cutpaste;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.platform.IBrowserLauncher;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.Cursor;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JEditorPane;
import javax.swing.JFormattedTextField;
import javax.swing.JPasswordField;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public class TextComponentFactory
{
   private IResources itsResources;
   private IPlatform itsPlatform;
   
   public void setPlatform(IPlatform platform)
   {
      itsPlatform = platform;
   }

   public void setResources(IResources resources)
   {
      itsResources = resources;
   }

   public JTextArea createTextArea()
   {
      // Leaves font and colour at Swing defaults, unlike the field creators; the chat input sets
      // its own.
      JTextArea textArea = (JTextArea) addCutPasteMenu(new JTextArea());
      
      return textArea;
   }

   public JTextField createTextField()
   {
      JTextField field = (JTextField) addCutPasteMenu(new JTextField());
      field.setFont(FontFactory.createDefaultFont());
      field.setForeground(StyleGuide.kDefaultFontColour);
      
      return field;
   }
   
   public JFormattedTextField createFormattedTextField()
   {
      // Uses the focus-restoring subclass, which puts the caret back where it was when focus
      // returns and nothing was selected.
      return (JFormattedTextField) addCutPasteMenu(new CutPasteFormattedTextField());
   }

   public JPasswordField createPasswordField()
   {
      JPasswordField field = (JPasswordField) addCutPasteMenu(new JPasswordField());
      field.setFont(FontFactory.createDefaultBoldFont());
      field.setForeground(StyleGuide.kDefaultFontColour);
      field.setEchoChar('•');
      
      return field;
   }
   
   public JEditorPane createEditorPane()
   {
         return (JEditorPane) addCutPasteMenu(new JEditorPane());
   }
   
   public JEditorPane createHtmlEditorPane()
   {
      JEditorPane editor = createEditorPane();
      editor.setBackground(StyleGuide.kWhite);
      // HTMLEditorKit reports hyperlink events only for non-editable panes, which the listener
      // from addHyperlinkBrowserLauncher needs.
      editor.setEditable(false);
      editor.setEditorKit(new HTMLEditorKit());
      return editor;
   }

   public void addHyperlinkBrowserLauncher(final JEditorPane editor, IBrowserLauncher browserLauncher)
   {
      editor.addHyperlinkListener(new BrowserLauncherHyperlinkListener(editor, browserLauncher));
   }
   
   public JEditorPane createDefaultEditorPane()
   {
      JEditorPane jep = (JEditorPane)addCutPasteMenu(new JEditorPane());
      jep.setFont(FontFactory.createDefaultFont());
      jep.setForeground(StyleGuide.kDefaultFontColour);
      
      return jep;
   }
   
   /**
    * Returns the component it was given, so the creators can wrap construction and cast back to
    * the concrete type.
    */
   public JTextComponent addCutPasteMenu(JTextComponent jtc)
   {
      jtc.addMouseListener(new PopupListener());
      return jtc;
   }

   class PopupListener extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         maybeShowPopup(e);
      }

      public void mouseReleased(MouseEvent e)
      {
         maybeShowPopup(e);
      }

      private void maybeShowPopup(MouseEvent e)
      {
         // Checked on both press and release because platforms differ in which of the two is the
         // popup trigger.
         if (e.isPopupTrigger())
         {
            JTextComponent c = (JTextComponent) e.getComponent();
            // Gives the clicked component keyboard focus before the menu appears.
            c.grabFocus();
            makeMenu(c).show(c, e.getX(), e.getY());
         }
      }

      /**
       * A fresh menu on each trigger means every action's enabled state is read at the moment of
       * the click; the separator is left to the platform.
       */
      private JPopupMenu makeMenu(JTextComponent c)
      {
         JPopupMenu m = new JPopupMenu();
         m.add(new CutAction(c, itsResources));
         m.add(new CopyAction(c, itsResources));
         m.add(new PasteAction(c, itsResources));
         m.add(new DeleteAction(c, itsResources));
         itsPlatform.addPopupMenuSeparator(m);
         m.add(new SelectAllAction(c, itsResources));
         return m;
      }
   }
   
   private class BrowserLauncherHyperlinkListener implements HyperlinkListener
   {
      private IBrowserLauncher itsBrowserLauncher;
      private JEditorPane itsEditorPane;

      private BrowserLauncherHyperlinkListener(JEditorPane itsEditorPane, IBrowserLauncher browserLauncher)
      {
         this.itsEditorPane = itsEditorPane;
         itsBrowserLauncher = browserLauncher;
      }

      @Override
      public void hyperlinkUpdate(HyperlinkEvent e)
      {
         HyperlinkEvent.EventType tp = e.getEventType();
         // Activated links go to the launcher as URL strings; entering a link shows a hand cursor,
         // and any other event type, such as leaving it, restores the default cursor.
         if (tp == HyperlinkEvent.EventType.ACTIVATED)
         {
            itsBrowserLauncher.openUrl(e.getURL().toString());
         }
         else if (tp == HyperlinkEvent.EventType.ENTERED)
         {
            itsEditorPane.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
         }
         else
         {
            itsEditorPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
         }
      }
   }

}
