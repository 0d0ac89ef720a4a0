/*
 * Collapsed contact row that shows only the header in a single filling cell, with the rounded
 * border set to 12.
 */
package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.platform.IPlatform;
import com.peldevik.client.util.resources.IResources;

import net.miginfocom.swing.MigLayout;

public class ContactItemNormalPanel extends ContactItemBasePanel
{
   public String toString()
   {
      return "Normal: " + itsContact.getNickname();
   }

   public ContactItemNormalPanel(IContactListItemListener aItemListener,
                                 ContactModel aContactModel,
                                 IResources aResources,
                                 IPlatform aPlatform,
                                 int anIndex)
   {
      super(aContactModel, aItemListener, aPlatform, aResources);
      initComponents(aContactModel, anIndex);
   }

   private void initComponents(ContactModel aContactModel, int anIndex)
   {
      setBorderProperties(12);
      // update runs before the layout is set and the header added. It fills the header's labels
      // and sets the row tooltip from the model and index.
      update(aContactModel, anIndex);
      setLayout(new MigLayout("insets 0, gap 0", "[push,fill]", "[]"));
      add(itsHeader);
   }

}
