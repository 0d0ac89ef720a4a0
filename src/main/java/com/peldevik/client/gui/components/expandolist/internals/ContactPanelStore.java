/*
 * Caches one row panel per contact so that list refreshes reuse existing panels. createOrUpdate
 * returns the cached panel refreshed with the new model and index. It builds a new expanded or
 * normal panel when none is cached or when the cached panel's form no longer matches the model's
 * expanded flag. The setters have to be called before the first creation, because new panels are
 * built from these collaborators. removeRedundantEntries drops entries for contacts that are no
 * longer listed.
 */
package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.gui.components.buttons.ButtonFactory;
import com.peldevik.client.gui.components.chatinput.ChatInputWindow;
import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ContactPanelStore
{
   /**
    * The raw map is keyed by Contact, so lookups depend on Contact's equals and hashCode.
    */
   private Map itsCache = new HashMap();
   private IResources itsResources;
   private ButtonFactory itsButtonFactory;
   private ChatInputWindow itsChatInputWindow;
   private IPlatform itsPlatform;
   private IContactListItemListener itsContactListItemListener;

   public void setButtonFactory(ButtonFactory aButtonFactory)
   {
      this.itsButtonFactory = aButtonFactory;
   }

   public void setChatInputWindow(ChatInputWindow aChatInputWindow)
   {
      this.itsChatInputWindow = aChatInputWindow;
   }

   public void setPlatform(IPlatform aPlatform)
   {
      this.itsPlatform = aPlatform;
   }

   public void setResources(IResources aResources)
   {
      this.itsResources = aResources;
   }

   public void setContactListItemListener(IContactListItemListener aContactListItemListener)
   {
      itsContactListItemListener = aContactListItemListener;
   }

   public ContactItemBasePanel createOrUpdate(ContactModel aContactModel, int anIndex)
   {
      ContactItemBasePanel aContactItem = get(aContactModel);
      if (aContactItem == null)
      {
         return create(aContactModel, anIndex);
      }
      // A panel cannot switch between the normal and expanded forms, so a mismatched entry is
      // removed and rebuilt.
      if (hasExpansionStateChanged(aContactModel, aContactItem))
      {
         itsCache.remove(aContactModel.getContact());
         return create(aContactModel, anIndex);
      }
      aContactItem.update(aContactModel, anIndex);
      return aContactItem;
   }

   private boolean hasExpansionStateChanged(ContactModel aContactModel,
                                            ContactItemBasePanel aContactItem)
   {
      // For example, a cached normal panel gives false while the model says expanded is true, so
      // they differ and the panel is recreated.
      return ((aContactItem instanceof ContactItemExpandedPanel) != aContactModel.isExpanded());
   }

   private ContactItemBasePanel create(ContactModel aContactModel, int anIndex)
   {
      ContactItemBasePanel aContactItem;
      if (aContactModel.isExpanded())
      {
         aContactItem = new ContactItemExpandedPanel(itsContactListItemListener, aContactModel, itsResources, itsPlatform, itsButtonFactory, anIndex, itsChatInputWindow);
      }
      else
      {
         aContactItem = new ContactItemNormalPanel(itsContactListItemListener, aContactModel, itsResources, itsPlatform, anIndex);
      }
      // put replaces any earlier entry for the same contact.
      itsCache.put(aContactModel.getContact(), aContactItem);
      return aContactItem;
   }

   private ContactItemBasePanel get(ContactModel aContactModel)
   {
      return (ContactItemBasePanel)itsCache.get(aContactModel.getContact());
   }

   public void removeRedundantEntries(List anItems)
   {
      // Returns early when the list and the cache hold the same number of items, without comparing
      // their contents.
      if (anItems.size() == itsCache.size())
      {
         return;
      }
      // Drop cached panels for contacts no longer in the list
      HashSet anItemSet = new HashSet(anItems);
      // Copying the keys means entries can be removed from the cache while looping. Keys minus
      // list items leaves the contacts to drop, so the list must hold the same Contact objects
      // used as keys.
      Set anExistingCachedItems = new HashSet(itsCache.keySet());
      anExistingCachedItems.removeAll(anItemSet);
      for (Object anExistingCachedItem : anExistingCachedItems)
      {
         itsCache.remove(anExistingCachedItem);
      }
   }

}
