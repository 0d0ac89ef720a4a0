/*
 * Parses IQs with a chat child in the XEP-0136 archiving namespace into
 * GetChatHistoryInfoResultIQ. Each packet needs the current user's id, so the provider keeps a
 * CurrentUser that callers set after registering it.
 */
package com.peldevik.client.comms.xmpp.provider;

import com.peldevik.client.comms.xmpp.packet.archive.iq.GetChatHistoryInfoResultIQ;
import com.peldevik.client.model.impl.currentuser.CurrentUser;

import org.jivesoftware.smack.packet.IQ;
import org.jivesoftware.smack.provider.IQProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.xmlpull.v1.XmlPullParser;

public class GetChatHistoryInfoResultIQProvider implements IQProvider
{
   private CurrentUser itsCurrentUser;
   public void setCurrentUser(CurrentUser iCurrentUser)
   {
      itsCurrentUser = iCurrentUser;
   }

   /**
    * Returns the registered instance so the caller can pass it the current user with
    * setCurrentUser.
    */
   public static GetChatHistoryInfoResultIQProvider register()
   {
      GetChatHistoryInfoResultIQProvider provider = new GetChatHistoryInfoResultIQProvider();
      ProviderManager.addIQProvider("chat", "http://www.xmpp.org/extensions/xep-0136.html#ns", provider);
      return provider;
   }

   public IQ parseIQ(XmlPullParser iParser) throws Exception
   {
      // setCurrentUser must have been called before any chat IQ is parsed, since itsCurrentUser is
      // dereferenced here for its user id.
      GetChatHistoryInfoResultIQ iq = new GetChatHistoryInfoResultIQ(itsCurrentUser.getUserId());
      iq.parseIQ(iParser);
      return iq;
   }
}
