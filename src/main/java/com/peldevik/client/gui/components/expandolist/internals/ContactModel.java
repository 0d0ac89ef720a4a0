/*
 * Holds one contact together with the display flags the row panels read: expanded, selected, group
 * selected and callable by Skype, all false until set. Panels read these flags from the model on
 * each update rather than keeping their own copies, and the panel store keys its cache by the
 * contact returned here.
 */
package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.model.Contact;

public class ContactModel
{

   private Contact itsContact;
   private boolean itsIsExpanded = false;
   private boolean itsIsSelected = false;
   private boolean itsIsGroupSelected = false;
   private boolean itsIsSelectionCallableBySkype = false;

   public ContactModel(Contact aContact)
   {
      itsContact = aContact;
   }

   public Contact getContact()
   {
      return itsContact;
   }

   public boolean isExpanded()
   {
      return itsIsExpanded;
   }

   public boolean isSelected()
   {
      return itsIsSelected;
   }

   public boolean isGroupSelected()
   {
      return itsIsGroupSelected;
   }

   public boolean isSelectionCallableBySkype()
   {
      return itsIsSelectionCallableBySkype;
   }

   public void setSelected(boolean aIsSelected)
   {
      this.itsIsSelected = aIsSelected;
   }

   public void setExpanded(boolean aIsExpanded)
   {
      this.itsIsExpanded = aIsExpanded;
   }

   public void setGroupSelected(boolean aIsGroupSelected)
   {
      this.itsIsGroupSelected = aIsGroupSelected;
   }

   public void setSelectionCallableBySkype(boolean aIsSelectionCallableBySkype)
   {
      this.itsIsSelectionCallableBySkype = aIsSelectionCallableBySkype;
   }

   public String toString()
   {
      // Builds debug text from the contact's user id and all four flags.
      return itsContact.getUserId() + " : expanded= " + itsIsExpanded + " : selected= " + itsIsSelected +
             " : group= " + itsIsGroupSelected + " callable= " + itsIsSelectionCallableBySkype;
   }
}
