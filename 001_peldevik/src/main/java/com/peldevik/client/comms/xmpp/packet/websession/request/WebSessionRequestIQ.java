/*
 * Base class for the websession requests. Each packet defaults to type GET. getChildElementXML
 * builds a query element in the websession namespace, with the subclass's own content written
 * between its opening and closing tags.
 */
package com.peldevik.client.comms.xmpp.packet.websession.request;

import com.peldevik.client.comms.xmpp.packet.utils.BasicXmlWriter;

import org.jivesoftware.smack.packet.IQ;

public abstract class WebSessionRequestIQ extends IQ
{
   public WebSessionRequestIQ()
   {
      // Subclasses that need SET call setType after this constructor has run.
      setType(IQ.Type.GET);
   }

   protected abstract void writeRequestSpecificContent(StringBuffer iXml);

   public String getChildElementXML()
   {
      StringBuffer xml = new StringBuffer();
      BasicXmlWriter.writeOpenElement(xml, "query", "http://peldevik.com/xmpp/extension/websession");

      // This must come after the opening tag and before the closing one, so the subclass content
      // ends up nested inside query.
      writeRequestSpecificContent(xml);

      BasicXmlWriter.writeCloseElement(xml, "query");
      return xml.toString();
   }
}
