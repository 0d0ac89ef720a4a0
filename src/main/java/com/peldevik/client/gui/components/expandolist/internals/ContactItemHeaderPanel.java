/*
 * Draws a contact row's header: a presence icon, the nickname, a network icon and a status line
 * under the name, on a rounded background whose colour depends on list index and selection. update
 * recomputes the background on every call. It rebuilds labels, colours and the tooltip only when
 * the inner ChangeDetector finds that the nickname, selection or presence differ from what it
 * recorded at the previous update, and it then records the new state. The returned tooltip is null
 * when nothing beyond the background changed.
 */
package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.gui.lookandfeel.FontFactory;
import com.peldevik.client.gui.lookandfeel.StyleGuide;
import com.peldevik.client.gui.lookandfeel.UnderlineOnRolloverMouseAdapter;
import com.peldevik.client.gui.person.ContactUtil;
import com.peldevik.client.gui.presence.PresenceIconForContact;
import com.peldevik.client.model.Contact;
import com.peldevik.client.util.resources.IResources;
import com.peldevik.common.logging.PeldevikLogger;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.util.logging.Level;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import net.miginfocom.swing.MigLayout;

import org.jivesoftware.smack.packet.Presence;

public class ContactItemHeaderPanel extends JPanel
{
   private Color itsBackgroundColour;
   /**
    * Copied from the model on each update. paintComponent uses it to square off the bottom
    * corners.
    */
   private boolean itsIsExpanded = false;
   private JLabel itsContactLabel;
   private JLabel itsStatusLabel;
   private JLabel itsPresenceIconLabel;
   private IResources itsResources;
   /**
    * A fresh detector has a null nickname, so the first update always counts as a change and fills
    * the labels.
    */
   private ChangeDetector itsChangeDetector = new ChangeDetector();

   public ContactItemHeaderPanel(IResources aResources, ContactModel aContactModel)
   {
      itsIsExpanded = aContactModel.isExpanded();
      itsResources = aResources;
      Contact aContact = aContactModel.getContact();
      itsPresenceIconLabel = new JLabel();
      itsContactLabel = FontFactory.createContactsListLabel();
      itsStatusLabel = FontFactory.createPresenceStatusLabel();

      JLabel aNetworkLabel = ContactUtil.getNetworkIconLabel(aContact, aResources);

      // Three columns wrap into two rows: presence icon, name and network icon on top, then the
      // status under the name, because "skip" leaves the icon cell empty.
      setLayout(new MigLayout("insets 3, gap 0, wrap",
                              "[]3px[max][16px]",  // Column constraints
                              "[][]"));       // Row constraints
      setOpaque(false);
      add(itsPresenceIconLabel, "aligny center");
      add(itsContactLabel);
      add(aNetworkLabel, "alignx right");
      add(itsStatusLabel, "skip");
   }

   public String update(ContactModel aContactModel, int anIndex)
   {
      itsIsExpanded = aContactModel.isExpanded();
      this.itsBackgroundColour = getBackgroundColour(anIndex, aContactModel.isSelected());
      Contact aContact = aContactModel.getContact();

      String aToolTip = null;
      // The background was assigned above, before this check. A row that only moved index
      // therefore gets its new colour without its labels being rebuilt.
      if (itsChangeDetector.isSomethingMoreThanBackgroundChanged(aContact, aContactModel.isSelected()))
      {

         // A new presence helper per change supplies the status text, the icon and the tooltip for
         // the current contact.
         PresenceIconForContact aPresenceIcon = new PresenceIconForContact(itsResources);
         aPresenceIcon.setContact(aContact);
         itsContactLabel.setText(aContact.getNickname());
         itsStatusLabel.setText(aPresenceIcon.getStatus());
         itsPresenceIconLabel.setIcon(aPresenceIcon.getPresenceIcon());
         aToolTip = aPresenceIcon.getToolTip();

         // Selected rows use a white name with green status, and others the default colour with
         // blue status. Selection is part of the change check, so these colours follow every
         // selection toggle.
         if (aContactModel.isSelected())
         {
            itsContactLabel.setForeground(StyleGuide.kWhite);
            itsStatusLabel.setForeground(StyleGuide.kGreen);
         }
         else
         {
            itsContactLabel.setForeground(StyleGuide.kDefaultFontColour);
            itsStatusLabel.setForeground(StyleGuide.kBlue);
         }
      }
      // Runs on every update, whether or not anything changed.
      forceStatusLabelToShrink();
      // The snapshot must be taken after the comparison. Taken earlier, every check would compare
      // the contact with itself and report no change. It also stores the background just computed.
      itsChangeDetector.reset(aContactModel);
      return aToolTip;
   }

   private void forceStatusLabelToShrink()
   {
      // A minimum width of 0 with the current minimum height lets the layout squeeze the status
      // label narrower than its text instead of widening the row.
      Dimension d = new Dimension(0, itsStatusLabel.getMinimumSize().height);
      itsStatusLabel.setMinimumSize(d);
   }

   public void addContactNameRolloverEffect(JComponent aComponent)
   {
      aComponent.addMouseListener(new UnderlineOnRolloverMouseAdapter(itsContactLabel));
   }

   /**
    * Overrides the JPanel setter so the colour is only stored for paintComponent. The next update
    * replaces it with the index-based colour.
    */
   public void setBackground(Color aColour)
   {
      this.itsBackgroundColour = aColour;
   }

   /**
    * StyleGuide chooses the colour from the row index and whether the row is selected.
    */
   private Color getBackgroundColour(int anIndex, boolean isSelected)
   {
      if (isSelected)
      {
         return StyleGuide.getSelectedListBackgroundColour(anIndex);
      }
      return StyleGuide.getListBackgroundColour(anIndex);
   }

   protected void paintComponent(Graphics g)
   {
      Insets i = getInsets();
      int aWidth = getWidth() - i.left - i.right;
      int aHeight = getHeight() - i.top - i.bottom;
      g.setColor(this.itsBackgroundColour);
      // Fills the area inside the insets with rounded corners of arc 12.
      g.fillRoundRect(i.left, i.top, aWidth, aHeight, 12, 12);
      if (itsIsExpanded)
      {
         // When expanded, a 12px strip over the bottom covers the lower rounded corners, so the
         // header joins the body below. With height 40 and zero insets, the strip spans y 28 to
         // 40.
         g.fillRect(i.left, aHeight - 12, aWidth, 12);
      }
      // The header is not opaque, so super does not paint over the custom fill drawn first.
      super.paintComponent(g);
   }

   /**
    * Keeps a snapshot of the values last used to render the header, so update can skip rebuilding
    * labels when only the background differs.
    */
   private class ChangeDetector
   {
      private Presence.Mode itsExistingPresenceMode;
      private Presence.Type itsExistingPresenceType;
      private String itsExistingPresenceStatus;
      private String itsExistingNickname;
      private boolean itsExistingIsSelected;
      private Color itsExistingBackgroundColour;

      public void reset(ContactModel aModel)
      {
         Contact aContact = aModel.getContact();
         Presence aPresence = aContact.getPresence();
         if (aPresence != null)
         {
            itsExistingPresenceMode = aPresence.getMode();
            itsExistingPresenceType = aPresence.getType();
            itsExistingPresenceStatus = aPresence.getStatus();
         }
         else
         {
            itsExistingPresenceMode = null;
            itsExistingPresenceType = null;
            itsExistingPresenceStatus = null;
         }
         itsExistingNickname = aContact.getNickname();
         itsExistingIsSelected = aModel.isSelected();
         itsExistingBackgroundColour = itsBackgroundColour;
      }

      /**
       * Checks run in order: no snapshot yet, then selection, nickname, presence type, mode and
       * status, and the first difference returns true. Any exception is logged and counted as a
       * change, so the labels get rebuilt.
       */
      public boolean isSomethingMoreThanBackgroundChanged(Contact aContact, boolean theIsSelected)
      {
         try
         {
            if (itsExistingNickname == null)
            {
               return true;
            }
            if (itsExistingIsSelected != theIsSelected)
            {
               return true;
            }
            if (!itsExistingNickname.equals(aContact.getNickname()))
            {
               return true;
            }
            Presence aPresence = aContact.getPresence();
            // A null stored type stands for "no presence last time", so two presence-less states
            // count as unchanged.
            if (itsExistingPresenceType == null && aPresence == null)
            {
               return false;
            }
            if (aPresence == null)
            {
               return true;
            }
            if (itsExistingPresenceType != aPresence.getType())
            {
               return true;
            }
            if (itsExistingPresenceMode != aPresence.getMode())
            {
               return true;
            }
            String aStatus = aPresence.getStatus();
            if (itsExistingPresenceStatus == null && aStatus == null)
            {
               return false;
            }
            // A status that is present on only one side counts as a change. When both are non-null
            // they are compared with equals below.
            if (itsExistingPresenceStatus != null && aStatus == null ||
                itsExistingPresenceStatus == null && aStatus != null)
            {
               return true;
            }

            if (aStatus != null && !aStatus.equals(itsExistingPresenceStatus))
            {
               return true;
            }
         }
         catch (Throwable t)
         {
            PeldevikLogger.getLogger().log(Level.WARNING, "Error detecting contact item change ", t);
            return true;
         }
         return false;
      }

      public boolean isBackgroundColourChange()
      {
         // Compares the background stored at the last reset with the current one by reference.
         return itsExistingBackgroundColour != itsBackgroundColour;
      }
   }

}
