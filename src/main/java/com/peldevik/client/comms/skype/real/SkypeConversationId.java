/*
 * Builds a conversation id from a bridge chat: "skype" followed by "-" and each participant's
 * Skype id, in the order the chat lists them and without sorting. Participants "a" then "b" give
 * "skype-a-b", the reverse order gives "skype-b-a", and a chat with no participants gives "skype".
 * Every listed participant is included, the current user too.
 */
package com.peldevik.client.comms.skype.real;

import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeChat;
import com.peldevik.client.comms.skype.bridge.types.SkypeBridgeUser;
import com.peldevik.client.model.impl.ConversationId;

import java.util.List;

public class SkypeConversationId extends ConversationId
{
   public SkypeConversationId(SkypeBridgeChat aNewSkypeBridgeChat)
   {
      super(generateConversationIdForSkypeBridgeChat(aNewSkypeBridgeChat));
   }

   private static String generateConversationIdForSkypeBridgeChat(SkypeBridgeChat aNewSkypeBridgeChat)
   {
      StringBuffer aConversationIdString = new StringBuffer("skype");
      List<SkypeBridgeUser> participants = aNewSkypeBridgeChat.getParticipants();
      for (int i = 0; i < participants.size(); i++)
      {
         SkypeBridgeUser aParticipant = participants.get(i);
         aConversationIdString.append("-");
         aConversationIdString.append(aParticipant.getSkypeId());
      }
      return aConversationIdString.toString();

   }

   
}
