package com.peldevik.client.gui.components.expandolist.internals;

import com.peldevik.client.model.Contact;

/**
 * Told of the mouse and of the user's requests on one contact item of the list.
 */
public interface IContactListItemListener
{
   void onContactItemMouseDown(Contact aContact, boolean isShiftDown, boolean isIndividualSelectionButtonDown);

   void onContactItemMouseUp(Contact aContact, boolean isShiftDown, boolean isIndividualSelectionButtonDown);

   void onContactItemDoubleClicked(Contact aContact, boolean aIsShiftDown, boolean aIsCtrlDown);

   void onShowScreenToContactGroup(Contact aContact);

   void onEditContactGroup(Contact aContact);

   void onStartSkypeCall(Contact aContact);

   void onChatInput(Contact aContact, String aChatText);

   void onQuickChatInput(Contact aContact, String aChatText);
}
