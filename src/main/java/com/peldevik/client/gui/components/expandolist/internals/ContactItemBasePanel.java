/*
 * Provides the shared base for one contact's row in the expanding contact list. It holds the
 * contact, the item listener and a header panel. It turns raw mouse presses, releases and double
 * clicks into listener callbacks that carry the contact, the shift state and the platform's
 * selection-modifier state. Subclasses lay out the header and call update to refresh it, and the
 * tooltip the header returns after a real change becomes the row's tooltip.
 */
package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.gui.lookandfeel.CurvedBorderedPanel;
import com.peldevik.client.model.Contact;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public abstract class ContactItemBasePanel extends CurvedBorderedPanel
{
   protected ContactItemHeaderPanel itsHeader;
   protected Contact itsContact;
   protected IContactListItemListener itsItemListener;
   private IPlatform itsPlatform;

   public ContactItemBasePanel(ContactModel aContactModel,
                               IContactListItemListener aContactItemListener,
                               IPlatform aPlatform,
                               IResources aResources)
   {
      itsContact = aContactModel.getContact();
      itsItemListener = aContactItemListener;
      itsPlatform = aPlatform;
      itsHeader = new ContactItemHeaderPanel(aResources, aContactModel);
      // The rollover listener goes on this whole row, so hovering anywhere over it underlines the
      // contact name label inside the header.
      itsHeader.addContactNameRolloverEffect(this);
      addMouseListener(new ContactItemMouseAdapter());
   }

   public void update(ContactModel aContactModel, int anIndex)
   {
      String aToolTip = itsHeader.update(aContactModel, anIndex);
      // The header returns null when nothing beyond the background colour changed, so in that case
      // the row keeps its previous tooltip instead of losing it.
      if (aToolTip != null)
      {
         this.setToolTipText(aToolTip);
      }
   }

   /**
    * This is an inner class rather than a static one so that it can reach itsPlatform and the
    * protected fire methods. The expanded subclass also attaches an instance to its button panel.
    */
   class ContactItemMouseAdapter extends MouseAdapter
   {
      public void mousePressed(MouseEvent e)
      {
         // Only single clicks are reported as down and up. The second press and release of a
         // double click have a count of 2 and are ignored, and mouseClicked reports that case on
         // its own.
         if (e.getClickCount() == 1)
         {
            fireOnContactItemMouseDown(e.isShiftDown(), itsPlatform.isSelectionModifierPressed(e));
         }
      }

      public void mouseReleased(MouseEvent e)
      {
         if (e.getClickCount() == 1)
         {
            fireOnContactItemMouseUp(e.isShiftDown(), itsPlatform.isSelectionModifierPressed(e));
         }
      }

      public void mouseClicked(MouseEvent e)
      {
         if (e.getClickCount() == 2)
         {
            fireOnContactItemDoubleClicked(e.isShiftDown(), itsPlatform.isSelectionModifierPressed(e));
         }
      }

   }

   protected void fireOnContactItemMouseDown(boolean isShiftDown, boolean isIndividualSelectionButtonDown)
   {
      // Without a listener, firing does nothing.
      if (itsItemListener == null)
      {
         return;
      }
      itsItemListener.onContactItemMouseDown(itsContact, isShiftDown, isIndividualSelectionButtonDown);
   }

   protected void fireOnContactItemMouseUp(boolean isShiftDown, boolean isIndividualSelectionButtonDown)
   {
      if (itsItemListener == null)
      {
         return;
      }
      itsItemListener.onContactItemMouseUp(itsContact, isShiftDown, isIndividualSelectionButtonDown);
   }

   protected void fireOnContactItemDoubleClicked(boolean aIsShiftDown, boolean aIsCtrlDown)
   {
      if (itsItemListener == null)
      {
         return;
      }
      itsItemListener.onContactItemDoubleClicked(itsContact, aIsShiftDown, aIsCtrlDown);
   }

}
