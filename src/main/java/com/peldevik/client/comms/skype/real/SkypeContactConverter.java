/*
 * Turns bridge users into client contacts, looking each up in the injected ContactStore by the
 * user id derived from its Skype id. The current user is left out, so the result can be shorter
 * than the input; the remaining contacts keep the input order. It is used when a conversation is
 * built from a bridge chat.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.Contact;
import com.peldevik.client.model.impl.ContactStore;
import com.peldevik.client.model.impl.skype.SkypeContactImpl;

import java.util.ArrayList;
import java.util.List;

public class SkypeContactConverter
{
   private ContactStore itsContactStore;

   public void setContactStore(ContactStore aContactStore)
   {
      itsContactStore = aContactStore;
   }

   public List<Contact> convertSkypeUsersToContacts(List<SkypeBridgeUser> aParticipants)
   {
      List<Contact> aContactParticipants = new ArrayList<Contact>();
      for (int i = 0; i < aParticipants.size(); i++)
      {
         SkypeBridgeUser aSkypeUser = aParticipants.get(i);
         if (!aSkypeUser.isCurrentUser())
         {
            aContactParticipants.add(itsContactStore.findByUserId(SkypeContactImpl.getUserIdForSkypeId(aSkypeUser.getSkypeId())));
         }
      }
      return aContactParticipants;
   }

}
